/*
 * Maps rows of the SMS provider to value objects and writes them back. query runs any selection
 * with the fixed PROJECTION and converts each row through fromCursor. newSms builds an unsaved
 * message, saveInbox inserts it, and delete later uses the id that the insert returned. Provider
 * failures become empty lists, null or 0 rather than exceptions.
 */
package com.valvalio.insight.module.sms;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One text message of the system SMS provider.
 */
public class Sms implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * fromCursor reads by position, so this order must match its indexes 0 to 6.
     */
    static final String[] PROJECTION = {Constants.ID, Constants.THREAD_ID, Constants.ADDRESS,
            Constants.DATE, Constants.BODY, Constants.READ, Constants.TYPE};

    private long id;
    private long threadId;
    /**
     * Set only by newSms; rows read through fromCursor leave it 0, since PROJECTION has no person
     * column.
     */
    private long contactId;
    private String address;
    private String body;
    private long date;
    private boolean read;
    private int type;

    private Sms() {
    }

    /**
     * Reads a row of a cursor made with PROJECTION.
     */
    static Sms fromCursor(Cursor c) {
        Sms sms = new Sms();
        sms.id = c.getLong(0);
        sms.threadId = c.getLong(1);
        sms.address = c.getString(2);
        sms.date = c.getLong(3);
        sms.body = c.getString(4);
        sms.read = c.getInt(5) != 0;
        sms.type = c.getInt(6);
        return sms;
    }

    /**
     * Messages of the query, in the cursor's order; empty when the provider is not there.
     */
    static List<Sms> query(Context context, Uri uri, String selection, String[] args, String order) {
        List<Sms> list = new ArrayList<Sms>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, PROJECTION, selection, args, order);
            while (c != null && c.moveToNext()) {
                list.add(fromCursor(c));
            }
        } catch (RuntimeException e) {
            // No SMS provider or no permission: nothing to show.
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Unread received messages, newest first.
     */
    public static List<Sms> getAllUnread(Context context) {
        return query(context, Constants.SMS_INBOX, Constants.READ + "=0", null,
                Constants.DATE + " DESC");
    }

    /**
     * The newest unread received message, or null.
     */
    public static Sms getLastUnread(Context context) {
        List<Sms> list = query(context, Constants.SMS_INBOX, Constants.READ + "=0", null,
                Constants.DATE + " DESC LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * A message dated now and not yet stored: sent (read) or received (unread).
     */
    public static Sms newSms(Context context, long contactId, String address, long threadId,
                             String body, boolean sent) {
        Sms sms = new Sms();
        sms.contactId = contactId;
        sms.address = address;
        sms.threadId = threadId;
        sms.body = body;
        // The date is taken when the message is created, not in saveInbox, so saving it later
        // keeps this time.
        sms.date = System.currentTimeMillis();
        sms.type = sent ? Constants.TYPE_SENT : Constants.TYPE_RECEIVED;
        // Sent messages start read so they never count as unread; received ones start unread.
        sms.read = sent;
        return sms;
    }

    /**
     * Stores the message in the provider (sent box for a sent one); returns its uri or null when
     * it could not be stored.
     */
    public Uri saveInbox(Context context) {
        ContentValues values = new ContentValues();
        values.put(Constants.ADDRESS, address);
        values.put(Constants.BODY, body);
        values.put(Constants.DATE, date);
        values.put(Constants.READ, read ? 1 : 0);
        values.put(Constants.TYPE, type);
        // A threadId of 0 or less leaves the thread column out, so the row carries no thread id
        // from this object.
        if (threadId > 0) {
            values.put(Constants.THREAD_ID, threadId);
        }
        // The person column is written only for a contact id above 0.
        if (contactId > 0) {
            values.put(Constants.PERSON, contactId);
        }
        try {
            Uri uri = context.getContentResolver().insert(
                    type == Constants.TYPE_SENT ? Constants.SMS_SENT : Constants.SMS_INBOX, values);
            if (uri != null) {
                try {
                    // The new row id is taken from the returned uri so that delete can address
                    // this row. If parsing fails, id keeps its old value, which is 0 for a fresh
                    // message.
                    id = ContentUris.parseId(uri);
                } catch (RuntimeException ignored) {
                }
            }
            return uri;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Removes the message from the provider; returns the number of rows deleted.
     */
    public int delete(Context context) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // Targets one row by appending the id to the all-messages uri, so no selection is
            // needed.
            return resolver.delete(ContentUris.withAppendedId(Constants.SMS_ALL, id), null, null);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public long getId() {
        return id;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Returns a new Calendar on each call, in the default time zone, so callers may change it
     * freely.
     */
    public Calendar getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return calendar;
    }

    public String getAddress() {
        return address;
    }

    public String getBody() {
        return body;
    }

    /**
     * 1 received, 2 sent.
     */
    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Sms{id=" + id + ", thread=" + threadId + ", address=" + address + ", type=" + type
                + ", read=" + read + '}';
    }
}
