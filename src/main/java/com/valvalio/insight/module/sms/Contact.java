/*
 * Immutable value naming the sender or recipient of a message; only this package creates
 * instances, through ContactCache, which keys them by address.
 */
package com.valvalio.insight.module.sms;

import android.content.Context;

import java.io.Serializable;

/**
 * The person behind a phone number: contact id (0 when the number is not in the contacts),
 * display name (the number itself when unknown) and the number.
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 0 when no contact matched, in which case the name equals the address.
     */
    private final long id;
    private final String name;
    private final String address;

    Contact(long id, String name, String address) {
        this.id = id;
        this.name = name;
        this.address = address;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The device owner's own contact card (the profile), or null when there is none.
     */
    public Contact getMeNotGoogle(Context context, ContactCache cache) {
        // Delegates to the cache, so the profile is queried once per process and a missing profile
        // stays null.
        return cache.getMe(context);
    }

    @Override
    public String toString() {
        return "Contact{id=" + id + ", name=" + name + ", address=" + address + '}';
    }
}
