/*
 * onCreate reads the extras and wires up the preview and the trim button. trim reads the selected
 * range, builds an ffmpeg command and runs it on a new thread. onTrimmed, posted back to the UI
 * thread, re-enables the button and then returns the file or reports it. ffmpegProcess and
 * destroyed are shared between that worker and the UI thread. They let onDestroy stop a cut still
 * in progress, and let the worker kill a process that only starts after the screen is gone.
 */
package com.galvolix.audiocutter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.galvolix.audioeffects.audiopreview.AudioPreview;
import com.lannoza.audiovideoeditor.R;

import java.io.File;
import java.util.Locale;

import app.main.MainToolbarActivity;
import app.media2.MediaIntents;
import app.media2.VideoThumbnails;
import app.util.FileUtils;
import ffmpeg.FFmpegCommand;
import ffmpeg.FfmpegListener;

/**
 * Trims an audio file: the range is picked on the AudioPreview range bar (which allows at most
 * 30 s), ffmpeg writes the cut into the given folder, and the result carries the cut file as data
 * with EXTRA_START_POS and EXTRA_DURATION in milliseconds (long).
 */
public class AudioTrimActivity extends MainToolbarActivity {

    /**
     * Extra keys, used only between createIntent and onCreate.
     */
    private static final String ARG_PATH = "ARG_PATH";
    private static final String ARG_SAVE_DIR = "ARG_SAVE_DIR";
    private static final String ARG_START_MS = "ARG_START_MS";
    private static final String ARG_END_MS = "ARG_END_MS";
    private static final String ARG_RETURN_RESULT = "ARG_RETURN_RESULT";

    private AudioPreview audioPreview;
    private View trimButton;
    private View trimProgress;

    private String path;
    private String saveDir;
    private boolean returnResult;

    /**
     * Set on the worker thread once ffmpeg starts and cleared in onTrimmed; read by onDestroy on
     * the UI thread.
     */
    private volatile Process ffmpegProcess;
    /**
     * Set in onDestroy and checked when the process starts, which covers a destroy that came
     * before ffmpegProcess was set.
     */
    private volatile boolean destroyed;

    /**
     * startMs and endMs select the range shown first; an end not after the start (-1/-1, 0/0)
     * keeps the preview's own first range. With returnResult the cut is handed back with
     * setResult and the screen closes; without it the screen stays and shows where the cut went.
     */
    public static Intent createIntent(Context context, String path, String saveDir, long startMs, long endMs,
                                      boolean returnResult) {
        Intent intent = new Intent(context, AudioTrimActivity.class);
        intent.putExtra(ARG_PATH, path);
        intent.putExtra(ARG_SAVE_DIR, saveDir);
        intent.putExtra(ARG_START_MS, startMs);
        intent.putExtra(ARG_END_MS, endMs);
        intent.putExtra(ARG_RETURN_RESULT, returnResult);
        return intent;
    }

