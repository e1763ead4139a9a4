/*
 * Keeps a multi-select state by id on top of CursorRecyclerAdapter. It stores the selected ids in
 * the order they were chosen, a title for each, and an optional ItemListener that subclasses call
 * from their click handlers.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SelectionCursorAdapter extends CursorRecyclerAdapter {

    private List<Long> selectedIds = new ArrayList<Long>();
    private Map<Long, String> selectedTitles = new HashMap<Long, String>();
    private ItemListener listener;

    public interface ItemListener {

        void onItemClick(View view, int position);
        boolean onItemLongClick(View view, int position);
        void onActionClick(View view, int position);
    }

    public SelectionCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    public ItemListener getListener() {
        return listener;
    }

    public String getTitle(long id) {
        return selectedTitles.get(id);
    }

    public boolean isSelected(long id) {
        return selectedIds.contains(id);
    }

    public void toggleSelection(long id, String title) {
        // Ids below zero and empty titles are ignored. Otherwise the id toggles in or out, so
        // calling twice with the same id restores the earlier state.
        if(id < 0 || TextUtils.isEmpty(title)) {
            return;
        }

        if(selectedIds.contains(id)) {
            selectedIds.remove(id);
            selectedTitles.remove(id);
        }
        else {
            selectedIds.add(id);
            selectedTitles.put(id, title);
        }
    }

    public void clearSelection() {
        // Notifies only when something was selected.
        if(selectedIds.isEmpty()) {
            selectedTitles.clear();
            return;
        }

        selectedIds.clear();
        selectedTitles.clear();
        notifyDataChanged();
    }

    /**
     * Titles come back in selection order, one per selected id.
     */
    public String[] getSelectedTitles() {
        String[] out = new String[selectedIds.size()];
        int i = 0;

        for(long current: selectedIds) {
            out[i++] = selectedTitles.get(current);
        }

        return out;
    }

    /**
     * Returns the live list, so a caller's changes alter the selection without updating the titles
     * map.
     */
    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }
}
