/*
 * Shows a grid of still frames that ffmpeg takes from a time span of a video, and reports taps and
 * long presses on them. A caller sets the video path and then the time range. Each range or
 * frame-limit change starts a new extraction run on a background executor, keyed by this view.
 * Frames go as numbered JPEGs into a GrabFrames folder under the app's files. When the newest run
 * finishes, the main thread lists the folder, sorts it and refreshes the adapter. Frames show only
 * after the first size change has set up the grid and folder.
 */
package com.lannoza.audiovideoeditor.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.galvolix.audioeffects.effects.widget.AspectImageView;
import com.lannoza.audiovideoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ffmpeg.FFmpegCommand;
import ffmpeg.FfmpegListener;

import app.util.FileUtils;

import app.media2.VideoThumbnails;

import org.androidannotations.api.BackgroundExecutor;
import logging.Logger;
import app.media2.MediaIntents;

public class VideoFramesGrabber extends FrameLayout {

    private FrameAdapter adapter;
    private boolean cancelled;
    /**
     * Raw list of File objects. The adapter constructor creates it, and reloadFrames replaces it
     * with a freshly sorted list.
     */
    private List frames;
    /**
     * Maps each frame file to a string that changes on every reload; it is used as the Glide
     * signature.
     */
    private Map frameTimestamps;
    private GridView gridView;
    private LinearLayout loadingView;
    private Handler mainHandler;
    /**
     * Passed as -vframes when above 0; 0 or less adds no frame limit.
     */
    private int maxFrames = 0;
    private TextView noFramesView;
    /**
     * Absolute folder path ending in a slash, or null if the folder could not be made; frame file
     * names are appended to it directly.
     */
    private String outputDir;
    /**
     * This counts the latest extraction run until it finishes. The grid reloads only when it
     * drops back to 0, so superseded runs don't show half-written output.
     */
    private int pendingTasks;
    /**
     * Id of the latest extraction run; finish callbacks of earlier runs are ignored.
     */
    private int extractionRun;
    /**
     * Identity hash of this view, used as the executor task id so stopExtraction can cancel the
     * tasks this view queued.
     */
    private int sessionKey;
    private boolean sizeInitialized;
    private ThumbClickListener thumbClickListener;
    /**
     * -1 means unset. setVideoPath resets both, so a new range must follow a new path before
     * anything is extracted.
     */
    private int startTimeMs = -1, endTimeMs = -1;
    private String videoPath;
    /**
     * Set by the listener when ffmpeg starts, so stopExtraction can destroy it.
     */
    private Process ffmpegProcess;

    /**
     * The cancelled flag blocks later reloads and the restart on size change; then work stops and
     * the output folder is deleted.
     */
    public void cancel() {
        cancelled = true;
        stopExtraction();
        FileUtils.delete(outputDir);
    }

