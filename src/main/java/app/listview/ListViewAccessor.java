/*
 * Narrows a list view to the child, position, header and scrolling queries that ListViewHelper
 * uses, and getAbsListView exposes the underlying ViewGroup.
 */
package app.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface ListViewAccessor {
    int getChildCount();

    int getCount();

    View getChildAt(int index);

    ListAdapter getAdapter();

    int getPositionForView(View view);

    int getFirstVisiblePosition();

    int getLastVisiblePosition();

    int getHeaderViewsCount();

    ViewGroup getAbsListView();

    void smoothScrollBy(int distance, int duration);
}
