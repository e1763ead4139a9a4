/*
 * Contract for adding an item at a given position; each implementation picks the target.
 */
package app.listview;

public interface ItemInserter {
    void add(int position, Object item);
}
