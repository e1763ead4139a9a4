/*
 * Adapts an AbsListView to the ListViewAccessor interface by forwarding each call to the wrapped
 * view, so that helpers such as ListViewHelper can work against the interface. The only logic of
 * its own is in getHeaderViewsCount, which asks for header views only when the wrapped view is a
 * ListView.
 */
package app.listview;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AbsListViewAccessor implements ListViewAccessor {

    /**
     * The wrapped view is fixed at construction, and getAbsListView returns it as is.
     */
    private final AbsListView absListView;

    public AbsListViewAccessor(AbsListView absListView) {
        this.absListView = absListView;
    }

    @Override
    public int getChildCount() {
        return absListView.getChildCount();
    }

    @Override
    public int getCount() {
        return absListView.getCount();
    }

    @Override
    public View getChildAt(int i) {
        return absListView.getChildAt(i);
    }

    @Override
    public ListAdapter getAdapter() {
        return absListView.getAdapter();
    }

    @Override
    public int getPositionForView(View view) {
        return absListView.getPositionForView(view);
    }

    @Override
    public int getFirstVisiblePosition() {
        return absListView.getFirstVisiblePosition();
    }

    @Override
    public int getLastVisiblePosition() {
        return absListView.getLastVisiblePosition();
    }

    @Override
    public int getHeaderViewsCount() {
        AbsListView absListView = this.absListView;
        // Any other AbsListView reports zero, so ListViewHelper subtracts nothing from its
        // positions.
        if (absListView instanceof ListView) {
            return ((ListView) absListView).getHeaderViewsCount();
        }
        return 0;
    }

    @Override
    public AbsListView getAbsListView() {
        return absListView;
    }

    @Override
    public void smoothScrollBy(int distance, int duration) {
        absListView.smoothScrollBy(distance, duration);
    }
}
