/*
 * Dialog fragment where the user sets the volume of a video's main audio and of an added external
 * audio track, chooses whether the added audio repeats, and picks a trimmed interval of that
 * audio. newInstance packs the starting values into arguments and shows the dialog after removing
 * any earlier one with the same tag. onCreateDialog binds the views, loads those arguments and
 * wires the controls. The interval button opens AudioTrimActivity, and its result updates the trim
 * path and time range. OK stores the current interval and trim path as the restore point, Cancel
 * rolls back to it, and callers read the outcome through the getters.
 */
package com.lannoza.audiovideoeditor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvolix.audiocutter.activity.AudioTrimActivity;
import com.lannoza.audiovideoeditor.R;

import java.io.File;
import java.util.Locale;

import app.media2.MediaIntents;

import app.util.FileUtils;

public class VideoTransExtAudMoreOpts extends DialogFragment {
    /**
     * Request code that onActivityResult matches to recognise the trimmer's result.
     */
    private static final int REQUEST_CHANGE_INTERVAL = 121000;
    private static final String FRAGMENT_TAG = "VideoTransExtAudMoreOpts";
    private static final String ARG_MAIN_AUDIO_VOLUME = "ARG_MAIN_AUDIO_VOLUME";
    private static final String ARG_ADDED_AUDIO_VOLUME = "ARG_ADDED_AUDIO_VOLUME";
    private static final String ARG_REPEAT_AUDIO = "ARG_REPEAT_AUDIO";
    private static final String ARG_HAS_MAIN_AUDIO = "ARG_HAS_MAIN_AUDIO";
    private static final String ARG_START_TIME = "ARG_START_TIME";
    private static final String ARG_END_TIME = "ARG_END_TIME";
    private static final String ARG_EXTERNAL_AUDIO_PATH = "ARG_EXTERNAL_AUDIO_PATH";
    private static final String ARG_TRIM_EXTERNAL_AUDIO_PATH = "ARG_TRIM_EXTERNAL_AUDIO_PATH";
    // Working folder handed to the audio trimmer
    private static File cacheDir;
    @BindView(R.id.change_interval)
    Button mChangeInterval;
    @BindView(R.id.chk_repeat_audio)
    CheckBox mChkRepeatAudio;
    @BindView(R.id.end_time)
    TextView mEndTime;
    @BindView(R.id.interval_content)
    LinearLayout mIntervalContent;
    @BindView(R.id.main_audio_volume_content)
    LinearLayout mMainAudioVolumeContent;
    @BindView(R.id.linear_repeat_audio)
    LinearLayout mRepeatAudio;
    @BindView(R.id.start_time)
    TextView mStartTime;
    private int addedAudioVolume;
    private String externalAudioPath;
    private int mainAudioVolume;
    @BindView(R.id.added_audio_volume_progress_txt)
    TextView mAddedAudioVolumePrecent;
    @BindView(R.id.main_audio_volume_progress_txt)
    TextView mMainAudioVolumePrecent;
    @BindView(R.id.added_audio_volume_seek)
    SeekBar mAddedAudioVolumeSeek;
    @BindView(R.id.main_audio_volume_seek)
    SeekBar mMainAudioVolumeSeek;
    /**
     * -1 means no range yet; updateTimeRange clamps it to 0 before it is shown.
     */
    private long startTime = -1;
    private long endTime = -1;
    private String trimExternalAudioPath;
    /**
     * Restore point for Cancel: set when the dialog is created and replaced each time OK is
     * pressed.
     */
    private String savedTrimPath;
    private long savedStartTime;
    private long savedEndTime;
    /**
     * Shared by both seek bars and told apart by view id; it stores the progress as the volume and
     * shows it as a percentage, for example 75 becomes "75%". fromUser is ignored, so setProgress
     * calls in code also update the stored volume.
     */
    private SeekBar.OnSeekBarChangeListener volumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.added_audio_volume_seek:
                    addedAudioVolume = progress;
                    mAddedAudioVolumePrecent.setText(String.format(Locale.US, "%d%%", progress));
                    break;
                case R.id.main_audio_volume_seek:
                    mainAudioVolume = progress;
                    mMainAudioVolumePrecent.setText(String.format(Locale.US, "%d%%", progress));
                    break;
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Deletes the trim working folder. It uses the static cacheDir if a dialog has already set it,
     * otherwise it rebuilds the same path from context, and it does nothing when both are null.
     */
    public static void clearCache(Context context) {
        File path = cacheDir;
        if (path == null) {
            if (context == null) {
                return;
            }
            path = new File(context.getFilesDir(), ".TransTrim/");
        }
        FileUtils.deleteFolder(path.getPath());
    }

