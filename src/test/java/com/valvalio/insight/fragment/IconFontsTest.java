/*
 * Checks that every icon constant of the two icon enums maps to a code point its font file
 * actually contains. Each font resource is copied once from raw resources into the cache
 * directory, loaded as a Typeface into a Paint cached per resource id, and Paint.hasGlyph decides
 * each icon. Misses are collected rather than asserted one by one, so a failure lists them all at
 * once.
 */
package com.valvalio.insight.fragment;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.valvalio.insight.AppHarness;
import com.elrotia.android.iconicdroid.icon.EntypoIcon;
import com.elrotia.android.iconicdroid.icon.FontAwesomeIcon;
import com.elrotia.android.iconicdroid.icon.Icon;
import com.google.common.io.ByteStreams;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The icons drawn from the icon fonts (menu buttons, category titles, the place page's buttons)
 * are glyphs of the fonts they name, not empty boxes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconFontsTest extends AppHarness {

    @Test
    public void everyIconIsAGlyphOfItsFont() throws Exception {
        List<Icon> icons = new ArrayList<Icon>();
        icons.addAll(java.util.Arrays.asList(FontAwesomeIcon.values()));
        icons.addAll(java.util.Arrays.asList(EntypoIcon.values()));
        List<Icon> missing = new ArrayList<Icon>();
        // Keyed by font resource id, so each font file is written and parsed only once, however
        // many icons share it.
        Map<Integer, Paint> fonts = new HashMap<Integer, Paint>();
        for (Icon icon : icons) {
            Paint paint = fonts.get(icon.getFontRes());
            if (paint == null) {
                // Typeface.createFromFile reads from a file path, hence the copy out of raw
                // resources into the cache directory, named by the resource id.
                File font = new File(app().getCacheDir(), icon.getFontRes() + ".ttf");
                InputStream in = app().getResources().openRawResource(icon.getFontRes());
                OutputStream out = new FileOutputStream(font);
                ByteStreams.copy(in, out);
                out.close();
                in.close();
                paint = new Paint();
                paint.setTypeface(Typeface.createFromFile(font));
                fonts.put(icon.getFontRes(), paint);
            }
            // Character.toChars yields a surrogate pair for code points above the basic plane, so
            // the check holds for any icon value.
            if (!paint.hasGlyph(new String(Character.toChars(icon.getIconUtfValue())))) {
                missing.add(icon);
            }
        }
        // Comparing against an empty list prints every missing icon on failure instead of stopping
        // at the first.
        assertEquals(new ArrayList<Icon>(), missing);
    }
}
