/* Stand-in for the iconic-font library's IconicFontDrawable: a Drawable drawing one glyph of an icon font. */
package com.elrotia.android.iconicdroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.elrotia.android.iconicdroid.icon.Icon;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws an icon's glyph centred in its bounds, as large as the bounds allow, in
 * the icon colour. The font is read from its raw resource once per process (copied to the cache
 * directory, since a Typeface loads from a file).
 */
public class IconicFontDrawable extends Drawable {

    private static final Map<Integer, Typeface> TYPEFACES = new HashMap<Integer, Typeface>();

    private final Context mContext;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String mGlyph;

    private int mIntrinsicWidth = -1;

    private int mIntrinsicHeight = -1;

    public IconicFontDrawable(Context context, Icon icon) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);
        setIcon(icon);
    }

    public void setIcon(Icon icon) {
        mGlyph = new String(Character.toChars(icon.getIconUtfValue()));
        mPaint.setTypeface(loadTypeface(mContext, icon.getFontRes()));
        invalidateSelf();
    }

    public void setIconColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    public void setIntrinsicWidth(int width) {
        mIntrinsicWidth = width;
    }

    public void setIntrinsicHeight(int height) {
        mIntrinsicHeight = height;
    }

    @Override
    public int getIntrinsicWidth() {
        return mIntrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mIntrinsicHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int size = Math.min(bounds.width(), bounds.height());
        if (size <= 0) {
            return;
        }
        // The library's drawable turns the glyph into a text path and scales that path to fit the
        // padded bounds. This stub only sets the text size to the bounds' shorter side, so the
        // glyph's own extents are not fitted.
        mPaint.setTextSize(size);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = bounds.exactCenterY() - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(mGlyph, bounds.exactCenterX(), baseline, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private static synchronized Typeface loadTypeface(Context context, int rawRes) {
        Typeface typeface = TYPEFACES.get(rawRes);
        if (typeface == null) {
            File file = new File(context.getCacheDir(), "iconic_font_" + Integer.toHexString(rawRes) + ".ttf");
            try {
                InputStream in = context.getResources().openRawResource(rawRes);
                OutputStream out = new FileOutputStream(file);
                try {
                    ByteStreams.copy(in, out);
                } finally {
                    out.close();
                    in.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read icon font resource 0x" + Integer.toHexString(rawRes), e);
            }
            typeface = Typeface.createFromFile(file);
            TYPEFACES.put(rawRes, typeface);
        }
        return typeface;
    }
}
