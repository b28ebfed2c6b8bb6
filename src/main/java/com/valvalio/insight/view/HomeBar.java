/*
 * Builds the home top bar in code from four layers in a FrameLayout: a full-size background layer,
 * a one-bar-high row of mode icon, title and indicator, and a hidden container for a page's own
 * bar. Later children draw on top. setMode swaps the row for a given view and closeMode restores
 * it. show and hide fade the whole bar, and onInsetsChanged pads the bar under a translucent
 * status bar.
 */
package com.valvalio.insight.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvalio.insight.R;
import com.cocosw.framework.core.SystemBarTintManager;

/**
 * The bar at the top of the home screen: the current mode's icon (the "home" button) and name,
 * and an indicator on the right. A page can lay its own navigation bar over it (setMode), and a
 * second background (BG2) can tint it with the mode colour.
 */
public class HomeBar extends FrameLayout {

    private static final int FADE_DURATION = 200;

    private final int barSize;
    private final View bg2;
    private final ImageView icon;
    private final TextView title;
    private final ImageView indicator;
    private final FrameLayout modeContainer;
    private final LinearLayout content;

    public HomeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bar height in pixels, shared by the row, the mode container and the icon and indicator
        // squares.
        barSize = getResources().getDimensionPixelSize(R.dimen.homebar_size);

        bg2 = new View(context);
        addView(bg2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, barSize));

        // Example: a 48 px bar gives 8 px padding around the icon and beside the title.
        int padding = barSize / 6;
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        icon.setPadding(padding, padding, padding, padding);
        content.addView(icon, new LinearLayout.LayoutParams(barSize, barSize));

        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setSingleLine();
        title.setPadding(padding, 0, padding, 0);
        // Zero width with weight 1 lets the title take all the space left between the two squares.
        content.addView(title, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        indicator = new ImageView(context);
        indicator.setScaleType(ImageView.ScaleType.CENTER);
        indicator.setImageResource(android.R.drawable.arrow_down_float);
        content.addView(indicator, new LinearLayout.LayoutParams(barSize, barSize));

        // Added last so it draws over the row; it stays gone until setMode.
        modeContainer = new FrameLayout(context);
        modeContainer.setVisibility(GONE);
        addView(modeContainer, new LayoutParams(LayoutParams.MATCH_PARENT, barSize));
    }

    /**
     * Fades the bar in.
     */
    public void show() {
        // Cancelling first stops a running hide whose end action would otherwise set the bar
        // invisible after this fade-in.
        animate().cancel();
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(FADE_DURATION);
    }

    /**
     * Fades the bar out; it keeps its space.
     */
    public void hide() {
        animate().cancel();
        // INVISIBLE is only set once the fade ends.
        animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * The second background layer, behind the icon and title.
     */
    public View getBG2() {
        return bg2;
    }

    public void setBG2(int color) {
        bg2.setBackgroundColor(color);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    /**
     * The mode icon, which is also the home button.
     */
    public ImageView getIcon() {
        return icon;
    }

    /**
     * The layer that holds the navigation bar given to setMode.
     */
    public View modeView() {
        return modeContainer;
    }

    /**
     * Lays the given navigation bar in place of the bar's own content.
     */
    public void setMode(View view) {
        // A view already in the container is kept. Otherwise it is taken from its old parent
        // first, since a view can have only one parent, and it replaces anything the container
        // held.
        if (view.getParent() != modeContainer) {
            modeContainer.removeAllViews();
            if (view.getParent() instanceof ViewGroup)
                ((ViewGroup) view.getParent()).removeView(view);
            modeContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
        modeContainer.setVisibility(VISIBLE);
        content.setVisibility(INVISIBLE);
    }

    /**
     * Removes the navigation bar given to setMode.
     */
    public void closeMode() {
        modeContainer.removeAllViews();
        modeContainer.setVisibility(GONE);
        content.setVisibility(VISIBLE);
    }

    /**
     * The bar sits under a translucent status bar: its content moves down by the status bar
     * height, and a fixed bar height grows by as much.
     */
    public void onInsetsChanged(SystemBarTintManager.SystemBarConfig insets) {
        // Example: a 56 px bar under a 24 px status bar gets 24 px top padding and a height of 80.
        // The height is worked out from barSize each time, so repeated calls do not add up.
        // Negative (match or wrap) heights are left alone.
        int top = insets.getPixelInsetTop(false);
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height = barSize + top;
            setLayoutParams(lp);
        }
    }

    public void setOnHomeClickListener(OnClickListener listener) {
        icon.setOnClickListener(listener);
    }

    public void setOnIndicatorClick(OnClickListener listener) {
        indicator.setOnClickListener(listener);
    }
}
