/*
 * Activity that shows a still frame of a video, lets the user place a crop rectangle at a chosen
 * aspect ratio, and starts MultiConvertActivity with an FFmpeg crop command. Loading is a chain:
 * loadVideoFromIntent scans the path into videoInfo and loadThumbnailAsync starts a ThumbnailTask.
 * Then setSourcePath decodes and rotates the frame into bitmap and clicks the first aspect button,
 * and setAspectRatio triggers refreshCropBitmap and face detection. The package-private fields
 * bitmap, aspectX, aspectY, ratioLocked, handler and mImageView are shared with those task
 * classes. Saving goes through pickOutputAndCrop, ExportFileDialog and startConvertActivity.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvolix.audiovideoconfig.AudioVideoConfig;
import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;
import com.lannoza.audiovideoeditor.MyApp;
import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.activity.MainActivity;
import com.lannoza.audiovideoeditor.cropimage.BaseCropActivity;
import com.lannoza.audiovideoeditor.cropimage.CropBitmapUtils;
import com.lannoza.audiovideoeditor.cropimage.CropBus;
import com.lannoza.audiovideoeditor.cropimage.CropHighlightView;
import com.lannoza.audiovideoeditor.cropimage.CropImageView;
import com.lannoza.audiovideoeditor.widget.CropAspectFrameLayout;

import app.export.ExportFileDialog;
import app.export.ParcelableSettings;

import ffmpeg.EffectParams;
import ffmpeg.FFmpegCommand;

import app.util.FileUtils;

import audio.effects.MediaConfig;

import app.media2.ClickDebouncer;

import app.media2.VideoThumbnails;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class VideoCropper extends BaseCropActivity {
    @BindView(R.id.pb_load_thumb)
    ProgressBar mPbLoadThumb;
    @BindView(R.id.image)
    CropImageView mImageView;
    /**
     * Set by ApplyFaceCropTask to whether more than one face was found.
     */
    public boolean multipleFaces;
    /**
     * aspectX and aspectY both 0 mean free ratio, where every crop starts as the whole image. Both
     * start at 0, so setAspectRatio(0, 0) changes nothing until another ratio has been set.
     */
    int aspectX;
    int aspectY;
    /**
     * The decoded, rotated frame. Crop rectangles are in its pixel coordinates, and
     * buildFfmpegCommand scales the video to its size.
     */
    Bitmap bitmap;
    ContentResolver contentResolver;
    /**
     * Crop view whose rectangle buildFfmpegCommand uses; ApplyFaceCropTask assigns it when exactly
     * one highlight exists.
     */
    public CropHighlightView selectedFaceView;
    MediaConfig videoInfo;
    final int maxPreviewSize = 1024;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the
     * activity; the task classes post their UI updates here.
     */
    final Handler handler;
    private final CropBus.CropBusListener cropBusListener;
    /**
     * Filled in onCreate in aspectButtonIds order, so index 0 holds the one_one_aspect view.
     */
    List<CropAspectFrameLayout> aspectViews;
    boolean ratioLocked;
    /**
     * One instance is reused for every refresh, and refreshCropBitmap calls its run directly
     * rather than on a new thread.
     */
    Runnable faceDetectTask;
    private String sourcePath;
    private int rotation;
    private Point videoSize;
    private View.OnClickListener aspectClickListener;

    public VideoCropper() {
        this.handler = new Handler();
        this.cropBusListener = new CropBus.CropBusListener();
        this.aspectViews = new ArrayList<CropAspectFrameLayout>(aspectButtonIds.length);
        this.ratioLocked = false;
        this.faceDetectTask = new FaceDetectTask(this);
        // Maps each aspect button to a ratio; aspectButtonIds[0] has no branch of its own and
        // falls through to 1:1.
        this.aspectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come before a frame has been decoded are ignored.
                if (bitmap == null) {
                    return;
                }
                final int id = v.getId();
                if (id == VideoCropper.aspectButtonIds[1]) {
                    setAspectRatio(4, 3);
                } else if (id == VideoCropper.aspectButtonIds[2]) {
                    setAspectRatio(16, 9);
                } else if (id == VideoCropper.aspectButtonIds[3]) {
                    // The video_aspect button uses the parsed video dimensions, or 3:2 when they
                    // could not be parsed, matching the label set in loadThumbnailAsync.
                    if (videoSize == null) {
                        setAspectRatio(3, 2);
                    } else {
                        setAspectRatio(videoSize.x, videoSize.y);
                    }
                } else if (id == VideoCropper.aspectButtonIds[4]) {
                    setAspectRatio(0, 0);
                } else {
                    setAspectRatio(1, 1);
                }
                // Only the clicked view is marked selected, by reference comparison.
                for (View view : aspectViews) {
                    view.setSelected(v == view);
                }
            }
        };
    }

    // Returns -2 when the storage can't be queried
    public static int availableSpaceMb(final Activity activity) {
        // Queries external storage when it reports mounted, otherwise the app's files directory.
        // Returns available blocks × block size / 400000, truncated; for example, 1,000,000 blocks
        // of 4096 bytes give 10240.
        try {
            String storage;
            if ("mounted".equals(Environment.getExternalStorageState())) {
                storage = Environment.getExternalStorageDirectory().toString();
            } else {
                storage = activity.getFilesDir().toString();
            }
            StatFs stat = new StatFs(storage);
            float remaining = (float) stat.getAvailableBlocks();
            float blockSize = (float) stat.getBlockSize();

            return (int) (remaining * blockSize / 400000.0F);
        } catch (Exception e) {
            return -2;
        }
    }

    public static void checkStorageSpace(final Activity activity) {
        // Only a value below 1 produces a toast.
        showStorageWarning(activity, availableSpaceMb(activity));
    }

    /**
     * availableMb is a value from availableSpaceMb; nothing is shown when it is 1 or more.
     */
    public static void showStorageWarning(final Activity activity, final int availableMb) {
        String warning;
        // -1 picks a card-state message, while the -2 error value from availableSpaceMb lands in
        // the availableMb < 1 branch.
        if (availableMb == -1) {
            warning = activity.getString(
                    Environment.getExternalStorageState().equals(Environment.MEDIA_CHECKING) ? R.string
                            .crop_preparing_card : R.string.crop_no_storage_card);
        } else if (availableMb < 1) {
            warning = activity.getString(R.string.crop_not_enough_space);
        } else {
            return;
        }
        Toast.makeText(activity, warning, Toast.LENGTH_LONG).show();
    }

    final Uri toUri(final String path) {
        return Uri.fromFile(new File(path));
    }

    @Override
    public void onCreate(final Bundle bundle) {
        // contentResolver and ButterKnife.bind must be set up before loadVideoFromIntent starts
        // the chain that uses the resolver, mPbLoadThumb and mImageView.
        super.onCreate(bundle);
        this.contentResolver = this.getContentResolver();
        this.setContentView(R.layout.activity_video_cropper);
        ButterKnife.bind(this);
        this.setTitle(R.string.cropper_title);
        // Aspect controls stay hidden until loadThumbnailAsync has valid video info.
        findViewById(R.id.actions).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.txt_video_aspect)).setText("...");
        loadVideoFromIntent(this.getIntent());
        // Each button gets the shared listener and is kept in aspectViews for selection updates
        // and for the default click in setSourcePath.
        for (final int resid : VideoCropper.aspectButtonIds) {
            final CropAspectFrameLayout view = (CropAspectFrameLayout) this.findViewById(
                    resid);
            this.aspectViews.add(view);
            view.setOnClickListener(this.aspectClickListener);
        }
        checkStorageSpace(this);
        this.ratioLocked = false;
        this.findViewById(R.id.crop_save).setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(final View view) {
                VideoCropper.this.onCropSaveClicked();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bitmap is null when no frame was ever decoded.
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
        // sourcePath is the vid_thumb.jpg file written by ThumbnailTask, so the extracted frame is
        // removed with the activity.
        FileUtils.deleteFile(this.sourcePath);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CropBus.getInstance().unregister(this.cropBusListener);
    }

    /**
     * Decodes in two passes: the first reads only the bounds, and the second decodes with a
     * power-of-two inSampleSize. Returns null when the stream cannot be opened or read, and
     * setSourcePath then finishes the activity.
     */
    private Bitmap loadScaledBitmap(final String path) {
        final Uri toUri = this.toUri(path);
        InputStream inputStream;
        Bitmap bitmap = null;
        try {
            int sampleSize = 1;
            inputStream = this.contentResolver.openInputStream(toUri);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            final int max = Math.max(options.outHeight, options.outWidth);
            // Example: a 3000-pixel side gives round(log2(3000 / 1024)) = round(1.55) = 2, a
            // sample size of 4 and a 750-pixel side. A 2500-pixel side gives sample size 2 and
            // 1250 pixels, so the result can stay above 1024.
            if (max > 1024) {
                // Power-of-two sample size that brings the larger side near 1024
                sampleSize = (int) Math.pow(2.0, (int) Math.round(
                        Math.log(1024.0 / max) / Math.log(0.5)));
            }
            final BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = sampleSize;
            // The bounds pass has consumed the first stream, so a fresh one is opened for the real
            // decode.
            inputStream = this.contentResolver.openInputStream(toUri);
            final Bitmap decodeStream = BitmapFactory.decodeStream(inputStream, null, options2);
            inputStream.close();
            bitmap = decodeStream;
        } catch (FileNotFoundException ex) {
            Log.e("MainActivity", "file " + path + " not found");
        } catch (IOException ex2) {
            Log.e("MainActivity", "file " + path + " not found");
        }
        return bitmap;
    }

    /**
     * Builds an FFmpeg command that first fits the source video to bitmap's size, then crops in
     * those same pixel coordinates. Example: bitmap 1024x576 with a 400x300 crop at (100, 50)
     * gives a filter ending in crop=400:300:100:50[v]. Requires selectedFaceView to be non-null.
     */
    private FFmpegCommand buildFfmpegCommand(final ParcelableSettings parcelableSettings) {
        final int width = this.bitmap.getWidth();
        final int height = this.bitmap.getHeight();
        final Rect cropRect = this.selectedFaceView.getCropRect();
        final int width2 = cropRect.width();
        final int height2 = cropRect.height();
        final int left = cropRect.left;
        final int top = cropRect.top;
        String scaleFilter = this.buildScaleFilter(new Point(width, height));
        // An empty scale filter means the video already has the bitmap's size, so no joining comma
        // is added.
        if (!TextUtils.isEmpty(scaleFilter)) {
            scaleFilter = scaleFilter + ",";
        }
        final String filter = scaleFilter + "crop=" + width2 + ":" + height2 + ":" + left + ":" + top + "[v]";
        FFmpegCommand.FfmpegCommandBuilder ffmpegCommandBuilder = new FFmpegCommand.FfmpegCommandBuilder();
        ffmpegCommandBuilder.reset();
        ffmpegCommandBuilder.addArg("-i", this.videoInfo.getSourcePath());
        ffmpegCommandBuilder.addArg("-filter:v", filter);
        ffmpegCommandBuilder.addArgs(AudioVideoConfig.buildVideoArgs(this, "mp4", new Point(width, height), AudioVideoConfig.Quality.HIGH.toString()));
        // Audio is re-encoded as AAC only when the source has an audio stream; otherwise no audio
        // options are passed.
        if (this.videoInfo.hasAudio()) {
            ffmpegCommandBuilder.addArg("-acodec", "aac");
            ffmpegCommandBuilder.addArg("-b:a", "128k");
            ffmpegCommandBuilder.addArg("-ar", "44100");
        }
        ffmpegCommandBuilder.setMetadata(parcelableSettings.title, parcelableSettings.author, parcelableSettings.note);
        ffmpegCommandBuilder.setOutput(parcelableSettings.filePath, true);
        return ffmpegCommandBuilder.build();
    }

    /**
     * Order matters: the click listener tells buttons apart by index 1 to 4, and setSourcePath
     * clicks index 0.
     */
    private static final int[] aspectButtonIds = new int[]{
            R.id.one_one_aspect, R.id.four_three_aspect, R.id.sixteen_nine_aspect,
            R.id.video_aspect, R.id.free_aspect};

    private void loadVideoFromIntent(final Intent intent) {
        // Without an intent there is nothing to load, so the activity closes.
        if (intent == null) {
            Toast.makeText(this.getApplicationContext(), R.string.invalid_data, Toast.LENGTH_SHORT)
                    .show();
            this.finish();
            return;
        }
        // One path is scanned, so onComplete reads only results[0].
        final String[] paths = {FileUtils.getPath(this, intent.getData())};
        VideoThumbnails.scanPathsWithProgress(this, new VideoThumbnails.Callback() {
            @Override
            public void onError() {
                // The error dialog finishes the activity when it is confirmed or dismissed.
                VideoCropper.this.showErrorDialog(VideoCropper.this.getResources()
                        .getQuantityString(R.plurals.read_file_error, 1));
            }

            @Override
            public void onComplete(final EffectParams... results) {
                final EffectParams effectParams = results[0];
                // A null or invalid scan result is treated the same as a read error.
                if (effectParams == null || !effectParams.isValid()) {
                    VideoCropper.this.showErrorDialog(VideoCropper.this.getResources()
                            .getQuantityString(R.plurals.read_file_error, 1));
                    return;
                }
                VideoCropper.this.videoInfo = MediaConfig.fromParams(VideoCropper.this,
                        effectParams);
                // videoInfo must be set first, because loadThumbnailAsync finishes the activity
                // when it is null.
                VideoCropper.this.loadThumbnailAsync();
            }
        }, paths);
    }

    final void setSourcePath(final String sourcePath) {
        this.sourcePath = sourcePath;
        // Reads the EXIF orientation of the frame file, so a rotated JPEG is turned upright before
        // cropping.
        this.rotation = CropBitmapUtils.exifToDegrees(
                CropBitmapUtils.readExifOrientation(this, this.getContentResolver(),
                        Uri.fromFile(new File(this.sourcePath))));

        this.bitmap = this.loadScaledBitmap(this.sourcePath);
        if (this.bitmap == null) {
            this.finish();
            return;
        }
        // The result of rotateBitmap replaces bitmap, with the angle reduced modulo 360.
        this.bitmap = CropBitmapUtils.rotateBitmap(this.bitmap, this.rotation % 360);
        final CropAspectFrameLayout set4_3FirstRatio = this.aspectViews.get(0);
        // callOnClick runs the aspect listener at once. Index 0 is one_one_aspect, which maps to
        // setAspectRatio(1, 1); that differs from the starting 0, 0 and so triggers the first
        // refreshCropBitmap.
        set4_3FirstRatio.callOnClick();
    }

    private void onCropSaveClicked() {
        this.pickOutputAndCrop();
    }

    private void loadThumbnailAsync() {
        if (this.videoInfo == null) {
            this.finish();
            return;
        }
        this.setToolbarTitle(this.videoInfo.getBaseName());
        // videoSize is null when the dimensions string cannot be parsed; the label then reads 3:2,
        // matching the click listener's fallback.
        this.videoSize = AudioVideoConfig.parseSize(
                this.videoInfo.getDimensions());
        ((TextView) this.findViewById(R.id.txt_video_aspect)).setText(
                this.videoSize == null ? "3:2" : this.getString(R.string.crop_video_aspect));
        this.findViewById(R.id.actions).setVisibility(View.VISIBLE);
        // The same fixed file name is reused on every load, and onDestroy deletes it.
        final File file = new File(this.getFilesDir(), "vid_thumb.jpg");
        this.mPbLoadThumb.setVisibility(View.VISIBLE);
        // The thumbnail work runs on a plain thread, and its result comes back through handler via
        // ShowThumbAfterSave or ShowThumbAfterExtract.
        new Thread(new ThumbnailTask(this, file)).start();
    }

    private void showErrorDialog(final String message) {
        final androidx.appcompat.app.AlertDialog.Builder builder = new
                androidx.appcompat.app.AlertDialog.Builder(
                this);
        // Both the OK button and any dismissal finish the activity.
        final Dialog dialog = builder.setTitle(R.string.error).setMessage(message).setPositiveButton(
                android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int n) {
                        VideoCropper.this.finish();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialogInterface) {
                VideoCropper.this.finish();
            }
        }).setCancelable(true).create();
        // The dialog is not shown for an activity that is already finishing.
        if (!this.isFinishing()) {
            dialog.show();
        }
    }

    private void pickOutputAndCrop() {
        final String title = "Audio Video Editor/Video Crop";
        // The suffix carries the current time in milliseconds, which makes each suggested name
        // distinct; lastIndexOf strips it only when the base name contains that exact string.
        final String suffix = "-" + System.currentTimeMillis();
        String name = this.videoInfo.getBaseName();
        final int lastIndex = name.lastIndexOf(suffix);
        if (lastIndex >= 0) {
            name = name.substring(0, lastIndex);
        }
        // Example: the base name holiday_trip_in_summer becomes holiday_trip_in plus the suffix,
        // and an empty name becomes VID.
        if (name.length() > 15) {
            name = name.substring(0, 15);
        }
        if (name.isEmpty()) {
            name = "VID";
        }
        ExportFileDialog.showWithMetaInfo(this.getFragmentManager(), title, "crop", name + suffix, "mp4", 0, new ExportFileDialog.OnExportListener() {
            @Override
            public void onExport(final ParcelableSettings parcelableSettings) {
                // title doubles as the label passed with the conversion process.
                VideoCropper.this.startConvertActivity(parcelableSettings, title);
            }
        });
    }

    private void startConvertActivity(final ParcelableSettings parcelableSettings, final String s) {
        long long1 = this.videoInfo.getDuration();
        final MultiConvertActivity.ProcessBuilder addProcess = MultiConvertActivity.ProcessBuilder.create()
                .addProcess(this.buildFfmpegCommand(parcelableSettings), parcelableSettings.filePath, (int) long1, s);
        final Intent intent = MultiConvertActivity.createIntent(this, MainActivity.class, R.drawable.ic_notification, MyApp.bannerAdId, MyApp.interstitialAdId, addProcess);
        this.startActivity(intent);
        // This activity closes once the conversion activity has been started.
        this.finish();
    }

    // Pads the video to the aspect ratio of the given size, then scales it to that size
    private String buildScaleFilter(final Point point) {
        // Returns an empty string when point is null or already equals the parsed source size.
        String filter = "";
        final Point sourceSize = AudioVideoConfig.parseSize(this.videoInfo.getDimensions());
        if (point != null && !point.equals(sourceSize)) {
            final int x = point.x;
            final int y = point.y;
            final double aspect = x / (double) y;
            final double inverseAspect = y / (double) x;
            if (sourceSize != null) {
                final int sourceWidth = sourceSize.x;
                final int sourceHeight = sourceSize.y;
                int padWidth;
                int padHeight;
                // If the source is wider than the target ratio, keep the width and grow the
                // height; otherwise keep the height and grow the width. Example: source 1920x1080
                // with target 540x960 gives aspect = 0.5625 and height (int)(1920 × 1.7778) = 3413.
                if (sourceWidth / (double) sourceHeight > aspect) {
                    padHeight = (int) (sourceWidth * inverseAspect);
                    padWidth = sourceWidth;
                } else {
                    padWidth = (int) (sourceHeight * aspect);
                    padHeight = sourceHeight;
                }
                // These clamps keep the padded frame at least as large as the source in both
                // directions.
                if (padHeight < sourceHeight) {
                    padHeight = sourceHeight;
                }
                if (padWidth < sourceWidth) {
                    padWidth = sourceWidth;
                }
                int evenPadHeight = padHeight;
                // Odd sizes are rounded up to the next even number, so 3413 becomes 3414. The pad
                // is then centered by (ow-iw)/2 and (oh-ih)/2.
                if (padHeight % 2 != 0) {
                    evenPadHeight = padHeight / 2 * 2 + 2;
                }
                int evenPadWidth = padWidth;
                if (padWidth % 2 != 0) {
                    evenPadWidth = padWidth / 2 * 2 + 2;
                }
                filter = "pad=" + evenPadWidth + ":" + evenPadHeight + ":(ow-iw)/2:(oh-ih)/2,scale=" + x + ":" + y + ",setdar=dar=" + aspect + ",setsar=sar=1/1";
            } else {
                // Without a parsed source size, the same choice is made inside FFmpeg by comparing
                // the input aspect a with the target aspect.
                filter = "pad='if(gt(a," + aspect + "),iw,ih*" + aspect + ")':'if(gt(a," + aspect + "),iw*" + inverseAspect + ",ih)':(ow-iw)/2:(oh-ih)/2,scale=" + x + ":" + y + ",setdar=dar=" + aspect + ",setsar=sar=1/1";
            }
        }
        return filter;
    }

    private void refreshCropBitmap() {
        // A finishing activity gets no new image and no detection run.
        if (this.isFinishing()) {
            return;
        }
        this.mImageView.setImageBitmap(this.bitmap, true);
        CropBitmapUtils.runWithProgress(this, null, this.getString(R.string.crop_wait),
                new Runnable() {
                    @Override
                    public void run() {
                        // The latch blocks this runnable until the posted view update has run on
                        // handler, so face detection below reads the image matrix after any
                        // recentering.
                        final CountDownLatch countDownLatch = new CountDownLatch(1);
                        final Bitmap bitmap = VideoCropper.this.bitmap;
                        VideoCropper.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // When bitmap has changed since capture and the captured one is
                                // not null, the view and the field go back to the captured bitmap
                                // and the current one is recycled.
                                if (bitmap != VideoCropper.this.bitmap && bitmap != null) {
                                    VideoCropper.this.mImageView.setImageBitmap(bitmap, true);
                                    VideoCropper.this.bitmap.recycle();
                                    VideoCropper.this.bitmap = bitmap;
                                }
                                // Recenters only while the view is unzoomed, at scale 1.
                                if (VideoCropper.this.mImageView.getScale() == 1.0f) {
                                    VideoCropper.this.mImageView.center(true, true);
                                }
                                countDownLatch.countDown();
                            }
                        });
                        try {
                            countDownLatch.await();
                        } catch (InterruptedException ex) {
                            // An interrupt while waiting is rethrown unchecked, so detection does
                            // not run.
                            throw new RuntimeException(ex);
                        }
                        // Detection runs synchronously on this runnable's thread, after the UI
                        // update.
                        VideoCropper.this.faceDetectTask.run();
                    }
                }, this.handler);
    }

    public void setAspectRatio(final int aspectX, final int aspectY) {
        // Only a changed ratio triggers a refresh, so tapping the same ratio button again leaves
        // the current crop views as they are.
        if (aspectX != this.aspectX || aspectY != this.aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.refreshCropBitmap();
        }
    }
}
