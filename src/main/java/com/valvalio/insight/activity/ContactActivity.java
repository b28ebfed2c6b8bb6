/*
 * Screen for editing the contact string kept in the feedback agent's user info. init fills the
 * field from the stored contact map under the "plain" key, shows when that info was last updated
 * and focuses the field. The menu item with id 8 writes the edited text back under the same key
 * and closes the screen with a slide animation. onInsetsChanged pads the content view so it clears
 * the system bars.
 */
package com.valvalio.insight.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valvalio.insight.R;
import com.valvalio.insight.app.InsightApp;
import com.cocosw.framework.core.Base;
import com.cocosw.framework.core.SystemBarTintManager;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ContactActivity extends Base<Void> {
    private EditText contactInfoEdit;

    private TextView lastUpdateAtText;

    private View content;

    private FeedbackAgent agent;

    /**
     * The slide-out animation runs after finish() and reverses the slide-in that
     * ConversationActivity uses when it opens this screen.
     */
    @SuppressLint("NewApi")
    void back() {
        finish();

        overridePendingTransition(R.anim.umeng_fb_slide_in_from_left, R.anim.umeng_fb_slide_out_from_right);
    }

    @Override
    public void onInsetsChanged(SystemBarTintManager.SystemBarConfig insets) {
        // Only the right and bottom insets are applied, as padding on the content view found in
        // init.
        content.setPadding(0, 0, insets.getPixelInsetRight(), insets.getPixelInsetBottom());
    }

    @Override
    public int layoutId() {
        return R.layout.umeng_fb_activity_contact;
    }

    @Override
    protected void init(Bundle saveBundle) throws Exception {
        agent = new FeedbackAgent(this);

        setTitle(R.string.umeng_fb_contact_title);

        getTintManager().setNavigationBarTintResource(R.color.black);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(InsightApp.getInstance().getThemeColor()));

        q.id(R.id.umeng_fb_contact_header).gone();

        content = q.id(R.id.content).getView();
        contactInfoEdit = (EditText) findViewById(R.id.umeng_fb_contact_info);
        lastUpdateAtText = (TextView) findViewById(R.id.umeng_fb_contact_update_at);

        // With no user info or contact map yet, the field stays empty and the keyboard opens.
        try {
            UserInfo userInfo = agent.getUserInfo();
            // Reads the "plain" entry, the same key that onOptionsItemSelected writes; a missing
            // entry yields null and an empty field.
            String contact_info = userInfo == null || userInfo.getContact() == null ? null
                    : (String) userInfo.getContact().get("plain");
            contactInfoEdit.setText(contact_info);

            long time = agent.getUserInfoLastUpdateAt();
            // A timestamp of zero or less hides the label; otherwise the label shows the prefix
            // string followed by the date and time in the device's default format.
            if (time > 0) {
                Date date = new Date(time);

                String prefix = getResources().getString(
                        R.string.umeng_fb_contact_update_at);
                lastUpdateAtText.setText(prefix + SimpleDateFormat.getDateTimeInstance().format(date));
                lastUpdateAtText.setVisibility(View.VISIBLE);
            } else {
                lastUpdateAtText.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(contact_info)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        } catch (NullPointerException e) {

        }
        // Any NullPointerException in the block above skips its remaining steps, but focus is
        // still requested here.
        contactInfoEdit.requestFocus();
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Id 8 is the item added in onCreateOptionsMenu.
		case 8:
			try {
				UserInfo info = agent.getUserInfo();
				if (info == null) {
					info = new UserInfo();
				}
				// An existing contact map is reused, so entries other than "plain" survive the
				// update.
				Map<String, String> contact = info.getContact();
				if (contact == null) {
					contact = new HashMap<String, String>();
				}

				String contact_info = contactInfoEdit.getEditableText()
						.toString();
				contact.put("plain", contact_info);

				info.setContact(contact);
				agent.setUserInfo(info);
			} catch (Exception e) {
				// A failure while saving is only logged; back() still runs and the screen closes.
				e.printStackTrace();
			}
			back();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItemCompat.setShowAsAction(menu.add(0, 8, 0, R.string.finish), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

}
