package picker;

import android.database.Cursor;

import androidx.loader.content.Loader;

import androidx.recyclerview.widget.RecyclerView;

import com.galvolix.mediapicker.util.LinearLayoutManagerWithSmoothScroller;

import app.adapter.SelectionCursorAdapter;
import app.media.MediaLoader;

/**
 * The Audios page: the media store's audio files, newest first. Rows show the caller's
 * placeholder (ARG_PLACE_HOLDER, 0 for none) as their picture.
 */
public class AudioPickFragment extends MediaListFragment {

    @Override
    SelectionCursorAdapter createAdapter(RecyclerView list) {
        AudioAdapter adapter = new AudioAdapter(requireContext(), null, getArguments() != null ? getArguments().getInt("ARG_PLACE_HOLDER", 0) : 0);
        list.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(requireContext()));
        list.setAdapter(adapter);
        return adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    Loader<Cursor> createLoader() {
        return MediaLoader.createAudioLoader(requireContext(), null, 0);
    }

    @Override
    int pathColumn() {
        // AudioQuery: title, _data, ...
        return 1;
    }
}
