/*
 * Serializable holder of public fields for one icon pack; it has no behaviour.
 */
package com.valvalio.insight.bean;

import java.io.Serializable;

public class IconPack implements Serializable {
    public int id;
    public String name, description, preview, thumUrl,pkgname;
    public float stars;
    public long updateDate, size;

}
