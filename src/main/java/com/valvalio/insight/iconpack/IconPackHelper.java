/*
 * Builds the list of installed icon packs by asking the package manager which activities answer
 * each launcher theme action, and describes each pack, installed or online, with IconPackInfo. The
 * map is keyed by package, so a pack found under several actions is listed once.
 */
package com.valvalio.insight.iconpack;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.valvalio.insight.bean.IconPack;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the icon packs installed on the device through the intent actions that launchers use to
 * discover them.
 */
public class IconPackHelper {

    /**
     * Queried in this order, so a pack found under an earlier action keeps that entry's label and
     * icon.
     */
    private static final String[] ICON_PACK_ACTIONS = {
            "org.adw.launcher.THEMES",
            "com.gau.go.launcherex.theme",
            "com.novalauncher.THEME",
            "com.teslacoilsw.launcher.THEME"
    };

    private IconPackHelper() {
    }

    /**
     * Installed icon packs by package name, in the order they were found.
     */
    public static Map<String, IconPackInfo> getSupportedPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        Map<String, IconPackInfo> packs = new LinkedHashMap<String, IconPackInfo>();
        for (String action : ICON_PACK_ACTIONS) {
            List<ResolveInfo> infos = pm.queryIntentActivities(new Intent(action), PackageManager.GET_META_DATA);
            for (ResolveInfo info : infos) {
                String pkg = info.activityInfo.packageName;
                if (packs.containsKey(pkg)) {
                    continue;
                }
                // Label and icon come from the resolved activity; installed packs get no preview
                // here.
                packs.put(pkg, new IconPackInfo(info.loadLabel(pm).toString(), info.loadIcon(pm), pkg, null));
            }
        }
        return packs;
    }

    /**
     * An icon pack: installed (label, icon, package, optional preview) or offered online (with
     * its IconPack). Two entries are equal when they name the same package.
     */
    public static class IconPackInfo {
        public String label;
        public String packageName;
        public Drawable icon;
        public Drawable preview;
        public IconPack iconpack;
        public boolean online;

        /**
         * Entries for online packs take their label and package from the IconPack and have no icon
         * or preview.
         */
        public IconPackInfo(IconPack iconpack) {
            this.iconpack = iconpack;
            this.label = iconpack.name;
            this.packageName = iconpack.pkgname;
            this.online = true;
        }

        public IconPackInfo(String label, Drawable icon, String packageName, Drawable preview) {
            this.label = label;
            this.icon = icon;
            this.packageName = packageName;
            this.preview = preview;
        }

        /**
         * Only packageName counts, so an online entry and an installed entry for the same package
         * are equal, and two entries whose packages are both null are equal too.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof IconPackInfo)) return false;
            String other = ((IconPackInfo) o).packageName;
            return packageName == null ? other == null : packageName.equals(other);
        }

        /**
         * Hashes the same field that equals compares, so equal entries always give the same hash.
         */
        @Override
        public int hashCode() {
            return packageName == null ? 0 : packageName.hashCode();
        }
    }
}
