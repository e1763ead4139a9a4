/*
 * Subclasses choose the intent, hint text and button label for a media type, and this class builds
 * the page and handles the round trip. The chosen app is started for a result, and a returned Uri
 * that resolves to a path goes to the hosting activity, which must implement
 * MediaPickerItem.SelectionListener.
 */
package picker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lannoza.audiovideoeditor.R;

import app.media2.MediaIntents;
import app.util.FileUtils;

/**
 * A picker page that gets the file from another app (a file chooser or a recorder): its button,
 * or a tap on its tab while it is shown, opens the app; the Uri it returns is turned into a path
 * and handed to the picker. ARG_MEDIA_TYPE is 0 for video, 1 for audio.
 */
abstract class IntentPageFragment extends Fragment implements MediaPickerItem {
    static final String ARG_MEDIA_TYPE = "ARG_MEDIA_TYPE";
    /**
     * The request code that matches the activity result back to openApp.
     */
    private static final int REQUEST_PICK = 2;

    abstract Intent createIntent(int mediaType);

    abstract int hintText(int mediaType);

    abstract int buttonText();

    /**
     * Pages are meant to be made through this method, since mediaType reads the argument it sets.
     */
    static <T extends Fragment> T withType(T fragment, int mediaType) {
        Bundle args = new Bundle();
        args.putInt(ARG_MEDIA_TYPE, mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * requireArguments throws when the fragment was created without arguments.
     */
    private int mediaType() {
        return requireArguments().getInt(ARG_MEDIA_TYPE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_intent_page, container, false);
        ((TextView) root.findViewById(R.id.page_hint)).setText(hintText(mediaType()));
        Button button = root.findViewById(R.id.page_button);
        button.setText(buttonText());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp();
            }
        });
        return root;
    }

    /**
     * When no app handles the intent, a toast is shown and nothing else happens.
     */
    void openApp() {
        try {
            startActivityForResult(createIntent(mediaType()), REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            MediaIntents.showToast(requireContext(), R.string.no_app, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled runs, other request codes and results without a Uri are ignored silently.
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // A Uri that gives no file path is reported with a toast and not passed on.
        String path = FileUtils.getPath(requireContext(), data.getData());
        if (path == null) {
            MediaIntents.showToast(requireContext(), R.string.unreadable_file, false);
            return;
        }
        ((MediaPickerItem.SelectionListener) requireActivity()).onMediaSelected(path);
    }

    /**
     * The page holds no selection, so nothing needs to be reset.
     */
    @Override
    public void onPageChanged() {
    }

    @Override
    public void onTabReselected() {
        openApp();
    }
}
