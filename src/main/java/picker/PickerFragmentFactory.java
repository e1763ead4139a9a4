/*
 * Builds the Browse page fragment and supplies the intent, hint and button text that
 * IntentPageFragment asks for.
 */
package picker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lannoza.audiovideoeditor.R;

/**
 * Makes the Browse page: a file chosen with ACTION_GET_CONTENT, video/* for type 0, audio/*
 * for type 1.
 */
public final class PickerFragmentFactory {

    private PickerFragmentFactory() {
    }

    public static Fragment newInstance(int mediaType) {
        return IntentPageFragment.withType(new BrowseFragment(), mediaType);
    }

    public static class BrowseFragment extends IntentPageFragment {
        @Override
        Intent createIntent(int mediaType) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(mediaType == 1 ? "audio/*" : "video/*");
            // CATEGORY_OPENABLE limits results to content that can be opened as a stream.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // createChooser makes the user pick an app each time, under the browse title.
            return Intent.createChooser(intent, getString(R.string.browse));
        }

        @Override
        int hintText(int mediaType) {
            return mediaType == 1 ? R.string.browse_audio_hint : R.string.browse_video_hint;
        }

        @Override
        int buttonText() {
            return R.string.browse;
        }
    }
}
