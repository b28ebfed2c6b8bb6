/*
 * Holds the content of one wizard slide that always counts as complete: a layout resource fixed at
 * construction, plus text, a drawable and a color resource set through chainable setters.
 * createFragment passes only the page key to SlideFragment.create, so the slide content stays on
 * this page object.
 */
package co.dalbeto.libwizardpager.wizard.model;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.Spanned;

import co.dalbeto.libwizardpager.wizard.ui.SlideFragment;

/*
 * A page that shows a slide with text, an image and a color. It is backed by SlideFragment.
 */
public class SlidePage extends Page {

    private int colorRes;

    private Drawable drawable;

    private final int layout;

    public SlidePage(ModelCallbacks callbacks, String title, int layout) {
        super(callbacks, title);
        this.layout = layout;
    }

    @Override
    public Fragment createFragment() {
        return SlideFragment.create(getKey());
    }

    @Override
    public boolean isCompleted() {
        // Returns true unconditionally, so a slide never counts as unfinished.
        return true;
    }

    public SlidePage setText(Spanned introText) {
        // Stored in the inherited mDescription field rather than in a field of this class.
        mDescription = introText;
        return this;
    }

    public SlidePage setImage(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public SlidePage setColorRes(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public Drawable getDrawable() {
        return this.drawable;
    }

    public int getLayout() {
        return this.layout;
    }

    public int getColorRes() {
        return this.colorRes;
    }
}