    /**
     * Clamps before storing: a negative start becomes 0 and an end below start becomes start, so
     * (-1, -1) gives 0 to 0 and (5000, 3000) gives 5000 to 5000. Both fields are written and shown
     * as HH:mm:ss.SS.
     */
    private void updateTimeRange(long start, long end) {
        if (start < 0) {
            start = 0;
        }
        if (end < start) {
            end = start;
        }
        startTime = start;
        endTime = end;
        mStartTime.setText(MediaIntents.formatTime("HH:mm:ss.SS", startTime));
        mEndTime.setText(MediaIntents.formatTime("HH:mm:ss.SS", endTime));
    }

    /**
     * Arguments are read back by onCreateDialog and again by the Cancel handler. Making the dialog
     * non-cancelable means it closes only through its OK and Cancel buttons.
     */
    public static VideoTransExtAudMoreOpts newInstance(Activity activity,
                                                       int transcodeVideoMainAudioVolume,
                                                       int transcodeVideoAddedAudioVolume,
                                                       String externalAudioPath,
                                                       String trimExternalAudioPath,
                                                       long startTime,
                                                       long endTime,
                                                       boolean repeatAudio,
                                                       boolean hasMainAudio) {

        Bundle bundle = new Bundle();
        bundle.putInt(ARG_MAIN_AUDIO_VOLUME, transcodeVideoMainAudioVolume);
        bundle.putInt(ARG_ADDED_AUDIO_VOLUME, transcodeVideoAddedAudioVolume);
        bundle.putBoolean(ARG_REPEAT_AUDIO, repeatAudio);
        bundle.putBoolean(ARG_HAS_MAIN_AUDIO, hasMainAudio);
        bundle.putLong(ARG_START_TIME, startTime);
        bundle.putLong(ARG_END_TIME, endTime);
        bundle.putString(ARG_EXTERNAL_AUDIO_PATH, externalAudioPath);
        bundle.putString(ARG_TRIM_EXTERNAL_AUDIO_PATH, trimExternalAudioPath);

        VideoTransExtAudMoreOpts fragment = new VideoTransExtAudMoreOpts();
        fragment.setArguments(bundle);

        FragmentManager fm = activity.getFragmentManager();
        dismissExisting(fm, FRAGMENT_TAG);
        fragment.setCancelable(false);
        fragment.show(fm, FRAGMENT_TAG);
        return fragment;
    }

    /**
     * Any fragment found under the tag is cast to DialogFragment, so only dialog fragments may use
     * it; it is dismissed and then removed in a separate transaction.
     */
    private static void dismissExisting(FragmentManager fm, String tag) {
        Fragment existing = fm.findFragmentByTag(tag);
        if (existing != null) {
            DialogFragment dialogFragment = (DialogFragment) existing;
            dialogFragment.dismiss();
            fm.beginTransaction().remove(existing).commit();
        }
    }

    public static VideoTransExtAudMoreOpts newInstanceWithDefaults(Activity activity,
                                                                   String externalAudioPath,
                                                                   long startTime,
                                                                   long endTime,
                                                                   boolean hasAudio) {

        // Defaults: both volumes 100, no trim path yet, repeat on.
        return newInstance(activity, 100, 100, externalAudioPath, null, startTime, endTime, true, hasAudio);
    }