    private void extractFrames() {
        if (pendingTasks < 0) {
            pendingTasks = 0;
        }
        stopExtraction();
        // Stopped runs are dropped from the count, so only this run is pending.
        pendingTasks = 1;
        final int runId = ++extractionRun;
        // The folder is normally made on the first size change; a run asked for earlier makes it
        // here.
        if (outputDir == null) {
            prepareOutputDir();
        }
        // With no path, time or folder, the no-frames text shows and the pending count is undone,
        // because no finish callback will come.
        if (outputDir == null || videoPath == null || startTimeMs < 0 || endTimeMs < 0) {
            noFramesView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.INVISIBLE);
            pendingTasks--;
            return;
        }
        // Emptying the folder first means the later listing holds only this run's frames.
        FileUtils.cleanDirectory(new File(outputDir));
        noFramesView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.INVISIBLE);
        BackgroundExecutor.execute(new BackgroundExecutor.Task(String.valueOf(sessionKey), 0, "") {
            @Override
            public void execute() {
                FFmpegCommand.FfmpegCommandBuilder builder = new FFmpegCommand.FfmpegCommandBuilder();
                builder.addDefaults();
                // The start goes in as -ss ahead of the input only when above 0. The span goes in
                // as -t in seconds, so 2000 to 5500 ms gives 3.5.
                if (startTimeMs > 0) {
                    builder.addOption("-ss", MediaIntents.formatTime("HH:mm:ss.SS", startTimeMs));
                }
                builder.addOption("-i", videoPath);
                double d = (double) (endTimeMs - startTimeMs);
                builder.addOption("-t", "" + (d / 1000d));
                if (maxFrames > 0) {
                    builder.addOption("-vframes", "" + maxFrames);
                }
                // The %03d pattern numbers the output frame001.jpg, frame002.jpg and so on.
                builder.setOutput(outputDir + "frame%03d.jpg");
                // The callback carries this run's id, so a finish from a replaced run is dropped.
                VideoThumbnails.processMedia(getContext(), builder.build(), new ShellCallback(runId));
            }
        });
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_frames_grid_content, this);
        gridView = (GridView) findViewById(R.id.frames_grid_view);
        noFramesView = (TextView) findViewById(R.id.no_frames);
        loadingView = (LinearLayout) findViewById(R.id.frames_loading);
        noFramesView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        cancelled = false;
        sessionKey = System.identityHashCode(this);
    }

    private void prepareOutputDir() {
        File file = new File(getContext().getFilesDir(), "GrabFrames");
        String dir = null;
        // mkdirs returns false when the folder already exists, hence the exists check. The folder
        // is emptied either way; if neither call succeeds, outputDir becomes null.
        if (file.mkdirs() || file.exists()) {
            FileUtils.cleanDirectory(file);
            String absolutePath = file.getAbsolutePath();
            if (absolutePath.endsWith("/")) {
                dir = absolutePath;
            } else {
                dir = absolutePath + "/";
            }
        }
        outputDir = dir;
    }

    private void reloadFrames() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                frames.clear();
                frameTimestamps.clear();
                // This runs on the main thread after the newest run's finish.
                File[] files = new File(outputDir).listFiles();
                if (files == null || files.length == 0) {
                    noFramesView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.INVISIBLE);
                } else {
                    // Sorting by name length before name keeps numeric order past three digits, so
                    // frame999.jpg comes before frame1000.jpg.
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File a, File b) {
                            int byLength = a.getName().length() - b.getName().length();
                            return byLength != 0 ? byLength : a.getName().compareTo(b.getName());
                        }
                    });
                    frames = new ArrayList(Arrays.asList(files));
                    frameTimestamps.clear();
                    // A fresh key per file so Glide does not show stale thumbnails
                    for (File file : (List<File>) frames) {
                        frameTimestamps.put(file, String.valueOf(System.nanoTime()));
                    }
                    gridView.smoothScrollToPosition(0);
                    noFramesView.setVisibility(View.INVISIBLE);
                    loadingView.setVisibility(View.INVISIBLE);
                    gridView.setVisibility(View.VISIBLE);
                }
                // Called in both branches; after an empty listing, frames was already cleared, so
                // the grid shows nothing.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setUpGridView(int width) {
        // One dp in pixels. Four columns share the width with five one-dp gaps, two from padding
        // and three from spacing. At 1080 px and 3 px per dp, each column is (1080 - 15)/4 = 266
        // px.
        float oneDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics());
        gridView.setNumColumns(4);
        gridView.setColumnWidth((int) ((width - 5 * oneDp) / 4));
        gridView.setStretchMode(GridView.NO_STRETCH);
        this.gridView.setPadding((int) oneDp, -1, (int) oneDp, -1);
        this.gridView.setHorizontalSpacing((int) oneDp);
        this.gridView.setVerticalSpacing((int) oneDp);
        this.gridView.setPadding((int) oneDp, (int) oneDp, (int) oneDp, (int) oneDp);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                // Positions past the current list are ignored, since the list can change when a
                // reload lands.
                if (thumbClickListener != null && frames != null && position < frames.size()) {
                    thumbClickListener.onThumbClick(position, (File) frames.get(position));
                }
            }
        });
        this.gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
                // Returning false lets the long press go unhandled when no listener or frame
                // matches.
                if (thumbClickListener == null || frames == null || position >= frames.size()) {
                    return false;
                }
                thumbClickListener.onThumbLongClick(position, (File) frames.get(position));
                return true;
            }
        });
        adapter = new FrameAdapter();
        this.gridView.setAdapter(adapter);
    }

    /**
     * Absolute paths in grid order, or null if the list does not exist yet.
     */
    public String[] getFrames() {
        if (frames == null) {
            return null;
        }
        String[] paths = new String[frames.size()];
        int i = 0;
        for (File frame : (List<File>) frames) {
            paths[i] = frame.getAbsolutePath();
            i++;
        }
        return paths;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Runs once, on the first width change: sets up the grid and creates and cleans the output
        // dir, then restarts any extraction already set up.
        if (oldWidth != width && !sizeInitialized) {
            stopExtraction();
            setUpGridView(width);
            prepareOutputDir();
            sizeInitialized = true;
            if (!cancelled && videoPath != null && startTimeMs >= 0 && endTimeMs >= startTimeMs) {
                extractFrames();
            }
        }
    }

    /**
     * Extraction restarts at once when a path and a valid range are already set.
     */
    public void setMaxNumFrames(int maxNumFrames) {
        maxFrames = maxNumFrames;
        if (videoPath != null && startTimeMs >= 0 && endTimeMs >= startTimeMs) {
            extractFrames();
        }
    }

    public void setOnThumbClickListener(ThumbClickListener thumbClickListener) {
        this.thumbClickListener = thumbClickListener;
    }

    public void setTimeRange(int startTimeMs, int endTimeMs) {
        // A negative start or an end before the start is ignored and the previous range stays.
        if (startTimeMs >= 0 && endTimeMs >= startTimeMs) {
            this.startTimeMs = startTimeMs;
            this.endTimeMs = endTimeMs;
            extractFrames();
        }
    }

    public void setVideoPath(String path) {
        videoPath = path;
        endTimeMs = -1;
        startTimeMs = -1;
    }

    /**
     * Destroys the last started ffmpeg process and cancels this view's executor tasks; the true
     * flag lets running tasks be interrupted.
     */
    public void stopExtraction() {
        if (ffmpegProcess != null) {
            ffmpegProcess.destroy();
        }
        BackgroundExecutor.cancelAll(String.valueOf(sessionKey), true);
    }

    public VideoFramesGrabber(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Background callbacks post through this main-looper handler, so the counts and views
        // change only on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        initViews();
    }

    private class FrameAdapter extends BaseAdapter {
        FrameAdapter() {
            // Builds the frame list and timestamp map, so they exist once setUpGridView has run.
            frames = new ArrayList();
            frameTimestamps = new HashMap();
        }

        @Override
        public int getCount() {
            return frames == null ? 0 : frames.size();
        }

        @Override
        public File getItem(int position) {
            return (frames == null || position >= frames.size()) ? null : (File) frames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Cells are reused. New ones come from the item layout, whose root must be an
                // AspectImageView for the cast below.
                view = LayoutInflater.from(getContext()).inflate(R.layout.grab_video_frame_item, null);
            }
            File item = getItem(position);
            if (item != null) {
                // The per-reload signature makes Glide load the new file at a reused path instead
                // of a cached image.
                Glide.with(getContext()).load(item.getAbsoluteFile()).signature(new ObjectKey(frameTimestamps.get(item))).into((AspectImageView) view);
            }
            return view;
        }
    }

    private class ShellCallback extends FfmpegListener {
        private final int runId;

        ShellCallback(int runId) {
            this.runId = runId;
        }

        @Override
        public void onOutput(String line) {
            // ffmpeg output only goes to the log.
            Logger.log("GrabFramesShell::", line);
        }

        @Override
        public void onProcessStarted(Process process) {
            ffmpegProcess = process;
        }

        @Override
        public void onFinished(int exitCode) {
            // Counted on the main thread, where runs are started; superseded runs are ignored.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (runId != extractionRun) {
                        return;
                    }
                    // The exit code plays no part; whatever files the run left are listed.
                    pendingTasks--;
                    if (pendingTasks < 0) {
                        pendingTasks = 0;
                    }
                    // No reload happens after cancel or before the grid is set up.
                    if (pendingTasks == 0 && !cancelled && sizeInitialized) {
                        reloadFrames();
                    }
                }
            });
        }
    }

    public interface ThumbClickListener {
        /**
         * Both get the grid position and the frame file at it.
         */
        void onThumbClick(int position, File file);

        void onThumbLongClick(int position, File file);
    }
}
