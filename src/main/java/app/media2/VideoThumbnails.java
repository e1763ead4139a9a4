/*
 * Produces video frames as bitmaps and runs ffmpeg work for the app. Frame requests try
 * MediaMetadataRetriever first. If that fails, ffmpeg writes one frame to a JPEG in the files
 * directory, which BitmapUtils then decodes at a reduced size. scanPathsWithProgress shows a
 * progress dialog and hands the probing of paths to a BatchScanTask thread, whose results come
 * back on the main thread through Callback.
 */
package app.media2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ffmpeg.EffectParams;
import ffmpeg.FFmpegCommand;
import ffmpeg.FfmpegExecutor;
import ffmpeg.FfmpegListener;
import app.resourceids.StringIds;

public abstract class VideoThumbnails {

    // Extracts the frame at 10% of the duration
    private static Bitmap getVideoFrameAtPercent(Context context, String src,
                                                 long duration, int reqWidth, int reqHeight) {
        // Duration is taken in milliseconds: 60000 gives an offset of 6000.
        return extractFrameWithFfmpeg(context, src, Math.round(duration * 10.0F / 100.0F), reqWidth, reqHeight);
    }

    public static Bitmap getThumbnail(Context context, String path, long duration, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // A negative time lets the retriever return a frame of its own choosing. The ffmpeg
        // fallback runs only when that fails and a positive duration is known, and its result is
        // sampled rather than scaled.
        Bitmap frame = retrieveFrame(path, -1);
        if (frame == null && duration > 0) {
            return getVideoFrameAtPercent(context, path, duration, reqWidth, reqHeight);
        }
        if (frame == null) {
            return null;
        }
        return BitmapUtils.scale(frame, reqWidth, reqHeight);
    }

    private static Bitmap retrieveFrame(String mediaFile, long timeUs) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(mediaFile);
            return media.getFrameAtTime(timeUs);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                media.release();
            } catch (RuntimeException | IOException e) {
            }
        }
    }

    public static int processMedia(Context context, FFmpegCommand ffmpegCommand, FfmpegListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }
        // Any failure, including an Error, reports onFinished(1) to the listener and returns 1.
        try {
            FfmpegExecutor instance = FfmpegExecutor.getInstance(context);
            return instance.execute(ffmpegCommand, listener);
        } catch (Throwable th) {
            if (listener != null) {
                listener.onFinished(1);
            }
        }
        return 1;
    }

    public static void scanPathsWithProgress(final Activity activity, final Callback callback, String... paths) {
        if (activity == null) {
            throw new IllegalArgumentException("activity should not be null");
        }
        if (paths == null || paths.length == 0) {
            throw new IllegalArgumentException("paths should not be null or empty");
        }
        // The handler on the main looper makes BatchScanTask's posted callbacks run on the UI
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(paths.length == 1
                ? StringIds.progressSingleFile : StringIds.progressMultipleFiles));
        progressDialog.setCancelable(false);
        progressDialog.setTitle(null);
        if (!activity.isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        final int len = paths.length;
        final List result = new ArrayList<>();
        // The scan runs on a new thread, so this returns at once; results arrive only through
        // callback.
        new Thread(new BatchScanTask(activity, len, paths, result, handler, callback, progressDialog)).start();
    }

    public static Bitmap getVideoThumbnail(Context context, String videoPath, long atTimeMils, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        // Milliseconds become microseconds for the retriever: 2500 becomes 2500000.
        Bitmap frame = retrieveFrame(videoPath, atTimeMils * 1000);
        // A frame with zero width or height counts as a failure and goes to ffmpeg. A non-positive
        // requested size returns the frame unscaled.
        if (frame != null && frame.getWidth() > 0 && frame.getHeight() > 0) {
            if (reqWidth <= 0 || reqHeight <= 0) {
                return frame;
            }
            return BitmapUtils.scale(frame, reqWidth, reqHeight);
        }
        return extractFrameWithFfmpeg(context, videoPath, atTimeMils, reqWidth, reqHeight);
    }

    private static Bitmap extractFrameWithFfmpeg(Context context, String mediaFile, long videoOffsetMilsSec, int width, int height) {
        if (context == null) {
            throw new IllegalArgumentException("context = null");
        }
        File cacheDir = context.getFilesDir();
        // Every call writes to the same fixed file name, which -y lets ffmpeg overwrite.
        String thumbnailFilePath = new File(cacheDir, "vidthumb.jpg").getPath();
        FFmpegCommand.FfmpegCommandBuilder ffmpegCommandBuilder = new FFmpegCommand.FfmpegCommandBuilder();
        ffmpegCommandBuilder.addFlag("-y");
        // An offset of zero or less is replaced by 1000 ms, formatted as 00:00:01.000.
        ffmpegCommandBuilder.addOption("-ss", MediaIntents
                .formatTime("HH:mm:ss.SS", videoOffsetMilsSec <= 0 ? 1000 : videoOffsetMilsSec) + "");
        ffmpegCommandBuilder.addOption("-i", mediaFile);
        ffmpegCommandBuilder.addOption("-vsync", "0");
        ffmpegCommandBuilder.addOption("-frames:v", "1");
        ffmpegCommandBuilder.addOption("-strict", "experimental");
        ffmpegCommandBuilder.setOutput(thumbnailFilePath);
        FFmpegCommand ffmpegCommand = ffmpegCommandBuilder.build();
        processMedia(context, ffmpegCommand, new FfmpegListener());
        // The output is decoded right after processMedia returns and deleted in finally, so only
        // the bitmap in memory remains. A failed decode returns null.
        try {
            return BitmapUtils.decodeSampledFile(thumbnailFilePath, width, height);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            new File(thumbnailFilePath).delete();
        }
        return null;
    }

    /**
     * When called through scanPathsWithProgress, both methods run on the main thread. onComplete
     * gets one entry per qualifying path, or one empty-path entry when none qualifies.
     */
    public interface Callback {
        void onComplete(EffectParams... effectParams);

        void onError();
    }
}
