/*
 * Supplies icon-pack bitmaps for components, which IconRequestHandler uses to answer Picasso
 * requests. Each getIcon call first compares the pack chosen in InsightPreferences with the pack
 * loaded. On a change it flushes, loads the new pack's Resources and reads its filter, then serves
 * the bitmap from the LRU cache or decodes the mapped drawable and caches it. getIcon and flush
 * are synchronized, and the private loaders run only inside getIcon, so loadedPack, packResources,
 * filter and the cache all describe the same pack.
 */
package com.valvalio.insight.iconpack;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.app.InsightPreferences;
import com.cocosw.framework.log.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Icons of the chosen icon pack. The pack's appfilter.xml (res/xml or assets) maps each
 * ComponentInfo{package/class} to a drawable name in the pack; the bitmaps found are kept in
 * memory until flush().
 */
public class IconCache {

    private static final int DEFAULT_SIZE = 96;

    private final InsightApp app;
    private final LruCache<String, Bitmap> icons;

    /**
     * The pack the filter was read from; null until read.
     */
    private String loadedPack;
    private Resources packResources;
    private Map<String, String> filter = new HashMap<String, String>();

    public IconCache(InsightApp app) {
        this.app = app;
        // The cache holds one sixteenth of the heap limit, counted in KB: a 64 MB limit gives
        // 65536 / 16 = 4096 KB.
        int kb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 16);
        icons = new LruCache<String, Bitmap>(kb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Bitmap size in KB, plus one so a small bitmap never weighs zero. A 96 x 96 ARGB
                // bitmap has 384 row bytes, so 384 * 96 / 1024 + 1 = 37.
                return value.getRowBytes() * value.getHeight() / 1024 + 1;
            }
        };
    }

    /**
     * The chosen pack's icon for the activity, or null when no pack is chosen or it has none for
     * it.
     */
    public synchronized Bitmap getIcon(String packageName, String className) {
        ensurePack();
        // Null here means no pack is chosen or the chosen pack is not installed;
        // IconRequestHandler then falls back to the app's own icon.
        if (packResources == null) {
            return null;
        }
        // The key has the same package/class form that componentKey builds from the filter.
        String key = packageName + "/" + className;
        Bitmap bitmap = icons.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        String drawable = filter.get(key);
        if (drawable == null) {
            return null;
        }
        // The drawable name is resolved inside the pack's own package; 0 means the pack declares
        // no such drawable.
        int id = packResources.getIdentifier(drawable, "drawable", loadedPack);
        if (id == 0) {
            return null;
        }
        try {
            bitmap = toBitmap(packResources.getDrawable(id));
        } catch (Resources.NotFoundException e) {
            return null;
        }
        // Only icons that were found are cached, so a component with no mapping is looked up in
        // the filter again next time.
        if (bitmap != null) {
            icons.put(key, bitmap);
        }
        return bitmap;
    }

    Context getContext() {
        return app;
    }

    /**
     * Drops the icons and the filter, so the next lookup reads the chosen pack again.
     */
    public synchronized void flush() {
        icons.evictAll();
        filter.clear();
        packResources = null;
        loadedPack = null;
    }

    private void ensurePack() {
        String pack = InsightPreferences.getInstance().getIconPack();
        // A missing preference is normalized so that having no pack also counts as loaded and is
        // not checked again on every call.
        if (pack == null) {
            pack = "";
        }
        if (pack.equals(loadedPack)) {
            return;
        }
        // Clears the previous pack's icons and filter before the new pack is loaded.
        flush();
        loadedPack = pack;
        if (pack.length() == 0) {
            return;
        }
        try {
            packResources = app.getPackageManager().getResourcesForApplication(pack);
            readFilter(packResources, pack);
        } catch (PackageManager.NameNotFoundException e) {
            // loadedPack stays set, so an uninstalled pack is not tried again until the preference
            // changes or flush runs.
            Log.d("icon pack not installed: " + pack);
            packResources = null;
        }
    }

    private void readFilter(Resources res, String pack) {
        XmlPullParser parser = null;
        InputStream in = null;
        try {
            int id = res.getIdentifier("appfilter", "xml", pack);
            // A compiled res/xml appfilter is preferred; the assets copy is parsed as UTF-8 only
            // when there is none.
            if (id != 0) {
                parser = res.getXml(id);
            } else {
                in = res.getAssets().open("appfilter.xml");
                parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(in, "UTF-8");
            }
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG || !"item".equals(parser.getName())) {
                    continue;
                }
                String component = parser.getAttributeValue(null, "component");
                String drawable = parser.getAttributeValue(null, "drawable");
                String key = componentKey(component);
                // The first mapping for a component wins, and later items with the same key are
                // ignored.
                if (key != null && drawable != null && !filter.containsKey(key)) {
                    filter.put(key, drawable);
                }
            }
        } catch (Exception e) {
            // A parse error stops the reading, but entries read before it stay in the filter.
            Log.d("no usable appfilter in " + pack + ": " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * "ComponentInfo{pkg/cls}" to "pkg/cls"; a class starting with '.' is taken as relative to the
     * package. Null when the text is not of that form.
     */
    private static String componentKey(String component) {
        if (component == null) {
            return null;
        }
        int start = component.indexOf('{');
        int end = component.lastIndexOf('}');
        if (start < 0 || end <= start) {
            return null;
        }
        String inner = component.substring(start + 1, end);
        int slash = inner.indexOf('/');
        if (slash <= 0 || slash == inner.length() - 1) {
            return null;
        }
        String pkg = inner.substring(0, slash);
        String cls = inner.substring(slash + 1);
        // Example: ComponentInfo{com.a/.Main} gives com.a/com.a.Main. Text without braces, or with
        // nothing before or after the slash, gives null.
        if (cls.startsWith(".")) {
            cls = pkg + cls;
        }
        return pkg + "/" + cls;
    }

    static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is returned directly; any other drawable is drawn into a
        // new ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable that reports no positive intrinsic size is drawn at 96 x 96 instead.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
