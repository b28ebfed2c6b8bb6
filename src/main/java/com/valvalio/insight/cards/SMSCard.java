/*
 * Shows a text message as a list card with the sender, a read or unread label with relative time,
 * the body and an avatar. On click it builds a bottom sheet with call back, reply, and one entry
 * for each recognised link in the body. Call and reply use ids -1 and -2, so link entries can use
 * their array index as the id. The link array filled while building the sheet is read back in the
 * dialog callback, so the sheet must be built before an entry is chosen.
 */
package com.valvalio.insight.cards;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvalio.insight.R;
import com.valvalio.insight.module.sms.SmsInfo;
import com.valvalio.insight.utils.UMUtils;
import com.elrotia.android.iconicdroid.icon.EntypoIcon;
import com.elrotia.android.iconicdroid.icon.FontAwesomeIcon;
import com.cocosw.accessory.utils.DateUtils;
import com.cocosw.accessory.utils.IntentUtil;
import com.cocosw.bottomsheet.BottomSheet;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class SMSCard extends Card<SmsInfo> implements DialogInterface.OnClickListener {

    /**
     * Links parsed from the body by the latest onClick(int), where each index equals its sheet
     * entry id. Null until a sheet with links has been built.
     */
    private Uri[] link;

    public SMSCard(SmsInfo object) {
        super(object);
    }

    @Override
    public int getLayout() {
        return R.layout.card_sms;
    }

    @Override
    public int getType() {
        // Call cards return 1, so the two card kinds report different types.
        return 0;
    }

    @Override
    public void fillView(CardHolder holder, int position, ViewGroup parent) {
        SMSCardHolder cardHolder = (SMSCardHolder) holder;
        cardHolder.title.setText(getObj().getTitle());
        // Picks the read or unread label from readed, then appends the timestamp relative to now.
        cardHolder.subtitle.setText((getObj().readed ? "已读短信" : "未读短信")
                + "     " + DateUtils.getRelativeDate(new Date(getObj().timestamp())));
        cardHolder.content.setText(getObj().smsbody);
        // Clears any movement method so the body text does not handle link taps or scrolling
        // itself. Links are reached through the sheet instead.
        cardHolder.content.setMovementMethod(null);
        // Only a positive contactid loads the contact icon; zero or negative falls back to the
        // placeholder.
        if (getObj().contactid > 0)
            Picasso.with(context).load(getObj().getIcon()).placeholder(R.drawable.icon_news_message01)
                    .into(cardHolder.icon);
        else
            cardHolder.icon.setImageResource(
                    R.drawable.icon_news_message01);
    }

    @Override
    public BottomSheet onClick(int position) {
        // Negative ids keep call and reply apart from link entries, whose ids start at 0.
        BottomSheet.Builder builder = new BottomSheet.Builder((Activity) context)
                .sheet(-1, getIcon(FontAwesomeIcon.PHONE),
                        context.getText(R.string.callback) + " (" + getObj().getTitle() + ")")
                .sheet(-2, getIcon(FontAwesomeIcon.REPLY),
                        context.getText(R.string.sendmessage) + " (" + getObj().getTitle() + ")");
        // Each link found in the message gets its own sheet entry, keyed by its index
        Spannable str = new SpannableStringBuilder(getObj().getContent());
        // addLinks returns true only when it found at least one link of any kind (web, email,
        // phone or map address).
        if (Linkify.addLinks(str, Linkify.ALL)) {
            URLSpan[] urls = str.getSpans(0, str.length(), URLSpan.class);
            if (urls.length > 0) {
                builder.divider();
                // Sized to every span, including ones whose scheme gets no entry, so each slot
                // still lines up with its span index.
                link = new Uri[urls.length];
                for (int i = 0; i < urls.length; i++) {
                    link[i] = Uri.parse(urls[i].getURL());
                    // For example, a span for an https address at index 0 becomes entry 0 with a
                    // link icon. A span with any other scheme gets no entry but keeps its slot.
                    switch (link[i].getScheme()) {
                        case "http":
                        case "https":
                            builder.sheet(i, getIcon(FontAwesomeIcon.LINK), link[i].toString());
                            break;
                        case "tel":
                            builder.sheet(i, getIcon(FontAwesomeIcon.MOBILE_PHONE), link[i].toString());
                            break;
                        case "mailto":
                            builder.sheet(i, getIcon(EntypoIcon.MAIL), link[i].toString());
                            break;
                        case "geo":
                            builder.sheet(i, getIcon(EntypoIcon.MAP), link[i].toString());
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return builder.listener(this).create();
    }

    @Override
    public SMSCardHolder getCardHolder(Context context) {
        return new SMSCardHolder(context);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Call and reply return early, so only link indices reach the code below.
            case -1:
                IntentUtil.dail(getObj().phoneNumber, context);
                UMUtils.onEvent(context, "id_feeds_reply_phone");
                return;
            case -2:
                IntentUtil.sms(getObj().phoneNumber, "", context);
                UMUtils.onEvent(context, "id_feeds_reply_message");
                return;
        }
        // Here which is a link index into the array filled by the same sheet. A failure such as no
        // app handling the URI is caught and the click does nothing.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, link[which]);
            // Tags the request with this package name, so the browser can tell which app opened
            // it.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID,
                    context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the call holder, this keeps the content view visible for the message body.
     */
    private class SMSCardHolder extends CardHolder {
        private final ImageView icon;
        private final TextView title, subtitle, content;

        public SMSCardHolder(Context context) {
            super(context);
            icon = (ImageView) q.id(R.id.icon).getView();
            title = (TextView) q.id(R.id.title).getView();
            subtitle = (TextView) q.id(R.id.subtitle).getView();
            content = (TextView) q.id(R.id.content).getView();
        }
    }
}
