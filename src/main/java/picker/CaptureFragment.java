package picker;

import android.content.Intent;

import com.lannoza.audiovideoeditor.R;

/**
 * The Capture page: a new video from the camera app (VIDEO_CAPTURE, type 0) or a new sound
 * from the recorder app (RECORD_SOUND, type 1).
 */
public class CaptureFragment extends IntentPageFragment {

    public static CaptureFragment newInstance(int mediaType) {
        return withType(new CaptureFragment(), mediaType);
    }

    @Override
    Intent createIntent(int mediaType) {
        return new Intent(mediaType == 1 ? "android.provider.MediaStore.RECORD_SOUND" : "android.media.action.VIDEO_CAPTURE");
    }

    @Override
    int hintText(int mediaType) {
        return mediaType == 1 ? R.string.capture_audio_hint : R.string.capture_video_hint;
    }

    @Override
    int buttonText() {
        return R.string.capture;
    }
}
