package app.listview;

public interface Scroller {
    /**
     * Scrolls by x and y relative to the current offset.
     */
    void scrollBy(int x, int y);
}
