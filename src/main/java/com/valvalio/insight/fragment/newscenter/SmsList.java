/*
 * Shows one SMS conversation as left and right chat bubbles, with a box for sending replies. The
 * Conversation arrives in the arguments under "feed". pendingData marks it read and loads its
 * messages, and onLoaderDone scrolls to the newest, last row. A content observer on
 * Constants.SMS_ALL, registered in init and removed in onDestroyView, refreshes the list on the UI
 * thread whenever the SMS store changes. Tapping a message opens a bottom sheet. Fixed actions
 * there use negative ids, and each link found in the body uses its index in link as its id, so the
 * click listener can map an id back to a Uri.
 */
package com.valvalio.insight.fragment.newscenter;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;

import com.valvalio.insight.R;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.app.InsightPreferences;
import com.valvalio.insight.fragment.FragmentSwitch;
import com.valvalio.insight.module.sms.Constants;
import com.valvalio.insight.module.sms.Contact;
import com.valvalio.insight.module.sms.ContactCache;
import com.valvalio.insight.module.sms.Conversation;
import com.valvalio.insight.module.sms.Sms;
import com.valvalio.insight.utils.InsightUtils;
import com.valvalio.insight.utils.UMUtils;
import com.valvalio.insight.view.JazzyCardListView;
import com.elrotia.android.iconicdroid.icon.EntypoIcon;
import com.elrotia.android.iconicdroid.icon.FontAwesomeIcon;
import com.cocosw.accessory.utils.IntentUtil;
import com.cocosw.accessory.utils.UIUtils;
import com.cocosw.accessory.views.CocoBundle;
import com.cocosw.accessory.views.ViewUtils;
import com.cocosw.accessory.views.adapter.TextWatcherAdapter;
import com.cocosw.bottomsheet.BottomSheet;
import com.cocosw.framework.core.ListAdapterViewFragment;
import com.cocosw.framework.core.SystemBarTintManager;
import com.cocosw.framework.view.adapter.CocoAdapter;
import com.cocosw.framework.view.adapter.MultiTypeListAdatper;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

