/*
 * Shows the feedback agent's default conversation as a chat list and lets the user send new
 * replies. init sets up the action bar, finds the views, attaches ReplyListAdapter and calls
 * sync() on the conversation. The send button requires one of two radio buttons to be checked,
 * puts a type tag before the text, adds it to the conversation and syncs again. The adapter keeps
 * no copy of the replies: it reads defaultConversation's list on every call, so that field must be
 * set before the adapter is attached.
 */
package com.valvalio.insight.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvalio.insight.R;
import com.valvalio.insight.app.InsightApp;
import com.cocosw.framework.core.Base;
import com.cocosw.framework.core.SystemBarTintManager;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.List;

public class ConversationActivity extends Base<Void> {
    private static final String TAG = ConversationActivity.class.getName();

    EditText userReplyContentEdit;

    private FeedbackAgent agent;

    private ReplyListAdapter adapter;

    private ListView replyListView;

    /**
     * Shared by the adapter and the send handler; every read of the list goes through
     * getReplyList() on this object.
     */
    private Conversation defaultConversation;

    private View content;

    /**
     * Which of these is checked decides the tag placed before outgoing text.
     */
    private RadioButton suggestion, defects;

    /**
     * Sent user replies and received developer replies both refresh the list.
     */
    void sync() {
        Conversation.SyncListener listener = new Conversation.SyncListener() {

            @Override
            public void onSendUserReply(List<Reply> replyList) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onReceiveDevReply(List<DevReply> replyList) {
                adapter.notifyDataSetChanged();
            }
        };

        defaultConversation.sync(listener);
    }

    @Override
    public void onInsetsChanged(SystemBarTintManager.SystemBarConfig insets) {
        content.setPadding(0, 0, insets.getPixelInsetRight(), insets.getPixelInsetBottom());
    }

    @Override
    public int layoutId() {
        return R.layout.umeng_fb_activity_conversation;
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void init(Bundle saveBundle) throws Exception {
        agent = new com.umeng.fb.FeedbackAgent(this);

        setTitle(R.string.umeng_fb_title);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(InsightApp.getInstance().getThemeColor()));

        getTintManager().setNavigationBarTintResource(R.color.black);

        // Assigned before setAdapter below, because the ListView asks the adapter for its count
        // and getCount reads this conversation.
        defaultConversation = agent.getDefaultConversation();

        q.id(R.id.umeng_fb_conversation_header).gone();
        q.id(R.id.umeng_fb_conversation_contact_entry).gone();

        suggestion = (RadioButton) q.id(R.id.suggestion).getView();
        defects = (RadioButton) q.id(R.id.defects).getView();

        replyListView = (ListView) findViewById(R.id.umeng_fb_reply_list);

        content = q.id(R.id.content).getView();

        adapter = new ReplyListAdapter(this);
        replyListView.setAdapter(adapter);


        // Initial sync; the send handler below calls sync() again after each reply is added.
        sync();

        userReplyContentEdit = (EditText) findViewById(R.id.umeng_fb_reply_content);
        userReplyContentEdit.requestFocus();
        findViewById(R.id.umeng_fb_send).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // This local shadows the content field; the text is trimmed, so input made
                        // only of spaces counts as empty.
                        String content = userReplyContentEdit
                                .getEditableText().toString().trim();
                        // Empty input does nothing at all: no toast, no reply, and the keyboard is
                        // left as it is.
                        if (!TextUtils.isEmpty(content)) {
                            // With no type chosen, the text stays in the box so the user can pick
                            // a type and press send again.
                            if (!suggestion.isChecked() && !defects.isChecked()) {
                                q.toast(R.string.no_feedback_type);
                                return;
                            }
                            // Example: "crash on start" with defects checked becomes the defect
                            // tag, a space, then "crash on start"; if both buttons reported
                            // checked, the defect tag would end up outermost.
                            if (suggestion.isChecked()) {
                                content = "[建议] " + content;
                            }
                            if (defects.isChecked()) {
                                content = "[缺陷] " + content;
                            }
                            // The order is clear, add, then sync; the new reply reaches the screen
                            // through the sync callbacks, which refresh the adapter.
                            userReplyContentEdit.getEditableText().clear();
                            defaultConversation.addUserReply(content);

                            sync();

                            InputMethodManager imm = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(userReplyContentEdit
                                                .getWindowToken(),
                                        0);
                            }
                            q.info(R.string.thank_feedback);
                        }
                    }
                });
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Id 8 is the contact-info item added in onCreateOptionsMenu; it opens ContactActivity
		// with a slide that ContactActivity.back() reverses.
		case 8:
			Intent intent = new Intent();
			intent.setClass(ConversationActivity.this,
					ContactActivity.class);
			startActivity(intent);

			overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
			break;
			
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItemCompat.setShowAsAction(menu.add(0, 8, 0, R.string.umeng_fb_contact_info), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
    
    /**
     * getCount treats a null reply list as empty, while getView and getItem index straight into
     * the list, so they rely on the count having matched it.
     */
    class ReplyListAdapter extends BaseAdapter {

        Context mContext;

        LayoutInflater mInflater;

        public ReplyListAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            List<Reply> replyList = defaultConversation.getReplyList();
            return replyList == null ? 0 : replyList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are recycled: a new row is inflated only when none is passed in, and its two
            // text views are cached in a ViewHolder stored as the view's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.umeng_fb_list_item, null);
                holder = new ViewHolder();
                holder.replyDate = (TextView) convertView.findViewById(R.id.umeng_fb_reply_date);
                holder.replyContent = (TextView) convertView.findViewById(R.id.umeng_fb_reply_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Reply reply = defaultConversation.getReplyList().get(position);

            // Fresh layout params on each call, because a recycled row may still carry the
            // opposite alignment rule from a reply of the other kind.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Developer replies align left on the left bubble background; every other Reply aligns
            // right on the right bubble.
            if (reply instanceof DevReply) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                holder.replyContent.setLayoutParams(layoutParams);
                holder.replyContent.setBackgroundResource(R.drawable.umeng_fb_reply_left_bg);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                holder.replyContent.setLayoutParams(layoutParams);
                holder.replyContent.setBackgroundResource(R.drawable.umeng_fb_reply_right_bg);
            }

            // Date and time use the device's default format.
            holder.replyDate.setText(SimpleDateFormat.getDateTimeInstance().format(reply.getDatetime()));
            holder.replyContent.setText(reply.getContent());

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return defaultConversation.getReplyList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        class ViewHolder {
            TextView replyDate, replyContent;
        }
    }

}
