/*
 * Reads the system call log into CallInfo feed items: a page at a time, as the five latest calls
 * wrapped in one CallInfoItem, or as the newest unread call. Every query uses the same column
 * list, so fromCursor can read each row by position. fromCursor returns null for a row it cannot
 * read, and the list-building callers drop those nulls. Contact ids are looked up per row through
 * getContactIDFromNumber so that CallInfo.getIcon can point at the contact.
 */
package com.valvalio.insight.module.call;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.valvalio.insight.module.Feed;
import com.valvalio.insight.module.Provider;
import com.valvalio.insight.utils.FeedUtils;
import com.cocosw.accessory.utils.UIUtils;
import com.getbase.android.db.cursors.FluentCursor;
import com.getbase.android.db.provider.ProviderAction;
import com.google.common.base.Function;
import com.google.common.base.Predicate;

import java.util.List;

public class CallLogProvider implements Provider {

    /**
     * Column positions here are read by index in fromCursor, so their order matters; IS_READ at
     * position 7 is only queried from ICS on.
     */
    private static final String[] projection = {CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,// 姓名
            CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.CACHED_NUMBER_LABEL,
            CallLog.Calls.CACHED_NUMBER_TYPE, BaseColumns._ID, CallLog.Calls.IS_READ};
    /**
     * The same columns without IS_READ, used before ICS.
     */
    private static final String[] projection2x = {CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,// 姓名
            CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.CACHED_NUMBER_LABEL,
            CallLog.Calls.CACHED_NUMBER_TYPE, BaseColumns._ID};
    private final Context context;

    public CallLogProvider(Context context) {
        this.context = context;
    }

    /**
     * The paging clause is appended to the sort order, so page counts from 0: page 2 with
     * page_size 20 gives "LIMIT 40,20", rows 41 to 60 in newest-first order. Rows that fromCursor
     * fails on come back null and are filtered out, so a page can hold fewer than page_size items.
     */
    public List<CallInfo> getFeed(final long page, final int page_size) {
        // LIMIT offset,count
        FluentCursor cursor = ProviderAction.query(CallLog.Calls.CONTENT_URI).
                projection(UIUtils.hasICS() ? projection : projection2x).orderBy("date DESC" + " LIMIT " + (page_size * page) + "," + page_size).perform(context.getContentResolver());
        return cursor.toFluentIterable(new Function<Cursor, CallInfo>() {
            @Override
            public CallInfo apply(Cursor input) {
                return fromCursor(input);
            }
        }).filter(new Predicate<Object>() {
            @Override
            public boolean apply(Object input) {
                return input != null;
            }
        }).toList();
    }


    /**
     * Reads columns by position in projection order. The contact lookup runs on the raw number
     * before formatting, and only when the log carries a cached name. Any exception, such as one
     * from a null number, makes the whole row null.
     */
    private CallInfo fromCursor(Cursor cursor) {
        try {
            final CallInfo callinfo = new CallInfo();
            assert cursor != null;
            // Turns a percent-encoded plus sign back into '+'.
            callinfo.number = cursor.getString(0).replace("%2B", "+");
            callinfo.name = cursor.getString(1);
            callinfo.type = cursor.getInt(2);
            callinfo.date = cursor.getLong(3);
            callinfo.numberlable = cursor.getString(4);
            callinfo.numbertype = cursor.getString(5);
            callinfo.id = cursor.getLong(6);
            // is_read is only available from ICS on
            callinfo.read = UIUtils.hasICS() ? cursor.getInt(7) : 1;
            if (callinfo.name != null) {
                callinfo.contactid = getContactIDFromNumber(callinfo.number);
            }
            callinfo.number = PhoneNumberUtils.formatNumber(callinfo.number);
            return callinfo;
        } catch (final Throwable e) {
            return null;
        }
    }

    /**
     * Returns null both when call-log display is switched off in FeedUtils and when no readable
     * row is found. A non-null result therefore always has at least one call, which CallInfoItem
     * relies on.
     */
    public CallInfoItem getGroupedFeed() {
        if (!FeedUtils.getInstance().isCalllogEnable())
            return null;
        FluentCursor cursor = ProviderAction.query(CallLog.Calls.CONTENT_URI).projection(UIUtils.hasICS() ? projection : projection2x).orderBy("date DESC LIMIT 5").perform(context.getContentResolver());
        List<CallInfo> feeds = cursor.toFluentIterable(new Function<Cursor, CallInfo>() {
            @Override
            public CallInfo apply(Cursor input) {
                return fromCursor(input);
            }
        }).filter(new Predicate<Object>() {
            @Override
            public boolean apply(Object input) {
                return input != null;
            }
        }).toList();
        return feeds.isEmpty() ? null : new CallInfoItem(feeds);

    }