    public int getMainAudioVolume() {
        return mainAudioVolume;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTrimExternalAudioPath() {
        // With no trimmed file, the untrimmed external audio path is returned.
        return trimExternalAudioPath == null ? externalAudioPath : trimExternalAudioPath;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getAddedAudioVolume() {
        return addedAudioVolume;
    }

    public boolean isRepeatAudio() {
        // Reads the checkbox itself, so it only works while the views are bound.
        return mChkRepeatAudio.isChecked();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a matching request code, an OK result and non-null data are handled; anything else
        // leaves the range and trim path unchanged.
        if (requestCode == REQUEST_CHANGE_INTERVAL && resultCode == Activity.RESULT_OK && data != null) {
            long start = data.getLongExtra("EXTRA_START_POS", -1);
            long duration = data.getLongExtra("EXTRA_DURATION", -1);
            Uri transPath = data.getData();
            trimExternalAudioPath = FileUtils.getFilePath(getActivity(), transPath);
            // End is start plus duration, so start 2000 and duration 5000 give 2000 to 7000. If
            // both extras are missing, -1 + -1 = -2 is clamped to 0 to 0.
            updateTimeRange(start, start + duration);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View customView = inflater.inflate(R.layout.transcode_extrnal_audio_more_options_alert, null);
        // Fills the annotated view fields from the inflated layout; it must run before the
        // listeners below use those fields.
        ButterKnife.bind(this, customView);

        // Tapping anywhere on the row toggles the checkbox.
        mRepeatAudio.setOnClickListener(v -> mChkRepeatAudio.toggle());

        mAddedAudioVolumeSeek.setOnSeekBarChangeListener(volumeChangeListener);
        mMainAudioVolumeSeek.setOnSeekBarChangeListener(volumeChangeListener);
        mChangeInterval.setOnClickListener(v -> {
            // cacheDir is assigned further down in this method, so it is set before this click
            // handler can run.
            Intent intent = AudioTrimActivity.getTrimIntent(getActivity(), externalAudioPath, cacheDir.getPath(), startTime, endTime, true);
            startActivityForResult(intent, REQUEST_CHANGE_INTERVAL);
        });

        final Bundle arguments = getArguments();
        // Repeat is on when there are no arguments or the key is absent.
        mChkRepeatAudio.setChecked(arguments == null || arguments.getBoolean(ARG_REPEAT_AUDIO, true));
        if(arguments != null){
            // setProgress fires the shared listener and so sets the volume fields. The explicit
            // text updates cover a value equal to the current progress, where no callback runs.
            mAddedAudioVolumeSeek.setProgress(arguments.getInt(ARG_ADDED_AUDIO_VOLUME, 100));
            mMainAudioVolumeSeek.setProgress(arguments.getInt(ARG_MAIN_AUDIO_VOLUME, 100));
            mMainAudioVolumePrecent.setText(String.format(Locale.US, "%d%%", mMainAudioVolumeSeek.getProgress()));
            mAddedAudioVolumePrecent.setText(String.format(Locale.US, "%d%%", mAddedAudioVolumeSeek.getProgress()));
            // The main-audio volume row is hidden unless the arguments say the video has main
            // audio (the key defaults to false).
            mMainAudioVolumeContent.setVisibility(arguments.getBoolean(ARG_HAS_MAIN_AUDIO) ? View.VISIBLE : View.GONE);
            startTime = arguments.getLong(ARG_START_TIME);
            endTime = arguments.getLong(ARG_END_TIME);
            externalAudioPath = arguments.getString(ARG_EXTERNAL_AUDIO_PATH);
            trimExternalAudioPath = arguments.getString(ARG_TRIM_EXTERNAL_AUDIO_PATH);
        }

        mIntervalContent.setVisibility(View.INVISIBLE);
        updateTimeRange(startTime, endTime);

        // The first restore point is the clamped range from the arguments.
        savedStartTime = startTime;
        savedEndTime = endTime;

        // Looks up the same view as mIntervalContent; this setting replaces the INVISIBLE above,
        // so the row is gone with no external path and visible otherwise.
        LinearLayout layoutInterval = customView.findViewById(R.id.interval_content);
        layoutInterval.setVisibility(TextUtils.isEmpty(externalAudioPath) ? View.GONE : View.VISIBLE);

        // Stored statically so clearCache and the trimmer use the same folder.
        cacheDir = new File(getActivity().getFilesDir(), ".TransTrim/");
        // With no trimmed file yet, the full external audio counts as the trimmed one.
        if (trimExternalAudioPath == null) {
            trimExternalAudioPath = externalAudioPath;
        }
        savedTrimPath = trimExternalAudioPath;

        return new AlertDialog.Builder(getActivity()).setView(customView)
                        .setTitle(R.string.transcode_external_audio_more_options_title)
                        .setPositiveButton(android.R.string.ok, (DialogInterface dialog, int which) -> {
                            // Makes the current interval and trim path the new restore point for
                            // later Cancel presses.
                            savedStartTime = startTime;
                            savedEndTime = endTime;
                            savedTrimPath = trimExternalAudioPath;
                        })
                        .setNegativeButton(R.string.cancel, (DialogInterface dialog, int which) -> {
                            // Repeat and volumes go back to the argument values, not to values
                            // accepted with OK, while the interval and trim path go back to the
                            // last OK or initial snapshot.
                            Bundle args = getArguments();

                            mChkRepeatAudio.setChecked(args == null?
                                    true : args.getBoolean(ARG_REPEAT_AUDIO, true));
                            if (args != null) {
                                mAddedAudioVolumeSeek.setProgress(args.getInt(ARG_ADDED_AUDIO_VOLUME, 100));
                                mMainAudioVolumeSeek.setProgress(args.getInt(ARG_MAIN_AUDIO_VOLUME, 100));
                            }
                            trimExternalAudioPath = savedTrimPath;
                            updateTimeRange(savedStartTime, savedEndTime);
                        })
                        .setCancelable(false) .create();
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // Removes any dialog already shown under this tag before showing this one.
        dismissExisting(fm, tag);
        super.show(fm, tag);
    }
}
