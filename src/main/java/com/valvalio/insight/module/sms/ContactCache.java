/*
 * Memoises contact lookups for the SMS code. get resolves a number through the phone lookup filter
 * once and keeps the result, including the id-0 fallback for unknown numbers, while getMe loads
 * the profile contact once. Both methods are synchronized on the single instance, so concurrent
 * callers share one map.
 */
package com.valvalio.insight.module.sms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of contacts looked up by phone number, and of the owner's profile contact.
 */
public class ContactCache {

    private static final String[] PROJECTION = {ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME};

    private static ContactCache instance;

    private final Map<String, Contact> byAddress = new HashMap<String, Contact>();
    private Contact me;
    /**
     * Kept separate from me being null, so a device without a profile is queried only once.
     */
    private boolean meLoaded;

    private ContactCache() {
    }

    public static synchronized ContactCache getInstance() {
        if (instance == null) {
            instance = new ContactCache();
        }
        return instance;
    }

    /**
     * The contact with this number; an unknown number gives a contact with id 0 named by the
     * number.
     */
    synchronized Contact get(Context context, String address) {
        // A null address is stored under the empty key and skips the lookup, giving a contact with
        // id 0 and an empty name and address.
        String key = address == null ? "" : address;
        Contact contact = byAddress.get(key);
        if (contact == null) {
            if (key.length() > 0) {
                contact = queryFirst(context, Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(key)), key);
            }
            if (contact == null) {
                contact = new Contact(0, key, key);
            }
            // Misses are cached too, so a number added to the contacts later keeps its fallback
            // until the process restarts.
            byAddress.put(key, contact);
        }
        return contact;
    }

    synchronized Contact getMe(Context context) {
        if (!meLoaded) {
            me = queryFirst(context, ContactsContract.Profile.CONTENT_URI, null);
            meLoaded = true;
        }
        return me;
    }

    private static Contact queryFirst(Context context, Uri uri, String address) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, PROJECTION, null, null, null);
            if (c != null && c.moveToFirst()) {
                // Indexes follow PROJECTION: 0 is _ID and 1 is DISPLAY_NAME. For the profile the
                // address is null, so a nameless profile gets a null name.
                String name = c.getString(1);
                return new Contact(c.getLong(0), name == null ? address : name, address);
            }
        } catch (RuntimeException e) {
            // No contacts provider or no permission.
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }
}
