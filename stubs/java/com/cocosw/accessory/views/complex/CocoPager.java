/* Stand-in for the maker's accessory library (com.cocosw.accessory.views.complex.CocoPager): a
 * ViewPager whose swiping can be switched off. */
package com.cocosw.accessory.views.complex;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores swipes while paging is disabled; setCurrentItem still works.
 */
public class CocoPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CocoPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
