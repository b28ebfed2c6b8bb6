package com.valvalio.insight.fragment.newscenter;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import org.robolectric.Robolectric;

/**
 * The host's SMS, call-log and contacts providers for the tests: each keeps one table in memory
 * and picks rows by uri as Android's providers do, telling observers when rows change.
 */
final class Providers {

    private Providers() {
    }

    static Sms sms() {
        return Robolectric.setupContentProvider(Sms.class, "sms");
    }

    static Calls calls() {
        return Robolectric.setupContentProvider(Calls.class, "call_log");
    }

    static Contacts contacts() {
        return Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    abstract static class Table extends ContentProvider {
        /**
         * Only set in onCreate, so it is null until the provider has been set up through the
         * factory methods.
         */
        SQLiteDatabase db;

        abstract String table();

        /**
         * SQL column definitions, appended after the _id column that onCreate always adds.
         */
        abstract String columns();

        /** The rows a uri stands for (null: all), its id as a last path segment when it has one. */
        String where(Uri uri) {
            String last = uri.getLastPathSegment();
            return last != null && TextUtils.isDigitsOnly(last) ? "_id=" + last : null;
        }

        @Override
        public boolean onCreate() {
            // A null path makes SQLite open an in-memory database, so each provider instance
            // starts empty and nothing outlives it.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE " + table() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns() + ")");
            return true;
        }

        private static String and(String a, String b) {
            // With a="_id=5" and b="read=0" this gives "(_id=5) AND (read=0)"; the parentheses
            // keep an OR inside either side from leaking. It returns null only when both are null,
            // which selects every row.
            return a == null ? b : b == null ? a : "(" + a + ") AND (" + b + ")";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(table(), projection, and(where(uri), selection), args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(table(), null, values);
            changed(uri);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int n = db.delete(table(), and(where(uri), selection), args);
            // Observers are woken only when rows really went away.
            if (n > 0) {
                changed(uri);
            }
            return n;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            int n = db.update(table(), values, and(where(uri), selection), args);
            if (n > 0) {
                changed(uri);
            }
            return n;
        }

        void changed(Uri uri) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        long count(String selection) {
            // The selection is raw SQL with no bound arguments; null counts the whole table.
            Cursor c = db.rawQuery("SELECT count(*) FROM " + table() + (selection == null ? "" : " WHERE " + selection), null);
            c.moveToFirst();
            long n = c.getLong(0);
            c.close();
            return n;
        }
    }

    /** content://sms, with the inbox (type 1) and sent (type 2) boxes; a thread per address. */
    static class Sms extends Table {
        @Override
        String table() {
            return "sms";
        }

        @Override
        String columns() {
            return "thread_id INTEGER, address TEXT, person INTEGER, date INTEGER, read INTEGER DEFAULT 0, type INTEGER, body TEXT";
        }

        @Override
        String where(Uri uri) {
            String last = uri.getLastPathSegment();
            if ("inbox".equals(last)) {
                return "type=1";
            }
            if ("sent".equals(last)) {
                return "type=2";
            }
            return super.where(uri);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (!values.containsKey("type")) {
                values.put("type", "sent".equals(uri.getLastPathSegment()) ? 2 : 1);
            }
            if (!values.containsKey("thread_id")) {
                // The address's thread, or a new one.
                Cursor c = db.rawQuery("SELECT ifnull((SELECT thread_id FROM sms WHERE address=?),"
                        + " (SELECT ifnull(max(thread_id), 0) + 1 FROM sms))", new String[]{values.getAsString("address")});
                c.moveToFirst();
                values.put("thread_id", c.getLong(0));
                c.close();
            }
            return super.insert(uri, values);
        }

        /** Adds a received message of the thread, dated at time. */
        long receive(long thread, String address, String body, long time, boolean read) {
            ContentValues v = new ContentValues();
            v.put("thread_id", thread);
            v.put("address", address);
            v.put("body", body);
            v.put("date", time);
            v.put("read", read ? 1 : 0);
            v.put("type", 1);
            // The thread is taken as given, with no address lookup, and observers are not
            // notified.
            return db.insert("sms", null, v);
        }
    }

    /** content://call_log/calls. */
    static class Calls extends Table {
        @Override
        String table() {
            return "calls";
        }

        @Override
        String columns() {
            return "number TEXT, name TEXT, type INTEGER, date INTEGER, numberlabel TEXT, numbertype TEXT, is_read INTEGER DEFAULT 0, duration INTEGER";
        }

        /**
         * The type is stored as given; is_read and duration keep their column defaults.
         */
        long call(String number, String name, int type, long time) {
            ContentValues v = new ContentValues();
            v.put("number", number);
            v.put("name", name);
            v.put("type", type);
            v.put("date", time);
            return db.insert("calls", null, v);
        }
    }

    /** content://com.android.contacts: phone_lookup/NUMBER finds the contacts of a number; no profile. */
    static class Contacts extends Table {
        @Override
        String table() {
            return "contacts";
        }

        @Override
        String columns() {
            return "display_name TEXT, number TEXT";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPathSegments().size() == 2 && "phone_lookup".equals(uri.getPathSegments().get(0))) {
                return db.query("contacts", projection, "number=?", new String[]{uri.getLastPathSegment()}, null, null, null);
            }
            // Any other uri, such as a profile query, finds nothing: an empty cursor with the
            // requested columns, or null when no projection is given.
            return projection == null ? null : new MatrixCursor(projection);
        }

        long contact(String name, String number) {
            ContentValues v = new ContentValues();
            v.put("display_name", name);
            v.put("number", number);
            // Direct insert without a change notification; the returned id is the contact's _id.
            return db.insert("contacts", null, v);
        }
    }
}