public class SmsList extends ListAdapterViewFragment<Sms, JazzyCardListView>
        implements FragmentSwitch, NewsCenterPager {

    /**
     * Bound to R.id.content by SmsList$$ViewInjector.
     */
    EditText mContent;

    /**
     * Bound to R.id.send by SmsList$$ViewInjector.
     */
    ImageView mSend;

    @Inject
    Picasso picasso;

    /**
     * Kept so the share action in the sheet's listener can dismiss the sheet that is showing.
     */
    private BottomSheet bs;

    /**
     * Rebuilt on each tap; entry i is the Uri behind the sheet row with id i.
     */
    private Uri[] link;

    private Conversation conversation;

    /**
     * With a null handler, onChange is delivered off the main thread, which is why refreshSmsInfo
     * posts the refresh to the UI thread.
     */
    private ContentObserver smsObserver = new ContentObserver(null) {

        @Override
        public void onChange(boolean selfChange) {
            refreshSmsInfo();
        }
    };

    @Override
    protected CocoAdapter<Sms> createAdapter(
            List<Sms> items
    ) throws Exception {
        // The items argument is unused; the adapter starts empty and is filled by the load.
        return new SmsAdapter(context);
    }

    @Override
    public void onInsetsChanged(SystemBarTintManager.SystemBarConfig insets) {

    }


    @Override
    protected void init(View view, Bundle savedInstance) throws Exception {
        // Injection has to come first, since picasso is used by the adapter and by the scroll and
        // destroy handlers.
        inject();
        if (getArguments() != null) {
            // Without arguments, conversation stays null, so pendingData returns null and getTitle
            // returns an empty string.
            conversation = (Conversation) getArguments().getSerializable("feed");
        }
        if (InsightPreferences.getInstance().animationEnable()) {
            getList().setTransitionEffect(JazzyCardListView.SLIDE_IN);
            getList().setShouldOnlyAnimateNewItems(true);
        }
        // Clears the button's text and draws a paper-plane icon on it; a tap sends the typed
        // message.
        q.v(mSend).text("").image(EntypoIcon.PAPER_PLANE, 32, R.color.generic_selector_color)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendSMS();
                    }
                });

        refresh();

        mContent.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sending is only possible while the box holds at least one character.
                mSend.setEnabled(s.length() > 0);
            }
        });
        // Sets the starting state from the text already present, since the watcher only fires on
        // later edits.
        mSend.setEnabled(mContent.length() > 0);

        // Passing true also delivers changes to URIs below SMS_ALL, so a change to any single
        // message triggers a refresh.
        context.getContentResolver().registerContentObserver(Constants.SMS_ALL, true, smsObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSend = null;
        // Pairs with the registration in init; after this, store changes no longer call
        // refreshSmsInfo.
        context.getContentResolver().unregisterContentObserver(smsObserver);
        picasso.cancelTag(this);
    }

    /**
     * divideMessage splits the text into parts that each fit one SMS, and each part goes to the
     * contact's address with no sent or delivery callbacks. The full text is then saved once as a
     * single sent message in the thread. The box is cleared only when saveInbox returns non-null;
     * otherwise a failure toast shows and the text stays. The keyboard is hidden in both cases.
     */
    private void sendSMS() {
        SmsManager smsManager = SmsManager.getDefault();
        List<String> msgs = smsManager.divideMessage(mContent.getText().toString());
        for (String msg : msgs) {
            smsManager.sendTextMessage(conversation.getContact().getAddress(),
                    null, msg, null, null);
        }

        Sms sms = Sms.newSms(context,
                conversation.getContact().getId(),
                conversation.getContact().getAddress(),
                conversation.getThreadId(), mContent.getText().toString(), true);

        if (sms.saveInbox(context) != null) {
            mContent.setText("");
        } else {
            q.toast(R.string.fail_to_send_sms);
        }
        ViewUtils.hideSoftInput(mContent);
    }

    @Override
    protected boolean hideListWhenRefreshing() {
        return false;
    }

    @Override
    public int layoutId() {
        return R.layout.ui_newsfeed_list;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Image loading runs while the list is idle or dragged, and pauses during a fling.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            picasso.resumeTag(this);
        } else {
            picasso.pauseTag(this);
        }
    }

    @Override
    protected void onItemClick(final Sms feed, final int position, long id, View view) {
        // fixed actions use negative ids; detected links use their index in link[]
        BottomSheet.Builder builder = new BottomSheet.Builder(
                context, R.style.BottomSheet_StyleDialog)
                .sheet(-1,
                        R.drawable.ic_call_call, R.string.callback)
                .sheet(-2,
                        R.drawable.ic_call_message, R.string.sendmessage)
                .sheet(-4,
                        R.drawable.ic_call_addcontacts, R.string.add_contact)
                .sheet(-5,
                        R.drawable.ic_call_copy, R.string.copy_number)
                .sheet(-7,
                        InsightUtils.getIcon(EntypoIcon.SHARE, context), getText(R.string.share))
                .sheet(-6,
                        R.drawable.ic_call_delete, R.string.delete_sms);
        // Linkify.ALL marks web URLs, email addresses, phone numbers and map addresses as
        // URLSpans, and returns true only if it added any.
        final Spannable span = new SpannableStringBuilder(feed.getBody());
        if (Linkify.addLinks(span, Linkify.ALL)) {
            URLSpan[] urlSpans = span.getSpans(0, span.length(), URLSpan.class);
            if (urlSpans.length > 0) {
                builder.divider();
                // For example, a body with one web URL and one phone number gives link[0] and
                // link[1], shown as sheet rows 0 and 1. Any scheme not handled below still gets a
                // slot in link, but no row.
                link = new Uri[urlSpans.length];
                for (int i = 0; i < urlSpans.length; i++) {
                    link[i] = Uri.parse(urlSpans[i].getURL());
                    switch (link[i].getScheme()) {
                        case "tel":
                            builder.sheet(i,
                                    InsightUtils.getIcon(FontAwesomeIcon.MOBILE_PHONE, context),
                                    link[i].toString());
                            break;
                        case "http":
                        case "https":
                            builder.sheet(i,
                                    InsightUtils.getIcon(FontAwesomeIcon.LINK, context),
                                    link[i].toString());
                            break;
                        case "mailto":
                            builder.sheet(i,
                                    InsightUtils.getIcon(EntypoIcon.MAIL, context),
                                    link[i].toString());
                            break;
                        case "geo":
                            builder.sheet(i,
                                    InsightUtils.getIcon(EntypoIcon.MAP, context),
                                    link[i].toString());
                            break;
                    }
                }
            }
        }

        // bs is assigned before show, so the -7 branch can dismiss this sheet.
        bs = builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case -2:
                        IntentUtil.sms(feed.getAddress(),
                                "", context);
                        UMUtils.onEvent(context, "id_feeds_reply_message");
                        break;
                    case -1:
                        IntentUtil.dail(feed.getAddress(), context);
                        UMUtils.onEvent(context, "id_feeds_reply_phone");
                        break;
                    case -6:
                        deleteSms(position, feed);
                        break;
                    case -5:
                        InsightUtils.copy(feed.getAddress(), context);
                        break;
                    case -4:
                        InsightUtils.addContact(feed.getAddress(), context);
                        break;
                    case -7:
                        // The sheet is dismissed before the share chooser opens on top.
                        bs.dismiss();
                        InsightUtils.getShareActions(getActivity(), feed.getBody()).show();
                        break;
                    // Any non-negative id is a link row and indexes link directly. The browser
                    // application-id extra is set to this package, and a toast shows if no app can
                    // handle the Uri.
                    default:
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, link[which]);
                            intent.putExtra("com.android.browser.application_id", context.getPackageName());
                            context.startActivity(intent);
                        } catch (Exception e) {
                            q.toast("没有可以打开此链接的应用");
                        }
                }
            }
        }).show();

    }

    private void deleteSms(int position, Sms sms) {
        // The row is removed and the adapter notified before the message is deleted from the
        // store, so it disappears at once.
        getAdapter().remove(position);
        getAdapter().notifyDataChange();
        sms.delete(context);
        UMUtils.onEvent(context, "id_feeds_delete");
    }

    @Override
    public List<Sms> pendingData(Bundle savedInstanceState) throws Exception {
        // Messages are marked read before they are fetched, every time the list loads.
        if (conversation == null) {
            return null;
        }
        conversation.markMessagesRead(context);
        return conversation.getMessages(context, false);
    }

    /**
     * Creates the fragment through Fragment.instantiate with the conversation stored under "feed",
     * the key init reads.
     */
    public static SmsList getInstatnce(Context context, Conversation conversation) {
        return (SmsList) Fragment.instantiate(context, SmsList.class.getName(),
                new CocoBundle().put("feed", conversation).getBundle());

    }

    @Override
    public void onLoaderDone(List<Sms> data) {
        super.onLoaderDone(data);
        // Selects the last row, so the newest message is in view after each load, including loads
        // triggered by the observer.
        getList().setSelection(getAdapter().getCount() - 1);
    }

    @Override
    public void OnPageSelected() {

    }

    @Override
    public void onPageUnselected() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.home) {
            ((Main) getActivity()).getNewsCenter().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int menu() {
        return 0;
    }

    @Override
    public CharSequence getTitle() {
        // Until a conversation is set, the title is empty; afterwards it is the contact's name.
        return conversation == null ? "" : conversation.getContact().getName();
    }

    public void refreshSmsInfo() {
        // Called from the observer's background thread; refresh is posted to the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                refresh();
            }
        });
    }

    /**
     * Uses two row types: sent messages (type 1) use the right-hand bubble layout, and every other
     * message (type 0) uses the left-hand one. getViewTypeCount returns 2 to match.
     */
    class SmsAdapter extends MultiTypeListAdatper<Sms> {

        public SmsAdapter(Context context) {
            super(context);
        }

        @Override
        public int getType(Sms item) {
            return item.getType() == Telephony.Sms.MESSAGE_TYPE_SENT ? 1 : 0;
        }

        @Override
        protected int getChildLayoutId(int type) {
            return type == 1 ? R.layout.smslist_conversation_right : R.layout.smslist_conversation_left;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        protected int[] getChildViewIds(int type) {
            // Both layouts share the same ids: index 0 is the avatar and index 1 is the message
            // text.
            return new int[]{R.id.icon, R.id.content};
        }

        @Override
        protected void update(int position, Object item, int type) {
            final Sms sms = (Sms) item;
            setText(1, sms.getBody());
            textView(1).setMovementMethod(null);

            // 1 = received, 2 = sent
            if (Telephony.Sms.MESSAGE_TYPE_INBOX == sms.getType()) {
                // Received messages show the conversation contact's photo, loaded from the contact
                // URI and tagged with the fragment so pausing and cancelling apply.
                picasso.load(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                        conversation.getContact().getId()))
                        .placeholder(R.drawable.img_mc_default).tag(SmsList.this).into(imageView(0));

            } else if (Telephony.Sms.MESSAGE_TYPE_SENT == sms.getType() && UIUtils.hasICS()) {
                // On ICS and later, sent messages show the user's own contact photo, if
                // getMeNotGoogle finds one.
                final Contact me = conversation.getContact().getMeNotGoogle(context, ContactCache.getInstance());
                if (me != null) {
                    picasso.load(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                            conversation.getContact().getMeNotGoogle(context, ContactCache.getInstance()).getId()))
                            .placeholder(R.drawable.img_mc_default).tag(SmsList.this)
                            .into(imageView(0));
                } else {
                    // With no own contact found, the default avatar is shown.
                    imageView(0).setImageResource(R.drawable.img_mc_default);
                }

            } else {
                // Every other message type, and sent messages before ICS, get the default avatar.
                imageView(0).setImageResource(R.drawable.img_mc_default);
            }
        }
    }
}
