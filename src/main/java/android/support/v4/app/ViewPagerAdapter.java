/*
 * Adds nothing to FragmentPagerAdapter: the constructor only passes the manager on, and subclasses
 * supply the page count and each page.
 */
package android.support.v4.app;

/**
 * A fragment pager adapter for pagers of any orientation (such as the app's vertical pager): the
 * support library's FragmentPagerAdapter, whose pages are added to the pager's container once and
 * then only attached or detached, so the fragments and their views stay alive off screen.
 */
public abstract class ViewPagerAdapter extends FragmentPagerAdapter {

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
