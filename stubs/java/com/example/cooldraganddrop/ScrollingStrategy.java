/* Stand-in for the cool-drag-and-drop grid's ScrollingStrategy: scrolls a container while an item is dragged near its edge. */
package com.example.cooldraganddrop;

/**
 * Asked repeatedly while an item is dragged.
 */
public interface ScrollingStrategy {
    /**
     * @param x pointer x in the grid's coordinates
     * @param y pointer y in the grid's coordinates
     * @return true if it scrolled (the grid then looks again at what lies under the pointer)
     */
    boolean performDragScrolling(int x, int y, CoolDragAndDropGridView grid);
}
