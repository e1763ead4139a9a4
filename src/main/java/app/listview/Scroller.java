package app.listview;

import com.nhaarman.listviewanimations.util.Swappable;

public interface Scroller extends Swappable {
    /**
     * Moves the item at position x to position y (the drag list swaps neighbours through swapItems).
     */
    void scrollBy(int x, int y);

    @Override
    default void swapItems(int positionOne, int positionTwo) {
        scrollBy(positionOne, positionTwo);
    }
}
