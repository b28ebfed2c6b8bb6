/*
 * Marks package names as new in a 500-entry LRU cache; putNewApp marks them, cleanNewApp unmarks
 * them and isAppNew reads them.
 */
package com.valvalio.insight.utils;

import android.support.v4.util.LruCache;

public class PackageCache {

    /**
     * Past 500 entries the least recently used name is evicted, so an old mark can vanish.
     */
    LruCache<String, Boolean> newapps = new LruCache<String, Boolean>(500);
    LruCache<String, Integer> iconcache = new LruCache<String, Integer>(500);

    public void putNewApp(String pkgname) {
        newapps.put(pkgname, true);
    }

    public void cleanNewApp(String... pkgname) {
        for (String s : pkgname) {
            newapps.remove(s);
        }
    }

    public boolean isAppNew(String pkgname) {
        // Names that are absent or evicted give false.
        return newapps.size() == 0 ? false : (newapps.get(pkgname) != null ? newapps
                .get(pkgname) : false);
    }
}
