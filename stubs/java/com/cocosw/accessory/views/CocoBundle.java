/* Stand-in for the maker's accessory library (com.cocosw.accessory.views.CocoBundle): a chained
 * Bundle builder. */
package com.cocosw.accessory.views;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Builds a Bundle by chained puts.
 */
public class CocoBundle {

    private final Bundle bundle = new Bundle();

    /**
     * Puts the value under the key with the Bundle method of its type: Parcelable, CharSequence or
     * Serializable, in that order; null is put as a null String.
     */
    public CocoBundle put(String key, Object value) {
        if (value == null) {
            bundle.putString(key, null);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof CharSequence) {
            bundle.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            throw new IllegalArgumentException("Cannot put " + value.getClass() + " into a Bundle");
        }
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
