package com.valvalio.insight.db.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A HashMap with typed read helpers. Each getter casts, so a value stored under a different type
 * throws ClassCastException on read, not on put.
 */
public abstract class Config<K extends String, V extends Serializable> extends HashMap<String, Object> implements Serializable, Map<String, Object> {

    private static final long serialVersionUID = 1L;

    public Config() {
    }

    public Config(K key, V value) {
        super.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        // Iterates exactly size() entries, one "key:value" line each. An empty map gives "".
        final int size = size();
        Iterator<Entry<String, Object>> iterator = entrySet().iterator();
        for (int i = 0; i < size; i++) {
            Entry<String, Object> entry = iterator.next();
            buffer.append(entry.getKey()).append(":").append(entry.getValue()).append("\n");
        }
        return buffer.toString();
    }

    /**
     * Returns the value stored under the key cast to Integer.
     *
     * @param key the name of the column
     * @return the value, or null if not set
     */
    public Integer getAsInteger(String key) {
        Object value = get(key);
        // A stored Long or Short is not converted, and the cast fails.
        return (value != null ? (Integer) value : null);
    }

    /**
     * Returns the value stored under the key cast to Long.
     *
     * @param key the name of the column
     * @return the value, or null if not set
     */
    public Long getAsLong(String key) {
        Object value = get(key);
        return (value != null ? (Long) value : null);
    }

    /**
     * Returns the value stored under the key cast to String.
     * <p/>
     * <br/><br/> For NULL values an empty String ("") is returned.
     *
     * @param key the name of the column
     * @return the value, or an empty String if not set
     */
    public String getAsString(String key) {
        Object value = get(key);
        // An absent key and a key stored with a null value both come back as "". Callers cannot
        // tell them apart.
        return (value != null ? (String) value : "");
    }

    /**
     * Returns the value stored under the key cast to BigDecimal.
     *
     * @param key the name of the column
     * @return the value, or null if not set
     */
    public BigDecimal getAsBigDecimal(String key) {
        Object value = get(key);
        return (value != null ? (BigDecimal) value : null);
    }

    /**
     * Returns the value stored under the key cast to Date.
     *
     * @param key the name of the column
     * @return the value, or null if not set
     */
    public Date getAsDate(String key) {
        Object value = get(key);
        return (value != null ? (Date) value : null);
    }

    /**
     * Returns the value stored under the key cast to Timestamp.
     *
     * @param key the name of the column
     * @return the value, or null if not set
     */
    public Timestamp getAsTimestamp(String key) {
        Object value = get(key);
        return (value != null ? (Timestamp) value : null);
    }

    /**
     * Gets an Integer value from the Config. If no value is set
     * for the key, the defaultValue will be returned.
     *
     * @param key          the name of the column
     * @param defaultValue the default value
     * @return the value or default value if not set
     */
    public Integer getAsInteger(String key, int defaultValue) {
        Integer i = getAsInteger(key);
        return i != null ? i : defaultValue;
    }

    /**
     * Gets a Long value from the Config. If no value is set
     * for the key, the defaultValue will be returned.
     *
     * @param key          the name of the column
     * @param defaultValue the default value
     * @return the value or default value if not set
     */
    public Long getAsLong(String key, long defaultValue) {
        Long v = getAsLong(key);
        return v != null ? v : defaultValue;
    }

    /**
     * Gets a BigDecimal value from the Config. If no value is set
     * for the key, the defaultValue will be returned.
     *
     * @param key          the name of the column
     * @param defaultValue the default value
     * @return the value or default value if not set
     */
    public BigDecimal getAsBigDecimal(String key, double defaultValue) {
        BigDecimal v = getAsBigDecimal(key);
        // The double default is converted with BigDecimal.valueOf, so 0.1 becomes 0.1 and not its
        // binary expansion.
        return v != null ? v : BigDecimal.valueOf(defaultValue);
    }

    /**
     * Gets a Date value from the Config. If no value is set
     * for the key, the defaultValue will be returned.
     *
     * @param key          the name of the column
     * @param defaultValue the default value
     * @return the value or default value if not set
     */
    public Date getAsDate(String key, Date defaultValue) {
        Date v = getAsDate(key);
        return v != null ? v : defaultValue;
    }

    /**
     * Gets a Timestamp value from the Config. If no value is set
     * for the key, the defaultValue will be returned.
     *
     * @param key          the name of the column
     * @param defaultValue the default value
     * @return the value or default value if not set
     */
    public Timestamp getAsTimestamp(String key, Timestamp defaultValue) {
        Timestamp v = getAsTimestamp(key);
        return v != null ? v : defaultValue;
    }

    /**
     * Gets a String value from the Config. If no value is set
     * for the key, the defaultValue will be returned.
     *
     * @param key          the name of the column
     * @param defaultValue the default value
     * @return the value or default value if not set
     */
    public String getAsString(String key, String defaultValue) {
        String v = (String) get(key);
        return v != null ? v : defaultValue;
    }

    /**
     * Gets an array from the Config. If the value stored under `key`
     * is not a String[], a new String array containing the value is returned.
     *
     * @param key the name of the column
     * @return the array
     */
    public String[] getAsStringArray(String key) {
        Object array = get(key);
        // An absent key yields a one-element array holding null, not an empty array. A non-String
        // value throws ClassCastException.
        return array instanceof String[] ? (String[]) array : new String[]{(String) array};
    }

    /**
     * Returns this so puts can be chained. The return type is raw Config.
     */
    public Config put(String k, Object v) {
        super.put(k, v);
        return this;
    }
}
