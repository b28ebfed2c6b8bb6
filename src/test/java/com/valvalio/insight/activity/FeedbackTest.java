/*
 * Opens the feedback screen from the home screen's Menu page and checks two flows. First, sending
 * a reply: blank text is ignored, a missing type is refused, and a typed message is shown and
 * stored. Second, contact details that outlive the contact screen. openFeedback leaves the app on
 * ConversationActivity, and both tests start there. settle drains posted work and advances the
 * clock a little, so delayed callbacks from the send have run before the assertions.
 */
package com.valvalio.insight.activity;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvalio.insight.AppHarness;
import com.valvalio.insight.R;
import com.valvalio.insight.fragment.Menu;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Menu → Feedback: the conversation with the feedback service and the contact details.
 */
public class FeedbackTest extends AppHarness {

    /**
     * Finishes the first run so launch lands on Main, then clicks the share view inside the Menu
     * fragment. The test asserts that this starts ConversationActivity.
     */
    Activity openFeedback() throws Exception {
        firstRunDone();
        Main main = (Main) launch();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Menu) {
                f.getView().findViewById(R.id.share).performClick();
            }
        }
        Activity feedback = next(main);
        assertTrue(feedback instanceof ConversationActivity);
        return feedback;
    }

    void settle() throws Exception {
        idle();
        // Idling alone runs only work that is already due. Advancing the clock by 100 ms also runs
        // callbacks posted with a short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void feedbackNeedsATypeThenIsSentAndShown() throws Exception {
        Activity feedback = openFeedback();
        EditText text = (EditText) feedback.findViewById(R.id.umeng_fb_reply_content);
        // Blank text is not sent and says nothing.
        text.setText("   ");
        feedback.findViewById(R.id.umeng_fb_send).performClick();
        // No toast has appeared in this test yet, so null shows the blank send produced none.
        assertNull(ShadowToast.getTextOfLatestToast());
        text.setText("打开应用列表很慢");

        // No type chosen: the code's message, and the text stays.
        feedback.findViewById(R.id.umeng_fb_send).performClick();
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
        assertEquals("打开应用列表很慢", text.getText().toString());

        // Choosing the defects type is what allows the send. The type's label then prefixes the
        // text both in the list and in the stored reply.
        feedback.findViewById(R.id.defects).performClick();
        feedback.findViewById(R.id.umeng_fb_send).performClick();
        settle();
        assertEquals("感谢你的反馈！", ShadowToast.getTextOfLatestToast());
        // After a successful send the input is cleared. After a refused send it kept the text.
        assertEquals("", text.getText().toString());
        ListView replies = (ListView) feedback.findViewById(R.id.umeng_fb_reply_list);
        assertEquals(1, replies.getCount());
        TextView shown = (TextView) replies.getAdapter().getView(0, null, replies)
                .findViewById(R.id.umeng_fb_reply_content);
        assertEquals("[缺陷] 打开应用列表很慢", shown.getText().toString());
        // A fresh FeedbackAgent reads the reply from storage, showing that it persisted beyond the
        // adapter.
        assertEquals("[缺陷] 打开应用列表很慢",
                new FeedbackAgent(app()).getDefaultConversation().getReplyList().get(0).getContent());
    }

    @Test
    public void contactDetailsAreSavedAndShownAgain() throws Exception {
        Activity feedback = openFeedback();
        // The menu item with id 8 opens ContactActivity from the conversation. On the contact
        // screen the same id saves and finishes.
        shadowOf(feedback).clickMenuItem(8);
        Activity contact = next(feedback);
        assertTrue(contact instanceof ContactActivity);
        ((EditText) contact.findViewById(R.id.umeng_fb_contact_info)).setText("QQ 12345");
        shadowOf(contact).clickMenuItem(8);
        assertTrue(contact.isFinishing());
        // The contact is saved under the "plain" key of the user info.
        assertEquals("QQ 12345", new FeedbackAgent(app()).getUserInfo().getContact().get("plain"));

        shadowOf(feedback).clickMenuItem(8);
        Activity again = next(feedback);
        assertEquals("QQ 12345", ((EditText) again.findViewById(R.id.umeng_fb_contact_info)).getText().toString());
        // Opening the contact screen again pre-fills the saved text and shows the update-time
        // view.
        assertTrue(((TextView) again.findViewById(R.id.umeng_fb_contact_update_at)).isShown());
    }
}