    /**
     * Builds the same intent as createIntent, with the activity as the context.
     */
    public static Intent getTrimIntent(Activity activity, String path, String saveDir, long startMs, long endMs,
                                       boolean returnResult) {
        return createIntent(activity, path, saveDir, startMs, endMs, returnResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_trim);
        setTitle(R.string.audeffect_trim);
        Intent intent = getIntent();
        path = intent.getStringExtra(ARG_PATH);
        saveDir = intent.getStringExtra(ARG_SAVE_DIR);
        // An intent without this extra defaults to returning the result.
        returnResult = intent.getBooleanExtra(ARG_RETURN_RESULT, true);
        // Both default to -1 when missing, which fails the endMs > startMs test below.
        final long startMs = intent.getLongExtra(ARG_START_MS, -1);
        final long endMs = intent.getLongExtra(ARG_END_MS, -1);

        audioPreview = findViewById(R.id.audio_preview);
        trimButton = findViewById(R.id.trim_button);
        trimProgress = findViewById(R.id.trim_progress);
        audioPreview.setOnMediaPlayerInitiated(new AudioPreview.MediaInitListener() {
            @Override
            public void onInitialized(boolean totalDurationAvailable) {
                // The range is applied from the initialised callback: with startMs 2000 and endMs
                // 5000 the bar opens on 2 s to 5 s.
                if (endMs > startMs)
                    audioPreview.setSelectedRange(startMs, endMs);
            }
        });
        audioPreview.setSource(Uri.fromFile(new File(path)), 0);
        trimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trim();
            }
        });
    }

    private static String seconds(long ms) {
        // Locale.US keeps the decimal separator a dot for ffmpeg: 1500 ms gives "1.500".
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }

    /**
     * Cuts the selected range into saveDir as name_start_end with the source's extension, on a
     * worker thread.
     */
    private void trim() {
        final long start = audioPreview.getStartSeek();
        // With seek positions 2000 and 5000 the cut is 3000 ms long.
        final long duration = audioPreview.getEndSeek() - start;
        audioPreview.pausePlayback();
        String extension = FileUtils.getExtension(path);
        File dir = new File(saveDir);
        // The result of mkdirs is ignored; it also returns false when the folder already exists.
        dir.mkdirs();
        // The name carries the start and end in ms, e.g. _2000_5000 for a cut from 2 s to 5 s. A
        // source with no extension is written with .mp3.
        final File out = new File(dir, FileUtils.stripExtension(path) + "_" + start + "_" + (start + duration)
                + (extension.isEmpty() ? ".mp3" : extension));
        // -ss and -t come before -i, so they apply to the input; -vn drops any video stream from
        // the output.
        final FFmpegCommand command = new FFmpegCommand.FfmpegCommandBuilder().reset()
                .addOption("-ss", seconds(start))
                .addOption("-t", seconds(duration))
                .addOption("-i", path)
                .addFlag("-vn")
                .setOutput(out.getPath(), true)
                .build();
        // Disabled so a second cut cannot start while this one runs; onTrimmed enables it again.
        trimButton.setEnabled(false);
        trimProgress.setVisibility(View.VISIBLE);
        // The worker is given the application context, not the activity.
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoThumbnails.processMedia(context, command, new FfmpegListener() {
                    @Override
                    public void onProcessStarted(Process process) {
                        // The process is stored first and destroyed is checked after. onDestroy
                        // may have run while ffmpegProcess was still null, and in that case the
                        // process is killed here.
                        ffmpegProcess = process;
                        if (destroyed)
                            process.destroy();
                    }

                    @Override
                    public void onFinished(final int exitCode) {
                        // onTrimmed touches views, so it is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any non-zero exit, including one from a process killed in
                                // onDestroy, is passed as a null file and reported as failure.
                                onTrimmed(exitCode == 0 ? out : null, start, duration);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    private void onTrimmed(File out, long start, long duration) {
        ffmpegProcess = null;
        // Once the screen is finishing, the button, the progress view and the result are left
        // alone.
        if (isFinishing())
            return;
        trimButton.setEnabled(true);
        trimProgress.setVisibility(View.GONE);
        if (out == null) {
            MediaIntents.showToast(this, R.string.trim_failed, false);
            return;
        }
        if (returnResult) {
            Intent data = new Intent();
            data.setData(Uri.fromFile(out));
            // Both values are the millisecond longs computed in trim, not read again from the
            // preview.
            data.putExtra("EXTRA_START_POS", start);
            data.putExtra("EXTRA_DURATION", duration);
            setResult(RESULT_OK, data);
            finish();
        } else {
            MediaIntents.showToast(this, getString(R.string.trim_saved, out.getPath()), true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        audioPreview.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        audioPreview.resume();
    }

    @Override
    protected void onDestroy() {
        audioPreview.release();
        // A cut still running is stopped; its partial output is left for the next run to overwrite.
        destroyed = true;
        if (ffmpegProcess != null)
            ffmpegProcess.destroy();
        super.onDestroy();
    }
}
