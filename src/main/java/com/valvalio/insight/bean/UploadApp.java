/*
 * Serializable holder of per-package fields; with only the implicit constructor, callers assign
 * each field.
 */
package com.valvalio.insight.bean;

import java.io.Serializable;

public class UploadApp implements Serializable {
    public String pkgname;

    public int position;
    public int category;
    public long launchTime;
    public long downloadnumber;
    public String className;
    public boolean uninstalled;
}
