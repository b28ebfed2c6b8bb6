/*
 * Serializable holder pairing an int id with a long timestamp.
 */
package com.valvalio.insight.bean;

import java.io.Serializable;

public class FeedOnline implements Serializable {
    public long timestamp;
    public int id;
}
