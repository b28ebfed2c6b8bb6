/* Stand-in for AndroidSwipeLayout's SwipeItemMangerInterface: the open/closed state of an adapter's swipe rows. */
package com.daimajia.swipe.interfaces;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;

import java.util.List;

/**
 * Which rows of a swipe adapter are open, and whether one or many may be open at once.
 */
public interface SwipeItemMangerInterface {
    /**
     * Unlike the library's interface, this stub declares no openItem or closeAllItems.
     */
    void closeItem(int position);

    List<Integer> getOpenItems();

    List<SwipeLayout> getOpenLayouts();

    boolean isOpen(int position);

    SwipeItemMangerImpl.Mode getMode();

    void setMode(SwipeItemMangerImpl.Mode mode);
}
