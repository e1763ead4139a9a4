/*
 * Contract for objects that accept a ListViewAccessor through setAccessor.
 */
package app.listview;

public interface AccessorReceiver {
    void setAccessor(ListViewAccessor listViewAccessor);
}
