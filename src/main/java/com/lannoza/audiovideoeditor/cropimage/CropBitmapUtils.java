/*
 * Provides static helpers for reading the EXIF orientation of an image behind a content Uri,
 * turning it into degrees and rotating a bitmap by those degrees. runWithProgress shows a progress
 * dialog and runs a job on a new thread. BackgroundJob registers itself as a lifecycle listener of
 * the BaseCropActivity, so the dialog is shown, hidden or dismissed as the activity starts, stops
 * or is destroyed. When the job ends, its cleanup is posted to the given Handler, which removes
 * the listener and dismisses the dialog.
 */
package com.lannoza.audiovideoeditor.cropimage;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap orientation helpers and the background runner of the crop screen.
 */
public class CropBitmapUtils {

    /** The EXIF orientation tag of the image, or ORIENTATION_UNDEFINED when it can't be read. */
    public static int readExifOrientation(Context context, ContentResolver resolver, Uri uri) {
        InputStream in = null;
        // Every failure path gives ORIENTATION_UNDEFINED, which exifToDegrees turns into 0, so the
        // image is left unrotated.
        try {
            in = resolver.openInputStream(uri);
            // openInputStream may return null, for example when the provider has crashed, so that
            // case is treated like an unreadable image.
            if (in == null) {
                return ExifInterface.ORIENTATION_UNDEFINED;
            }
            return new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException | RuntimeException e) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        } finally {
            // This runs on each path, including the early returns, so the stream is closed whether
            // or not the read worked.
            closeQuietly(in);
        }
    }

    /** Clockwise degrees of an EXIF orientation: 90, 180, 270, else 0. */
    public static int exifToDegrees(int orientation) {
        // Only the three pure rotations are mapped. Flipped or transposed orientations, and
        // ORIENTATION_NORMAL, all give 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** Turns the bitmap clockwise; the source is recycled when a new bitmap replaces it. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // With no rotation or no bitmap, the same instance is returned and nothing is recycled.
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // The rotation is about the bitmap's centre. For example, a 400x300 bitmap at 90 degrees
        // comes out as 300x400.
        matrix.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return its source unchanged, and recycling it in that case would also
        // recycle the result.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Runs job on a new thread behind a progress dialog, which the handler dismisses when the job
     * ends. The dialog hides while the activity is stopped and goes with the activity.
     */
    public static void runWithProgress(BaseCropActivity activity, String title, String message, Runnable job,
                                       Handler handler) {
        // The dialog is indeterminate and not cancelable, so the user can't close it while the job
        // runs.
        ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
        new Thread(new BackgroundJob(activity, job, dialog, handler)).start();
    }

    private static class BackgroundJob implements Runnable, BaseCropActivity.LifecycleListener {
        private final BaseCropActivity activity;
        private final Runnable job;
        private final ProgressDialog dialog;
        private final Handler handler;
        /**
         * Cleanup runs on the handler's thread once the job ends, and also directly from
         * onActivityDestroyed.
         */
        private final Runnable cleanup = new Runnable() {
            @Override
            public void run() {
                activity.removeLifecycleListener(BackgroundJob.this);
                dialog.dismiss();
            }
        };

        BackgroundJob(BaseCropActivity activity, Runnable job, ProgressDialog dialog, Handler handler) {
            this.activity = activity;
            this.job = job;
            this.dialog = dialog;
            this.handler = handler;
            // The job registers before its thread starts, so a stop that happens while it is
            // running already hides the dialog.
            activity.addLifecycleListener(this);
        }

        @Override
        public void run() {
            try {
                job.run();
            } finally {
                // The cleanup is posted from the finally block, so the dialog is dismissed even
                // when the job throws.
                handler.post(cleanup);
            }
        }

        @Override
        public void onActivityStarted(BaseCropActivity activity) {
            dialog.show();
        }

        @Override
        public void onActivityStopped(BaseCropActivity activity) {
            dialog.hide();
        }

        @Override
        public void onActivityDestroyed(BaseCropActivity activity) {
            // On destroy, the cleanup runs at once and any copy already posted to the handler is
            // dropped.
            cleanup.run();
            handler.removeCallbacks(cleanup);
        }
    }
}
