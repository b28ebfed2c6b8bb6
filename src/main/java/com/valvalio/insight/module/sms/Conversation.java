/*
 * Builds the SMS thread list by scanning every message newest first and grouping rows by thread
 * id, then offers per-thread actions: reading messages through Sms.query, marking the inbox read
 * and deleting the thread. The contact is resolved lazily through fill, which getMessages and
 * markMessagesRead call when it is still missing. Date, body and address always come from the
 * first row seen for a thread, which is its newest.
 */
package com.valvalio.insight.module.sms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One SMS thread: its newest message (date, body, address), the number of unread received
 * messages and, once filled, the contact behind the address.
 */
public class Conversation implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long threadId;
    private final String address;
    private final long date;
    private final String body;
    /**
     * Count of received rows with read=0; markMessagesRead resets it locally without querying
     * again.
     */
    public int unread;
    private Contact contact;

    private Conversation(long threadId, String address, long date, String body) {
        this.threadId = threadId;
        this.address = address;
        this.date = date;
        this.body = body;
    }

    /**
     * The newest conversations, at most limit of them, newest first. The contacts are not filled.
     */
    public static List<Conversation> getAll(Context context, int limit) {
        // Insertion order keeps the threads sorted by their newest message because the cursor is
        // ordered by date descending.
        Map<Long, Conversation> threads = new LinkedHashMap<Long, Conversation>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Constants.SMS_ALL,
                    new String[]{Constants.THREAD_ID, Constants.ADDRESS, Constants.DATE,
                            Constants.BODY, Constants.READ, Constants.TYPE},
                    null, null, Constants.DATE + " DESC");
            // Rows of every thread are read even after the limit is reached. With limit 2 and
            // three threads, every row of the third thread is skipped, so it adds neither an entry
            // nor unread counts.
            while (c != null && c.moveToNext()) {
                long thread = c.getLong(0);
                Conversation conversation = threads.get(thread);
                if (conversation == null) {
                    // A limit of 0 or less admits no thread, giving an empty list.
                    if (threads.size() >= limit) {
                        continue;
                    }
                    conversation = new Conversation(thread, c.getString(1), c.getLong(2),
                            c.getString(3));
                    threads.put(thread, conversation);
                }
                // Column 4 is read and column 5 is type, per the projection above; sent messages
                // never count as unread.
                if (c.getInt(4) == 0 && c.getInt(5) == Constants.TYPE_RECEIVED) {
                    conversation.unread++;
                }
            }
        } catch (RuntimeException e) {
            // No SMS provider or no permission: no conversations.
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return new ArrayList<Conversation>(threads.values());
    }

    /**
     * Looks up the contact of the address (through the shared ContactCache).
     */
    public void fill(Context context) {
        contact = ContactCache.getInstance().get(context, address);
    }

    /**
     * Marks every received message of the thread read.
     */
    public void markMessagesRead(Context context) {
        if (contact == null) {
            fill(context);
        }
        ContentValues values = new ContentValues();
        values.put(Constants.READ, 1);
        try {
            // Only inbox rows that are still unread are touched. A failure is ignored, but unread
            // is still set to zero.
            context.getContentResolver().update(Constants.SMS_INBOX, values,
                    Constants.THREAD_ID + "=? AND " + Constants.READ + "=0",
                    new String[]{String.valueOf(threadId)});
        } catch (RuntimeException ignored) {
        }
        unread = 0;
    }

    /**
     * The thread's messages, oldest first; only the unread received ones when unreadOnly.
     */
    public List<Sms> getMessages(Context context, boolean unreadOnly) {
        if (contact == null) {
            fill(context);
        }
        String selection = Constants.THREAD_ID + "=?";
        if (unreadOnly) {
            // Type 1 restricts the unread filter to received messages, matching how unread is
            // counted in getAll.
            selection += " AND " + Constants.READ + "=0 AND " + Constants.TYPE + "="
                    + Constants.TYPE_RECEIVED;
        }
        return Sms.query(context, Constants.SMS_ALL, selection,
                new String[]{String.valueOf(threadId)}, Constants.DATE + " ASC");
    }

    /**
     * Deletes every message of the thread; returns the number of rows deleted.
     */
    public int delete(Context context) {
        try {
            // Deletes through the all-messages uri, so sent and received rows of the thread go
            // together; a provider error reports 0.
            return context.getContentResolver().delete(Constants.SMS_ALL,
                    Constants.THREAD_ID + "=?", new String[]{String.valueOf(threadId)});
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * The thread id, which is the conversation's id in the provider.
     */
    public long getId() {
        return threadId;
    }

    public long getThreadId() {
        return threadId;
    }

    public int getUnread() {
        return unread;
    }

    /**
     * Time of the newest message, in milliseconds.
     */
    public long getDate() {
        return date;
    }

    /**
     * Text of the newest message.
     */
    public String getBody() {
        return body;
    }

    /**
     * Null until fill() ran.
     */
    public Contact getContact() {
        return contact;
    }

    @Override
    public String toString() {
        return "Conversation{thread=" + threadId + ", address=" + address + ", unread=" + unread
                + ", contact=" + contact + '}';
    }
}
