/*
 * Wraps a location tag and the POI found for it, and exposes a display name plus an icon and a
 * colour picked by the tag's category. Instances come only from getInstance, which refuses a
 * missing tag or POI.
 */
package com.valvalio.insight.location;

import com.valvalio.insight.db.bean.LocationTag;
import com.valvalio.insight.utils.ModeUtils;
import com.amap.api.services.core.PoiItem;

import java.io.Serializable;

/**
 * A nearby place: the nearest POI found for one location tag. Icon and colour come from the
 * tag's category.
 */
public class Location implements Serializable {

    private static final long serialVersionUID = 1L;

    public PoiItem biz;
    /**
     * The place's name, or the tag's name when the place has none.
     */
    public String name;
    private final LocationTag tag;

    private Location(LocationTag tag, PoiItem biz) {
        this.tag = tag;
        this.biz = biz;
        String title = biz.getTitle();
        // A null or blank title, for example "  ", falls back to tag.name.
        this.name = title == null || title.trim().length() == 0 ? tag.name : title;
    }

    /**
     * Null when no POI was found for the tag.
     */
    public static Location getInstance(LocationTag tag, PoiItem biz) {
        if (tag == null || biz == null) {
            return null;
        }
        return new Location(tag, biz);
    }

    public String getName() {
        return name;
    }

    /**
     * The drawable of the tag's category (1 to 4); categories out of range use the last one.
     */
    public int getIcon() {
        return ModeUtils.locationIcons[categoryIndex()];
    }

    public int getColor() {
        return ModeUtils.locationColors[categoryIndex()];
    }

    private int categoryIndex() {
        // Category 2 gives index 1, and category 0 gives -1, which is clamped to the last entry.
        // getColor indexes locationColors with this bound, so that array must be at least as long
        // as locationIcons.
        int index = tag.category - 1;
        if (index < 0 || index >= ModeUtils.locationIcons.length) {
            index = ModeUtils.locationIcons.length - 1;
        }
        return index;
    }
}
