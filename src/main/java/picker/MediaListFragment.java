/*
 * A subclass supplies the adapter, the loader and the path column; this class runs the loader,
 * swaps its cursor into the adapter, and receives the adapter's row taps as its ItemListener.
 * Picked paths go to the hosting activity, which must be a MediaPickActivity that implements
 * MediaPickerItem.SelectionListener. In multi-select mode the adapter keeps the selected ids, and
 * the action mode exists only while at least one row is selected.
 */
package picker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.galvolix.easypermissionsrequest.PermissionsRequestActivity;
import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.lannoza.audiovideoeditor.R;

import java.util.List;

import app.adapter.SelectionCursorAdapter;
import app.file.FileOpener;
import app.util.FileUtils;

/**
 * The list page of the picker (videos or audios), loaded from the media store. A tap picks the
 * row's file; with ARG_MULTI_SELECT a tap or long press toggles the row in an action mode whose
 * Done hands over the files in the order they were selected. The row's button opens the file in
 * a player app. Without the media permission the page asks for it first.
 */
abstract class MediaListFragment extends Fragment implements MediaPickerItem, LoaderManager.LoaderCallbacks<Cursor>, SelectionCursorAdapter.ItemListener {
    /**
     * The request code for the permission screen, checked in onActivityResult.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    private SelectionCursorAdapter adapter;
    private RecyclerView list;
    private TextView emptyText;
    private ActionMode actionMode;
    /**
     * Read from ARG_MULTI_SELECT each time the view is created.
     */
    private boolean multiSelect;

    abstract SelectionCursorAdapter createAdapter(RecyclerView list);

    abstract Loader<Cursor> createLoader();

    /** The column of the file path in this page's query (title is column 0, _id column 9). */
    abstract int pathColumn();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_media_list, container, false);
        list = root.findViewById(R.id.media_list);
        emptyText = root.findViewById(R.id.empty_text);
        multiSelect = getArguments() != null && getArguments().getBoolean("ARG_MULTI_SELECT", false);
        adapter = createAdapter(list);
        // Routes the rows' taps and long presses back to this fragment.
        adapter.setListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loader starts only when the permission is held; otherwise the permission activity is
        // asked for it, and onActivityResult starts the loader on success.
        if (PermissionsRequestActivity.hasRequiredPermissions(requireContext())) {
            LoaderManager.getInstance(this).initLoader(0, null, this);
        } else {
            PermissionsRequestActivity.requestFromFragment(this, new String[]{getString(R.string.picker_permission_message), getString(R.string.picker_permission_settings_message)}, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            LoaderManager.getInstance(this).initLoader(0, null, this);
        } else {
            // A refused permission leaves the list empty and shows the empty text.
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader id and args are ignored; the page has only one loader.
        return createLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
        // A null cursor counts as empty, the same as a cursor with no rows.
        emptyText.setVisibility(cursor == null || cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter drops its reference to the loader's data, which is about to become
        // unavailable.
        adapter.swapCursor(null);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (!multiSelect) {
            String path = pathAt(position);
            if (path != null) {
                selectionListener().onMediaSelected(path);
            }
        } else {
            toggle(position);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        if (!multiSelect) {
            // Returning false leaves a long press in single-select mode unconsumed.
            return false;
        }
        toggle(position);
        return true;
    }

    @Override
    public void onActionClick(View view, int position) {
        String path = pathAt(position);
        if (path != null) {
            FileOpener.open(requireContext(), path, true);
        }
    }

    @Override
    public void onPageChanged() {
        // A selection belongs to the page it was made on.
        if (actionMode != null) {
            // Finishing runs onDestroyActionMode, which drops the selection and the mode
            // reference.
            actionMode.finish();
        }
    }

    @Override
    public void onTabReselected() {
        // list is checked first because list and adapter are only set once the view is created.
        if (list != null && adapter.getItemCount() > 0) {
            list.smoothScrollToPosition(0);
        }
    }

    private MediaPickerItem.SelectionListener selectionListener() {
        return (MediaPickerItem.SelectionListener) requireActivity();
    }

    /**
     * Returns null for -1, the position of an unbound row, and for positions past the cursor's
     * end, so the callers do nothing.
     */
    private String pathAt(int position) {
        Cursor cursor = adapter.getCursor();
        if (position < 0 || cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        return cursor.getString(pathColumn());
    }

    private void toggle(int position) {
        Cursor cursor = adapter.getCursor();
        if (position < 0 || cursor == null || !cursor.moveToPosition(position)) {
            return;
        }
        String title = cursor.getString(0);
        // The selection is keyed by the _id in column 9 and labelled by the title, or by the file
        // name without its extension.
        adapter.toggleSelection(cursor.getLong(9), TextUtils.isEmpty(title) ? FileUtils.stripExtension(cursor.getString(pathColumn())) : title);
        adapter.notifyItemChanged(position);
        int count = adapter.getSelectedCount();
        // The selected count decides the action mode step. Selecting a first row (count 1) starts
        // the mode, whose onCreateActionMode sets the title. A second row (count 2) only retitles
        // it. Clearing the last row (count 0) finishes it, and onDestroyActionMode then clears the
        // selection.
        if (count == 0) {
            if (actionMode != null) {
                actionMode.finish();
            }
        } else if (actionMode == null) {
            actionMode = ((MediaPickActivity) requireActivity()).startSupportActionMode(new SelectionMode());
        } else {
            actionMode.setTitle(getString(R.string.selected_count, count));
        }
    }

    /** The paths of the selected rows, in the order they were selected. */
    private String[] selectedPaths() {
        // Ids come back in selection order, so paths follows that order; each id is looked up by
        // scanning the cursor from row 0.
        List<Long> ids = adapter.getSelectedIds();
        String[] paths = new String[ids.size()];
        Cursor cursor = adapter.getCursor();
        for (int i = 0; i < paths.length; i++) {
            for (int row = 0; cursor.moveToPosition(row); row++) {
                // An id that is no longer in the cursor leaves null at its place in the array.
                if (cursor.getLong(9) == ids.get(i)) {
                    paths[i] = cursor.getString(pathColumn());
                    break;
                }
            }
        }
        return paths;
    }

    private class SelectionMode implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_pick, menu);
            mode.setTitle(getString(R.string.selected_count, adapter.getSelectedCount()));
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Nothing in the menu changes after it is created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() != R.id.action_done) {
                return false;
            }
            // Paths are read before finish, because finishing runs onDestroyActionMode, which
            // clears the selection they come from.
            String[] paths = selectedPaths();
            mode.finish();
            selectionListener().onMediaSelected(paths);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Cleared so that the next selection starts a new mode instead of retitling this one.
            actionMode = null;
            adapter.clearSelection();
            // The mode can end after the fragment has left its activity, when getActivity returns
            // null.
            if (getActivity() != null) {
                ((MediaPickActivity) getActivity()).animateHeaderColor();
            }
        }
    }
}