    /**
     * Returns -1 for a blank number or when nothing matches; when several contacts match, the _ID
     * of the last row read wins.
     */
    public int getContactIDFromNumber(String contactNumber) {
        if (TextUtils.isEmpty(contactNumber.trim())) {
            return -1;
        }
        int phoneContactID = -1;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contactNumber));
        Cursor contactLookupCursor = context.getContentResolver().query(uri, new String[]{
                ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
        while (contactLookupCursor.moveToNext()) {
            phoneContactID = contactLookupCursor.getInt(contactLookupCursor
                    .getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
        }
        contactLookupCursor.close();
        return phoneContactID;
    }

    /**
     * Returns the newest call whose IS_READ is 0, or null when there is none; the result is also
     * null when fromCursor could not read that row.
     */
    public CallInfo getlastCall() {
        FluentCursor cursor = ProviderAction.query(CallLog.Calls.CONTENT_URI).projection(UIUtils.hasICS() ? projection : projection2x).where(CallLog.Calls.IS_READ + " = 0").orderBy("date DESC LIMIT 1").perform(context.getContentResolver());
        CallInfo callInfo = null;
        if (cursor.getCount() > 0) {
            callInfo = cursor.toFluentIterable(new Function<Cursor, CallInfo>() {
                @Override
                public CallInfo apply(Cursor input) {
                    return fromCursor(input);
                }
            }).get(0);
        }
        cursor.close();
        return callInfo;
    }


    /**
     * One call-log row as a feed item; read holds the IS_READ value, which is fixed at 1 before
     * ICS.
     */
    public static class CallInfo extends Feed {

        private static final long serialVersionUID = 8929366456675784829L;
        public String number;

        public String name;

        public int type;

        public long date;

        public String numbertype;

        public String numberlable;

        /**
         * Contact _ID from the phone lookup: -1 when none was found, 0 when no lookup ran. getIcon
         * uses it only when it is above 0.
         */
        public long contactid;

        public long id;

        public int read;


        @Override
        public String toString() {
            return "CallInfo{" +
                    "number='" + number + '\'' +
                    ", name='" + name + '\'' +
                    ", type=" + type +
                    ", date=" + date +
                    ", numbertype='" + numbertype + '\'' +
                    ", numberlable='" + numberlable + '\'' +
                    ", contactid=" + contactid +
                    ", id=" + id +
                    '}';
        }

        @Override
        public long id() {
            return id;
        }

        @Override
        public int feedtype() {
            return 1;
        }

        @Override
        public int unread() {
            // read holds IS_READ: 0 is a call not seen yet. markReaded sets it to 1.
            return read == 0 ? 1 : 0;
        }

        @Override
        public void markReaded()
        {
            read = 1;
        }

        @Override
        public long timestamp() {
            return date;
        }

        @Override
        public Uri getIcon() {
            return contactid > 0 ? ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid) : null;
        }

        /**
         * Falls back to the formatted number when the cached name is empty.
         */
        @Override
        public String getTitle() {
            return TextUtils.isEmpty(name) ? number : name;
        }

        /**
         * Always returns the same fixed label, whatever the call type.
         */
        @Override
        public String getContent()
        {
            return "未接来电";
        }

        /**
         * True only when exactly one log row with this id was removed.
         */
        @Override
        public boolean delete(Context context) {
            return 1 == context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, BaseColumns._ID + " = ?", new String[]{String.valueOf(id())});
        }


    }

    /**
     * Groups several calls under one inbox row. Every display value comes from the first call,
     * which is the newest when the item is built by getGroupedFeed. The list must not be empty, or
     * each getter throws.
     */
    public static class CallInfoItem extends Feed {

        public final List<CallInfo> feeds;

        public CallInfoItem(List<CallInfo> feeds) {
            this.feeds = feeds;
        }

        @Override
        public long id() {
            return feeds.get(0).id();
        }

        @Override
        public int feedtype() {
            return 1;
        }

        @Override
        public int unread() {
            return feeds.get(0).unread();
        }

        /**
         * Does nothing, and delete always returns false, so the grouped row can be neither marked
         * read nor removed through these calls.
         */
        @Override
        public void markReaded() {

        }

        @Override
        public long timestamp() {
            return feeds.get(0).timestamp();
        }

        @Override
        public Uri getIcon() {
            return feeds.get(0).getIcon();
        }

        @Override
        public String getTitle() {
            return feeds.get(0).getTitle();
        }

        @Override
        public String getContent() {
            return feeds.get(0).getContent();
        }

        @Override
        public boolean delete(Context context) {
            return false;
        }
    }
}
