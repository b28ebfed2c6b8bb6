/*
 * Shows a missed-call entry as a list card and offers a bottom sheet to call the number back or
 * text it. It reuses the SMS card layout, and its holder hides that layout's body view. Card.fill
 * must set the context before fillView, getIcon or onClick(int) run. The sheet entries are created
 * with ids 1 and 2, and the dialog callback maps those same values back to a dial or SMS intent
 * and an analytics event.
 */
package com.valvalio.insight.cards;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvalio.insight.R;
import com.valvalio.insight.module.call.CallLogProvider;
import com.valvalio.insight.utils.UMUtils;
import com.elrotia.android.iconicdroid.icon.FontAwesomeIcon;
import com.cocosw.accessory.utils.DateUtils;
import com.cocosw.accessory.utils.IntentUtil;
import com.cocosw.bottomsheet.BottomSheet;
import com.cocosw.framework.uiquery.CocoQuery;
import com.squareup.picasso.Picasso;

import java.util.Date;

@Deprecated
public class CallCard extends Card<CallLogProvider.CallInfo> implements DialogInterface.OnClickListener {

    public CallCard(CallLogProvider.CallInfo object) {
        super(object);
    }

    @Override
    public int getLayout() {
        // Shares the SMS card layout, so CallCardHolder hides the body view, which calls do not
        // need.
        return R.layout.card_sms;
    }

    @Override
    public BottomSheet onClick(int position) {
        // Casts the context to an Activity, so the card must be filled from an Activity context
        // before it is clicked. Sheet ids 1 and 2 must match the cases in onClick(DialogInterface,
        // int).
        return new BottomSheet.Builder((Activity) context)
                .sheet(1, getIcon(FontAwesomeIcon.PHONE),
                        context.getText(R.string.callback) + " (" + getObj().getTitle() + ")")
                .sheet(2, getIcon(FontAwesomeIcon.REPLY),
                        context.getText(R.string.sendmessage) + " (" + getObj().getTitle() + ")")
                .listener(this).create();

    }

    @Override
    public int getType() {
        // SMSCard returns 0, so the two card kinds report different types.
        return 1;
    }

    @Override
    public void fillView(CardHolder viewHolder, int position, ViewGroup parent) {
        CallCardHolder cardHolder = (CallCardHolder) viewHolder;
        cardHolder.title.setText(getObj().getTitle());
        // The subtitle is a fixed missed-call label, some spaces, then the call time relative to
        // now.
        cardHolder.subtitle.setText("未接来电     "
                + DateUtils.getRelativeDate(new Date(getObj().date)));
        // Loads a contact icon only when the call has a name; otherwise the placeholder drawable
        // is set directly.
        if (!TextUtils.isEmpty(getObj().name))
            Picasso.with(context).load(getObj().getIcon()).placeholder(R.drawable.icon_news_message01)
                    .into(cardHolder.icon);
        else
            cardHolder.icon.setImageResource(
                    R.drawable.icon_news_message01);
        // The badge marks the card as a missed call.
        cardHolder.tag.setImageResource(R.drawable.icon_news_missedcall);
    }

    @Override
    public CallCardHolder getCardHolder(Context context) {
        return new CallCardHolder(context);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The values of which are the sheet ids from onClick(int); any other value does nothing.
        switch (which) {
            case 1:
                IntentUtil.dail(getObj().number, context);
                UMUtils.onEvent(context, "id_feeds_reply_phone");
                break;
            case 2:
                IntentUtil.sms(getObj().number, "", context);
                UMUtils.onEvent(context, "id_feeds_reply_message");
                break;
        }
    }

    /**
     * Looks up the views once from the inflated card_sms layout and hides the content view.
     */
    private class CallCardHolder extends CardHolder {
        private final ImageView icon, tag;
        private final TextView title, subtitle;

        public CallCardHolder(Context context) {
            super(context);
            icon = (ImageView) q.id(R.id.icon).getView();

            title = (TextView) q.id(R.id.title).getView();
            subtitle = (TextView) q.id(R.id.subtitle).getView();
            tag = (ImageView) q.id(R.id.tag).getView();
            ((CocoQuery.ExtViewQuery) q.id(R.id.content)).gone();
        }
    }
}
