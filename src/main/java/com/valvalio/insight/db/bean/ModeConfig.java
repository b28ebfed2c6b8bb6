/*
 * Keeps settings in an untyped HashMap and adds a chaining put plus typed reads that cast the
 * stored value, so a value of the wrong type throws ClassCastException. For an absent or null key,
 * the one-argument getters return null or an empty string, and the two-argument ones return the
 * given default.
 */
package com.valvalio.insight.db.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ModeConfig<K, V extends Serializable> extends HashMap implements Serializable, Map {

    private static final long serialVersionUID = 1L;

    public ModeConfig() {
    }

    public ModeConfig(K key, V value) {
        put(key, value);
    }

    public ModeConfig put(K k, V v) {
        super.put(k, v);
        return this;
    }

    public Integer getAsInteger(K key) {
        Object value = get(key);
        return (value != null ? (Integer) value : null);
    }

    public Integer getAsInteger(K key, int defaultvalue) {
        Integer value = getAsInteger(key);
        return (value != null ? value : defaultvalue);
    }

    public String getAsString(K key) {
        Object value = get(key);
        return (value != null ? (String) value : "");
    }

    public String getAsString(K key, String defaultvalue) {
        Object value = get(key);
        return (value != null ? (String) value : defaultvalue);
    }

}
