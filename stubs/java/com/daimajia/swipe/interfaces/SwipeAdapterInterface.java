/* Stand-in for AndroidSwipeLayout's SwipeAdapterInterface: tells the item manager where a row's SwipeLayout is. */
package com.daimajia.swipe.interfaces;

/**
 * Implemented by an adapter whose rows hold a SwipeLayout.
 */
public interface SwipeAdapterInterface {
    /** The view id of the SwipeLayout in the row at this position. */
    int getSwipeLayoutResourceId(int position);
}
