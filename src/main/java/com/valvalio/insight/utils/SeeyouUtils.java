/*
 * Holds the device identifier and builds display strings and server URLs keyed by package name.
 * init must run before getImei returns anything but the initial empty value, and every URL builder
 * prefixes DataSource.HOST.
 */
package com.valvalio.insight.utils;

import android.content.Context;

import com.valvalio.insight.server.DataSource;
import com.cocosw.accessory.utils.StringUtils;
import com.cocosw.accessory.utils.UID;

public class SeeyouUtils {

    /**
     * Shared static state, set by init and read by getImei.
     */
    private static String imei = "";

    public static void init(Context ctx) {
        imei = UID.deviceID(ctx);
    }

    public static String getImei() {
        return imei;
    }

    /**
     * 优化数字展示
     */
    public static String getBeautyNum(long num) {
        // Below 99999 the number is shown whole. Up to 9999999 it is whole ten-thousands, e.g.
        // 123456 gives 12万+. Beyond that it is whole ten-millions, e.g. 25000000 gives 2千万+.
        if (num < 99999) {
            return String.valueOf(num);
        } else if (num < 9999999) {
            return num / 10000 + "万+";
        } else {
            return num / 10000000 + "千万+";
        }
    }

    public static String getDownloadUrl(String pkgname) {
        // A name containing '_' would be ambiguous after swapping dots for '_', so such names use
        // '@' and the neo path: com.a_b gives downloadpkgneo/com@a_b, while com.foo gives
        // downloadpkg/com_foo. The two icon builders below follow the same rule.
        if (!StringUtils.isBlank(pkgname) && pkgname.contains("_"))
            return DataSource.HOST + "downloadpkgneo" + "/" + pkgname.replace('.', '@');
        else
            return DataSource.HOST + "downloadpkg" + "/" + pkgname.replace('.', '_');
    }

    public static String getIconUrl(String pkgname) {
        if (!StringUtils.isBlank(pkgname) && pkgname.contains("_"))
            return DataSource.HOST + "appiconpkgneo" + "/" + pkgname.replace('.', '@');
        else
            return DataSource.HOST + "appiconpkg" + "/" + pkgname.replace('.', '_');
    }

    public static String getIconCacheUrl(String pkgname) {
        if (!StringUtils.isBlank(pkgname) && pkgname.contains("_"))
            return DataSource.HOST + "appiconpkgcacheneo" + "/" + pkgname.replace('.', '@');
        else
            return DataSource.HOST + "appiconpkgcache" + "/" + pkgname.replace('.', '_');
    }

    public static String getIconPackUrl(String pkgname) {
        // Icon pack URLs always use '@' and have no neo variant.
        return DataSource.HOST + "downloadiconpack" + "/" + pkgname.replace('.', '@');
    }

    public static String getIconPackPreviewUrl(String pkgname) {
        return DataSource.HOST + "iconpackpreview" + "/" + pkgname.replace('.', '@');
    }

}
