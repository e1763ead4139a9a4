/*
 * Maps between attached list children and adapter positions through a ListViewAccessor, taking
 * header views into account.
 */
package app.listview;

import android.view.View;

public abstract class ListViewHelper {
    public static int getAdapterPosition(ListViewAccessor accessor, View view) {
        // Header rows occupy list positions ahead of the adapter's items, so with two headers list
        // position 5 is adapter position 3.
        return accessor.getPositionForView(view) - accessor.getHeaderViewsCount();
    }

    public static View findViewForPosition(ListViewAccessor accessor, int adapterPosition) {
        int childCount = accessor.getChildCount();

        View view = null;
        // Only attached children are scanned, so a position that is scrolled out of view gives
        // null, and the loop stops at the first match.
        for (int i = 0; i < childCount && view == null; i++) {
            View childAt = accessor.getChildAt(i);
            if (childAt != null && getAdapterPosition(accessor, childAt) == adapterPosition) {
                view = childAt;
            }
        }
        return view;
    }
}
