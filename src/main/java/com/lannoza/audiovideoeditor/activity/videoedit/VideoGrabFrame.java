/*
 * Loads a video passed as the launching intent's data URI, plays it in a trimmable video view, and
 * hands its path to a frame-grabber widget. Tapping a grabbed thumbnail opens the frames in a
 * gallery, and long-pressing one saves it as a JPEG. Control runs from onCreate to setupControls,
 * which attaches the listeners, then to loadVideoFromIntent and its scan callback, then to
 * initVideoPlayer. From there the prepared or error listener leads to the guide dialog, which can
 * open the trimmer, and the trimmer's result sets the grabbing time range. The callbacks share
 * resumePosition, progressDialog and three boolean flags.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvolix.envideoview.EnVideoView;
import com.galvolix.videotrimmer.VidTrimmer;
import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.activity.VideoGalleryActivity;
import com.lannoza.audiovideoeditor.widget.VideoFramesGrabber;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.main.MainToolbarActivity;

import audio.effects.MediaConfig;

import app.media2.MediaIntents;
import app.media2.VideoThumbnails;

import app.export.ExportFileDialog;


import ffmpeg.EffectParams;

import util.AppFlags;
import app.util.FileUtils;

public class VideoGrabFrame extends MainToolbarActivity {

    /**
     * Parallel arrays indexed by spinner position. Slot 0's label is overwritten with the
     * localized "no limit" text in setupControls, and its value 0 is what the grabber receives for
     * that choice.
     */
    private static final String[] frameCountLabels = new String[] {"", "10", "15", "30", "60", "100", "120", "160", "200"};
    private static final Integer[] frameCountValues = new Integer[] {0, 10, 15, 30, 60, 100, 120, 160, 200};

    @BindView(R.id.layout_surface_view)
    EnVideoView mEnVideoView;
    @BindView(R.id.frames_grabber)
    VideoFramesGrabber mFramesGrabber;
    @BindView(R.id.frame_count_spinner)
    AppCompatSpinner mFramesCountSpinner;

    /**
     * Set only after a successful scan; initVideoPlayer and the trim click both dereference it.
     */
    private MediaConfig videoInfo;
    /**
     * Keeps the automatic trim click that follows the guide to at most once per activity instance.
     */
    private boolean startupHintShown = false;
    /**
     * Makes the guide dialog appear automatically only once, whether reached through preparation
     * or through the playback error dialog's continue button.
     */
    private boolean guideShown = false;
    /**
     * Once any range has been applied, cancelling the trimmer later no longer resets the grabber
     * to the default range.
     */
    private boolean rangeApplied;
    /**
     * Playback position in milliseconds, restored in onResume and set on prepare, on pause and
     * from the trimmer result.
     */
    private int resumePosition;
    private ProgressDialog progressDialog;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_video_grab_frame);
        setTitle(R.string.grab_frame_title);

        ButterKnife.bind(this);

        // Holds the guide opt-out flag read and written by showGuideDialog.
        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // Listeners must be attached before setVideoPath starts preparation, or the prepared and
        // error callbacks could be missed.
        setupControls();

        loadVideoFromIntent(getIntent());
    }

    /**
     * A null intent ends the activity with a toast. Otherwise the resolved path is scanned, and
     * only the first result is used.
     */
    private void loadVideoFromIntent(final Intent intent) {
        if (intent == null) {
            Toast.makeText(getApplicationContext(), R.string.invalid_data, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            String paths[] = {FileUtils.getPathFromUri(this, intent.getData())};
            VideoThumbnails.scanPathsWithProgress(this, new VideoThumbnails.Callback() {
                @Override
                public void onComplete(EffectParams... params) {
                    EffectParams param = params[0];
                    // An unreadable file leads to an error dialog that finishes the activity
                    // however it is closed.
                    if (param == null || !param.isValid()) {
                        VideoGrabFrame.this.showErrorDialog(getResources().getQuantityString(R.plurals.read_file_error, 1));
                        return;
                    }
                    VideoGrabFrame.this.videoInfo = MediaConfig.fromParams(VideoGrabFrame.this, param);
                    VideoGrabFrame.this.initVideoPlayer();
                }

                @Override
                public void onError() {
                    VideoGrabFrame.this.showErrorDialog(getResources().getQuantityString(R.plurals.read_file_error, 1));
                }
            }, paths);
        }
    }

    private void initVideoPlayer() {
        this.setToolbarTitle(videoInfo.getBaseName());
        String videoPath = videoInfo.getSourcePath();
        mFramesGrabber.setVideoPath(videoInfo.getSourcePath());

        // Not cancellable by the user; it is dismissed by the prepared or error listener, or in
        // onDestroy.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.progress_dialog_preparing_video));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        // With no source path the activity finishes; dismissing the never-shown dialog is
        // harmless.
        if (videoPath == null) {
            progressDialog.dismiss();
            finish();
        } else {
            // The 0 and 5000 passed here match the default range the grabber falls back to in
            // onActivityResult.
            mEnVideoView.initTrim((int) videoInfo.getDuration(), 0, 5000);

            // Showing a window on a finishing activity would fail, so the dialog is skipped then.
            if (!this.isFinishing()) {
                progressDialog.show();
            }
            mEnVideoView.setVideoPath(videoPath);
        }
    }

    private void pauseVideo() {
        mEnVideoView.pause();
    }



    /**
     * Copies the frame into the public pictures folder and reports the result.
     */
    public static void saveFrameToGallery(Context context, String imagePath) {
        // One timestamp supplies both the file name and the MediaStore dates. The name follows
        // frame_yyyyMMdd-HHmmss.jpg, so two saves within the same second get the same name.
        long now = System.currentTimeMillis();

        String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date(now));
        String fileName = String.format("frame_%s.jpg", timeStamp);

        String directoryName = "Audio Video Editor/Grab Video Frame";

        File storageDir = null;
        // Under scoped storage the public Pictures folder is used; otherwise the app's export
        // root.
        if (AppFlags.isScopedStorage())
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        else
            storageDir = ExportFileDialog.externalRoot;
        File dir = new File(storageDir, directoryName);
        // Used as the copy target only in the legacy branch, but its path is also passed to the
        // media scanner in both branches.
        File out = new File(dir.getPath(), fileName);
        ContentResolver resolver = context.getContentResolver();
        boolean success = false;
        // Inserts a pending MediaStore row under Pictures/<directoryName>, copies the bytes into
        // it, then either publishes the row or deletes it so no empty entry is left behind.
        if (AppFlags.isScopedStorage()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + directoryName);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // MediaStore dates are in seconds, so 12345678 ms becomes 12345.
            values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
            values.put(MediaStore.Video.Media.IS_PENDING, 1);
            Uri external = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            success = FileUtils.copyFileToUri(context, imagePath, external);
            if (success) {
                values.clear();
                // Clearing the pending flag makes the finished image visible to other apps.
                values.put(MediaStore.Video.Media.IS_PENDING, 0);
                resolver.update(external, values, null, null);
            } else if (external != null) {
                resolver.delete(external, null, null);
            }
        } else {
            success = FileUtils.copyFileToUri(context, imagePath, Uri.fromFile(out));
        }

        if (success) {
            MediaIntents.showToast(context.getApplicationContext(), R.string.grab_frame_saved_successfull, true);
            MediaIntents.notifyMediaScanner(context, out.getAbsolutePath());
        } else {
            MediaIntents.showToast(context.getApplicationContext(), R.string.grab_frame_saved_fail, true);
        }
    }

    @Override
    public boolean shouldCreateMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.grab_frame_menu, menu);
        return true;
    }

    private void setupControls() {
        // Replaces the empty placeholder label before the adapter reads the array.
        frameCountLabels[0] = getString(R.string.grab_frame_no_limit);
        ArrayAdapter dataAdapter = new ArrayAdapter(this, R.layout.white_spinner_dropdown_item, android.R.id.text1, frameCountLabels);
        dataAdapter.setDropDownViewResource(R.layout.black_spinner_item);
        mFramesCountSpinner.setAdapter(dataAdapter);

        mFramesCountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into frameCountValues; for example, position 3 gives
                // a limit of 30 frames, and position 0 gives 0 for no limit.
                mFramesGrabber.setMaxNumFrames(frameCountValues[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Starts with the "no limit" choice.
        mFramesCountSpinner.setSelection(0);

        mFramesGrabber.setOnThumbClickListener(new VideoFramesGrabber.ThumbClickListener() {
            @Override
            public void onThumbClick(int position, File thumb) {
                // Passes the whole frame list so the gallery can page from the tapped index.
                String[] frames = mFramesGrabber.getFrames();
                startActivity(VideoGalleryActivity.newIntent(VideoGrabFrame.this, frames, position));
            }

            @Override
            public void onThumbLongClick(int position, File thumb) {
                VideoGrabFrame.saveFrameToGallery(VideoGrabFrame.this, thumb.getAbsolutePath());
            }
        });

        mEnVideoView.addOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override public void onPrepared(MediaPlayer player) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // Seeks 200 ms in, unless the clip is 200 ms or shorter; for example, a 150 ms
                // clip seeks to 0 and a 10 s clip to 200.
                resumePosition = mEnVideoView.getTotalDuration() <= 200 ? 0 : 200;
                mEnVideoView.seekTo(resumePosition);
                if (!guideShown) {
                    showGuideDialog(false);
                    guideShown = true;
                }
            }
        });

        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener.
        mEnVideoView.addOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                if(progressDialog != null)
                    progressDialog.dismiss();

                AlertDialog dialog = new AlertDialog.Builder(VideoGrabFrame.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                        .setTitle(R.string.unable_play_video_title)
                        .setMessage(getString(R.string.unable_play_video_but_still_continue_message, getString(R.string.unable_to_play_video_grab_frame_action)))
                        .setPositiveButton(R.string.continue_txt, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                if (!guideShown) {
                                    showGuideDialog(false);
                                    guideShown = true;
                                }
                            }
                        })
                        .setNegativeButton(R.string.back_to_list, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .create();

                if (!VideoGrabFrame.this.isFinishing()) {
                    dialog.show();
                }
                return true;
            }
        });

        // Pauses first so playback does not run behind the trimmer. The current start and end
        // positions are passed in, and the result returns with request code 11000.
        mEnVideoView.setOnTrimClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                VideoGrabFrame.this.pauseVideo();

                Intent i = VidTrimmer.createIntent(VideoGrabFrame.this, videoInfo.getSourcePath(),
                        mEnVideoView.getTotalDuration(), 1000 ,5000,
                        mEnVideoView.getStartPosition(), mEnVideoView.getEndPosition(),
                        getString(R.string.trim_view_video_btn_txt), videoInfo.getBaseName());
                VideoGrabFrame.this.startActivityForResult(i, 11000);
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A trim result is accepted only with start ≥ 0 and length ≥ 1000 ms. The player reloads
        // exactly that span, while the grabber range starts 500 ms earlier (but not below 0) and
        // keeps the same length. For example, start 3000 with length 2000 gives player 3000–5000,
        // grabber 2500–4500 and resume 3000; start 300 gives grabber 0–2000.
        if (requestCode == 11000) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int startPosition = data.getIntExtra("EXTRA_TRIM_START_POSITION", -1);
                int trimTime = data.getIntExtra("EXTRA_TRIM_TIME", -1);
                if (startPosition >= 0 && trimTime >= 1000) {
                    resumePosition = (startPosition >= 200) ? startPosition : 200;
                    mEnVideoView.reloadVideo(startPosition, startPosition + trimTime);
                    startPosition = (startPosition - 500 >= 0) ? startPosition - 500 : 0;
                    mFramesGrabber.setTimeRange(startPosition, startPosition + trimTime);
                    rangeApplied = true;
                }
            } else if (!rangeApplied) {
                mFramesGrabber.setTimeRange(0, 5000);
                rangeApplied = true;
            }
        }
    }

    /**
     * OK and any other dismissal, including Back since the dialog is cancellable, all finish the
     * activity.
     */
    private void showErrorDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {@Override public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }})
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .setCancelable(true)
                .create();

        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * forced is true only from the menu. A non-forced call respects the stored opt-out, and when
     * the dialog is suppressed it goes straight to the trimmer the first time.
     */
    private void showGuideDialog(final boolean forced) {
        boolean showAgain = preferences.getBoolean("SHOW_GUIDE_ALERT_AGAIN_KEY", true);
        if (!showAgain && !forced) {
            if (!startupHintShown) {
                mEnVideoView.performTrimClick();
                startupHintShown = true;
            }
            return;
        }

        final View view = LayoutInflater.from(this).inflate(R.layout.video_grab_frame_guide_alert, null);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.chk_dont_show_again);

        checkBox.setChecked(false);
        view.findViewById(R.id.dont_show_again).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                checkBox.toggle();
            }
        });
        // The menu version hides the opt-out row, and its OK button neither changes the preference
        // nor opens the trimmer.
        if (forced) {
            view.findViewById(R.id.dont_show_again).setVisibility(View.GONE);
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setTitle(R.string.grab_frame_guid_alert_title)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {@Override public void onClick(DialogInterface dialog, int which) {
                            if (forced) {
                                return;
                            }
                            // Stores the inverse of the checkbox; commit writes synchronously.
                            preferences.edit().putBoolean("SHOW_GUIDE_ALERT_AGAIN_KEY", !checkBox.isChecked()).commit();
                            if (!startupHintShown) {
                                mEnVideoView.performTrimClick();
                                startupHintShown = true;
                            }
                        }})
                .setCancelable(forced)
                .create();

        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.show_guide:
                showGuideDialog(true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Releases the player, stops any grabbing in progress and dismisses the dialog so no window
     * outlives the activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        pauseVideo();
        mEnVideoView.stopPlayback();
        mFramesGrabber.cancel();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Saves the position clamped to at least 200 ms; for example, pausing at 50 ms stores 200.
     */
    @Override protected void onPause() {
        super.onPause();
        pauseVideo();
        resumePosition = mEnVideoView.getCurrentPosition();
        resumePosition = (resumePosition >= 200) ? resumePosition : 200;
    }

    @Override protected void onResume() {
        super.onResume();
        mEnVideoView.seekTo(resumePosition);
    }

}
