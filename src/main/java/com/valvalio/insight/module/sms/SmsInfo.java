package com.valvalio.insight.module.sms;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.module.Feed;

/**
 * Holds either an Sms or a Conversation, never both; every accessor checks sms first.
 */
public class SmsInfo extends Feed {

	private static final long serialVersionUID = 1282074206889214581L;

	private static final Uri MESSAGE_ICON = Uri.parse("android.resource://"
			+ InsightApp.getInstance().getPackageName() + "/drawable/icon_news_message01");

	public SmsInfo(Conversation conversation) {
		this.conversation = conversation;
	}

	public SmsInfo(Sms sms) {
		this.sms = sms;
	}

	public Sms sms;

	public Conversation conversation;

	@Override
	public long id() {
		return sms != null ? sms.getId() : conversation.getId();
	}

	@Override
	public int feedtype() {
		return 0;
	}

	@Override
	public int unread() {
		// A single message counts as 1 or 0 unread.
		return sms != null ? (!sms.isRead() ? 1 : 0) : conversation
				.getUnread();
	}

	@Override
	public void markReaded() {
		if (conversation != null)
			conversation.unread = 0;
	}

	@Override
	public long timestamp() {
		return sms != null ? sms.getDate().getTimeInMillis() : conversation
				.getDate();
	}

	@Override
	public Uri getIcon() {
		// A contact id must exceed 0 to use the contact's URI; otherwise the bundled drawable is
		// used.
		return sms != null
				? MESSAGE_ICON
				: conversation.getContact() != null
						&& conversation.getContact().getId() > 0
						? ContentUris.withAppendedId(
								ContactsContract.Contacts.CONTENT_URI,
								conversation.getContact().getId())
						: MESSAGE_ICON;

	}

	@Override
	public String getTitle() {
		return sms != null
				? sms.getAddress()
				: conversation.getContact() == null ? "" : conversation
						.getContact().getName();

	}

	@Override
	public String getContent() {
		return sms != null ? sms.getBody() : conversation.getBody();
	}

	@Override
	public boolean delete(Context context) {
		return sms != null ? sms.delete(context) != 0 : conversation.delete(context) != 0;
	}

	@Override
	public String toString() {
		return "SmsInfo{" +
				"sms=" + sms +
				", conversation=" + conversation +
				'}';
	}
}
