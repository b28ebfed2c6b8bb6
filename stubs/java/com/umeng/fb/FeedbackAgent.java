/* Stand-in for the Umeng feedback SDK's FeedbackAgent: the conversation and the user's contact details are kept on the device. */
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Entry point of the feedback service, backed by the SharedPreferences file "umeng_feedback".
 */
public class FeedbackAgent {
    private static final String PREFS = "umeng_feedback";
    private static final String KEY_CONVERSATION = "default_conversation";
    private static final String KEY_CONTACT = "user_contact";
    private static final String KEY_UPDATED_AT = "user_info_updated_at";

    private final SharedPreferences prefs;
    private Conversation defaultConversation;

    public FeedbackAgent(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Conversation getDefaultConversation() {
        if (defaultConversation == null) {
            defaultConversation = new Conversation(prefs, KEY_CONVERSATION);
        }
        return defaultConversation;
    }

    /**
     * The stored user info, or null if none was ever saved.
     */
    public UserInfo getUserInfo() {
        String json = prefs.getString(KEY_CONTACT, null);
        if (json == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        try {
            JSONObject o = new JSONObject(json);
            Map<String, String> contact = new HashMap<String, String>();
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                contact.put(k, o.getString(k));
            }
            info.setContact(contact);
        } catch (JSONException e) {
            return null;
        }
        return info;
    }

    public void setUserInfo(UserInfo info) {
        Map<String, String> contact = info.getContact();
        JSONObject o = contact == null ? new JSONObject() : new JSONObject(contact);
        prefs.edit().putString(KEY_CONTACT, o.toString())
                .putLong(KEY_UPDATED_AT, System.currentTimeMillis()).apply();
    }

    /**
     * When the user info was last saved, in milliseconds; 0 if never.
     */
    public long getUserInfoLastUpdateAt() {
        return prefs.getLong(KEY_UPDATED_AT, 0);
    }
}
