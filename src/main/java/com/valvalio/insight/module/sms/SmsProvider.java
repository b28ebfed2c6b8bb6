package com.valvalio.insight.module.sms;

import android.content.Context;

import com.valvalio.insight.module.Feed;
import com.valvalio.insight.module.Provider;
import com.valvalio.insight.utils.FeedUtils;
import com.cocosw.framework.app.Injector;
import com.cocosw.framework.log.Log;
import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

public class SmsProvider implements Provider {

	private final Context context;

	public SmsProvider(Context context) {
		this.context = context;
		Injector.inject(this);
	}

	/**
	 * Returns an empty list when SMS is disabled or reading conversations throws.
	 */
	public List<Feed> getGroupedFeed() {
		List<Feed> sms = Collections.emptyList();
		if (FeedUtils.getInstance().isSmsEnable()) {
			try {
				// Lists.transform yields a lazy view, so apply runs on each element read, after
				// this try has returned.
				sms = Lists.transform(
						Conversation.getAll(context, 5),
						new Function<Conversation, Feed>() {
							@Override
							public SmsInfo apply(Conversation input) {
								// Null conversations stay null in the result.
								return input == null ? null : new SmsInfo(input);
							}
						});
			} catch (Exception e) {
				Log.e(e);
			}
		}
		return sms;
	}

	public List<SmsInfo> getUnReadFeed() {
		return Lists.transform(Sms.getAllUnread(context),
				new Function<Sms, SmsInfo>() {
					@Override
					public SmsInfo apply(Sms input) {
						return new SmsInfo(input);
					}
				});
	}

	public SmsInfo getLastSms() {
		// A null result from getLastUnread is passed through as null.
		Sms last = Sms.getLastUnread(context);
		return last == null ? null : new SmsInfo(last);
	}

}
