/*
 * Holds the provider uris and column names from which Sms, Conversation and ContactCache build
 * their queries and updates.
 */
package com.valvalio.insight.module.sms;

import android.net.Uri;

/**
 * Uris and column names of the system SMS provider (content://sms).
 */
public final class Constants {

    /**
     * Every message; observers registered here with descendants see all SMS changes.
     */
    public static final Uri SMS_ALL = Uri.parse("content://sms");
    /**
     * Inserts go to the sent or inbox uri according to the message type, while read-flag updates
     * target the inbox only.
     */
    static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    static final Uri SMS_SENT = Uri.parse("content://sms/sent");
    static final Uri SMS_CONVERSATIONS = Uri.parse("content://sms/conversations");

    /**
     * The order here does not matter; the projections in Sms and Conversation fix the cursor
     * indexes.
     */
    static final String ID = "_id";
    static final String THREAD_ID = "thread_id";
    static final String ADDRESS = "address";
    static final String DATE = "date";
    static final String BODY = "body";
    static final String READ = "read";
    static final String TYPE = "type";
    /**
     * The sender's contact id, when known.
     */
    static final String PERSON = "person";

    /**
     * Values of the type column.
     */
    static final int TYPE_RECEIVED = 1;
    static final int TYPE_SENT = 2;

    private Constants() {
    }
}
