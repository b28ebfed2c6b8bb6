/* Stand-in for the Umeng feedback SDK's Conversation: the feedback thread, kept in the app's SharedPreferences; sync marks the user's replies sent and brings no developer reply. */
package com.umeng.fb.model;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies of one feedback conversation, oldest first, stored as JSON under one preference key.
 */
public class Conversation {
    private static final String TAG = "Conversation";

    /**
     * Results of {@link #sync(SyncListener)}, delivered on the main thread.
     */
    public interface SyncListener {
        void onSendUserReply(List<Reply> replyList);

        void onReceiveDevReply(List<DevReply> replyList);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final SharedPreferences prefs;
    private final String key;
    private final List<Reply> replies = new ArrayList<Reply>();

    /**
     * Loads the conversation stored under key.
     */
    public Conversation(SharedPreferences prefs, String key) {
        this.prefs = prefs;
        this.key = key;
        try {
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                if ("dev".equals(o.optString("type"))) {
                    replies.add(new DevReply(o.optString("content"), o.optLong("datetime")));
                } else {
                    replies.add(new Reply(o.optString("content"), o.optLong("datetime"), o.optBoolean("sent")));
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, "stored conversation unreadable, starting a new one", e);
        }
    }

    /**
     * The live list of replies.
     */
    public List<Reply> getReplyList() {
        return replies;
    }

    /**
     * Adds a reply of the user, not yet sent.
     */
    public void addUserReply(String content) {
        replies.add(new Reply(content, System.currentTimeMillis(), false));
        save();
    }

    /**
     * Sends the replies not sent yet (they are marked sent) and fetches developer replies (there
     * are none). The listener hears both results on the main thread.
     */
    public void sync(final SyncListener listener) {
        final List<Reply> sent = new ArrayList<Reply>();
        for (Reply reply : replies) {
            if (!reply.sent) {
                reply.sent = true;
                sent.add(reply);
            }
        }
        if (!sent.isEmpty()) {
            save();
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSendUserReply(sent);
                    listener.onReceiveDevReply(new ArrayList<DevReply>());
                }
            }
        });
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Reply reply : replies) {
                JSONObject o = new JSONObject();
                o.put("type", reply instanceof DevReply ? "dev" : "user");
                o.put("content", reply.content);
                o.put("datetime", reply.datetime);
                o.put("sent", reply.sent);
                array.put(o);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString(key, array.toString()).apply();
    }
}
