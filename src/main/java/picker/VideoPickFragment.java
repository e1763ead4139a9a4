package picker;

import android.database.Cursor;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MediaAdapter;
import app.adapter.SelectionCursorAdapter;
import app.media.MediaLoader;

/**
 * The Videos page: the media store's videos, newest first, in a list with thumbnails.
 */
public class VideoPickFragment extends MediaListFragment {

    @Override
    SelectionCursorAdapter createAdapter(RecyclerView list) {
        MediaAdapter adapter = new MediaAdapter(requireContext(), null);
        adapter.configureRecyclerView(list, 0);
        return adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    Loader<Cursor> createLoader() {
        return MediaLoader.createVideoLoader(requireContext(), null, 0);
    }

    @Override
    int pathColumn() {
        // VideoQuery: title, _display_name, bucket_display_name, bucket_id, _data ...
        return 4;
    }
}
