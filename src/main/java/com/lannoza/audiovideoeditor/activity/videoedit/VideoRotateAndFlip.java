/*
 * An Android screen that lets the user turn and mirror a video in 90 degree steps while looking at
 * a still frame, then exports the result with ffmpeg. Loading scans the intent's file into a
 * MediaConfig, sizes the seek bar and queues frame extractions. Each request stamps a nanoTime
 * token, and a task drops its frame when the token has moved on, more tasks are waiting, or the
 * screen is finishing. The rotate and flip buttons change the preview along with the shared
 * rotation, the flip flags and the recorded flip angles. On apply, the state is reduced by
 * normalizeFlips and becomes either a stream copy that changes only the rotate tag or a full
 * re-encode with a video filter chain, which goes to MultiConvertActivity once the user picks the
 * output file.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvolix.audiovideoconfig.AudioVideoConfig;
import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;
import com.lannoza.audiovideoeditor.MyApp;
import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.activity.MainActivity;
import com.lannoza.audiovideoeditor.widget.RotateImageView;

import app.cache.BitmapCache;
import app.cache.BitmapDecoder;
import app.export.ExportFileDialog;
import app.export.ParcelableSettings;
import ffmpeg.EffectParams;
import ffmpeg.FFmpegCommand;
import ffmpeg.FfmpegListener;
import app.media2.ClickDebouncer;
import app.main.MainToolbarActivity;
import app.media2.MediaIntents;
import app.media2.VideoThumbnails;
import app.util.FileUtils;
import audio.effects.MediaConfig;

import java.io.File;
import java.util.Locale;

public class VideoRotateAndFlip extends MainToolbarActivity {
    @BindView(R.id.fhflip)
    FrameLayout mHflip;
    @BindView(R.id.left_rotate)
    FrameLayout mLeftRotate;
    @BindView(R.id.loading_failed_tv)
    TextView mLoadingFailed;
    @BindView(R.id.pb_loading)
    ProgressBar mPbLoading;
    @BindView(R.id.preview)
    RotateImageView mPreview;
    @BindView(R.id.right_rotate)
    FrameLayout mRightRotate;
    @BindView(R.id.seekbar)
    SeekBar mSeekBar;
    @BindView(R.id.fvflip)
    FrameLayout mVflip;

    /**
     * Chosen in the quick rotate dialog: true copies the streams and writes only rotate metadata
     * with "-c copy", false re-encodes with filters. onApplyClicked forces it to false when a flip
     * remains or the codec check fails.
     */
    private boolean copyStream;
    /**
     * Whether a mirror is pending. The flip buttons set it, a newly shown frame clears it, and
     * normalizeFlips may rewrite it.
     */
    private boolean flipHorizontal;
    private boolean flipVertical;
    /**
     * Mirror matrices built in initFlipMatrices: flipXMatrix negates x and flipYMatrix negates y.
     */
    private Matrix flipXMatrix;
    private Matrix flipYMatrix;
    /**
     * Single scratch file in the app's files directory for ffmpeg frame output. Every task reuses
     * it, so tasks must not run at the same time.
     */
    private String framePath;
    /**
     * The ffmpeg process of the current frame extraction, kept so that requestPreview and
     * onDestroy can destroy it.
     */
    private Process ffmpegProcess;
    /**
     * Value of rotation when the horizontal flip was last toggled. The start value -1 normalizes
     * to 359, which neither equals a multiple of 90 nor lies 180 degrees from one, so it matches
     * no turn.
     */
    private int hflipRotation = -1;
    /**
     * Token of the newest preview request. A task whose startTime differs drops its frame.
     */
    private long lastRequestNanos = 0;
    private MediaConfig mediaInfo;
    /**
     * Count of frame tasks queued but not yet delivered. requestPreview raises it and deliverFrame
     * lowers it, and the background thread reads it to skip decoding while newer tasks wait.
     */
    private int pendingFrameTasks = 0;
    private AlertDialog quickRotateDialog;
    /**
     * User rotation in degrees, changed in steps of 90 or 180 and never bounded. For example,
     * three left turns give -270, which normalizeAngle turns into 90.
     */
    private int rotation = 0;
    private final View.OnClickListener rotateLeftListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            VideoRotateAndFlip.this.rotateLeft();
        }
    };
    private final View.OnClickListener rotateRightListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            VideoRotateAndFlip.this.rotateRight();
        }
    };
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only programmatic changes start a request here, such as the retry in deliverFrame. A
            // drag starts one only when tracking stops, so each drag queues a single extraction.
            if (!fromUser) {
                VideoRotateAndFlip.this.requestPreview(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            VideoRotateAndFlip.this.requestPreview(seekBar.getProgress());
        }
    };
    private int vflipRotation = -1;

    /**
     * Background step that gets one preview frame for a position and request token. It tries a
     * thumbnail first and falls back to extracting one frame with ffmpeg into outputPath.
     */
    private class FrameExtractTask extends AsyncTask<Void, Void, Bitmap> {
        private String inputPath;
        private String outputPath;
        private long positionMs;
        private long startTime;

        protected Bitmap extractFrame(Void... voidArr) {
            Bitmap bitmap = null;
            BitmapCache.clear();
            // Later stages repeat this check because the token can change while the work runs. A
            // task that is already stale returns null without starting ffmpeg.
            if (VideoRotateAndFlip.this.lastRequestNanos == this.startTime && !VideoRotateAndFlip.this.isFinishing() && !isCancelled()) {
                Bitmap thumbnail = VideoThumbnails.getThumbnail(VideoRotateAndFlip.this, this.inputPath, -1L, VideoRotateAndFlip.this.mPreview.getWidth(), VideoRotateAndFlip.this.mPreview.getHeight());
                if (thumbnail == null) {
                    FFmpegCommand.FfmpegCommandBuilder ffmpegCommandBuilder = new FFmpegCommand.FfmpegCommandBuilder();
                    ffmpegCommandBuilder.addFlag("-y");
                    // Seeks to positionMs written as a time string, and positions of zero or below
                    // use 1000 ms instead. "-y" lets ffmpeg overwrite the shared frame file, and
                    // "-frames:v 1" stops it after one frame.
                    ffmpegCommandBuilder.addOption("-ss", MediaIntents.formatTime("HH:mm:ss.SS", this.positionMs <= 0 ? 1000 : this.positionMs) + "");
                    ffmpegCommandBuilder.addOption("-vsync", "0");
                    ffmpegCommandBuilder.addOption("-i", this.inputPath);
                    ffmpegCommandBuilder.addOption("-frames:v", "1");
                    ffmpegCommandBuilder.addOption("-strict", "experimental");
                    ffmpegCommandBuilder.setOutput(this.outputPath);
                    if (VideoThumbnails.processMedia(VideoRotateAndFlip.this, ffmpegCommandBuilder.build(), new FfmpegListener() {
                        @Override
                        public void onProcessStarted(Process process) {
                            // The process is published only while this task is still current, so
                            // requestPreview destroys the newest extraction and not an outdated
                            // one.
                            if (VideoRotateAndFlip.this.lastRequestNanos == FrameExtractTask.this.startTime && !VideoRotateAndFlip.this.isFinishing() && !FrameExtractTask.this.isCancelled()) {
                                VideoRotateAndFlip.this.ffmpegProcess = process;
                            }
                        }
                    }) != 0) {
                        // processMedia returning nonzero counts as failure. The output is removed
                        // and null is returned, and deliverFrame then retries at a later position.
                        FileUtils.delete(this.outputPath);
                        return null;
                    }
                    try {
                        // A newer request or another queued task makes this frame useless
                        if (VideoRotateAndFlip.this.lastRequestNanos != this.startTime || VideoRotateAndFlip.this.isFinishing() || isCancelled() || VideoRotateAndFlip.this.pendingFrameTasks > 1) {
                            return null;
                        }
                        bitmap = BitmapDecoder.decodeSampled(this.outputPath);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    } finally {
                        // The frame file is removed whether decoding ran, failed or was skipped,
                        // so the next task never decodes an old frame.
                        FileUtils.delete(this.outputPath);
                    }
                } else {
                    bitmap = thumbnail;
                }
                // The token can change during decoding. A late bitmap is passed to
                // BitmapCache.put, the cache is cleared, and null is returned in its place.
                if (VideoRotateAndFlip.this.lastRequestNanos != this.startTime || isCancelled() || VideoRotateAndFlip.this.isFinishing()) {
                    if (!(bitmap == null || bitmap.isRecycled())) {
                        BitmapCache.put(bitmap);
                    }
                    BitmapCache.clear();
                    bitmap = null;
                }
            }
            return bitmap;
        }

        FrameExtractTask(long startTime, long positionMs, String inputPath, String outputPath) {
            this.startTime = startTime;
            this.positionMs = positionMs;
            this.inputPath = inputPath;
            this.outputPath = outputPath;
        }

        @Override
        protected void onPreExecute() {
            // Only the current request shows the spinner. Stale tasks leave the views unchanged.
            if (VideoRotateAndFlip.this.lastRequestNanos != this.startTime) {
                return;
            }
            VideoRotateAndFlip.this.mPbLoading.setVisibility(View.VISIBLE);
            VideoRotateAndFlip.this.mLoadingFailed.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            deliverFrame(bitmap);
        }

        @Override
        protected Bitmap doInBackground(Void... voidArr) {
            return extractFrame(voidArr);
        }

        /**
         * Runs on the UI thread from onPostExecute. The bitmap is shown only when this was the
         * last pending task and its token is still current. Otherwise it is passed to BitmapCache
         * and dropped.
         */
        protected void deliverFrame(Bitmap bitmap) {
            VideoRotateAndFlip.this.pendingFrameTasks = VideoRotateAndFlip.this.pendingFrameTasks - 1;
            // Keeps the count from going below zero.
            if (VideoRotateAndFlip.this.pendingFrameTasks < 0) {
                VideoRotateAndFlip.this.pendingFrameTasks = 0;
            }
            if (VideoRotateAndFlip.this.pendingFrameTasks > 0) {
                if (!(bitmap == null || bitmap.isRecycled())) {
                    BitmapCache.put(bitmap);
                }
                BitmapCache.clear();
            } else if (VideoRotateAndFlip.this.lastRequestNanos != this.startTime || isCancelled() || VideoRotateAndFlip.this.isFinishing()) {
                if (!(bitmap == null || bitmap.isRecycled())) {
                    BitmapCache.put(bitmap);
                }
                BitmapCache.clear();
            } else if (bitmap == null) {
                // Try a later position until the end of the video is reached
                int progress = VideoRotateAndFlip.this.mSeekBar.getProgress() + 1000;
                // Example: with max 60000, progress 58500 moves to 59500, and 59500 is clamped to
                // 60000. A failure while progress is already 60000 shows the failure text and does
                // not retry.
                if (progress > VideoRotateAndFlip.this.mSeekBar.getMax()) {
                    progress = VideoRotateAndFlip.this.mSeekBar.getMax();
                }
                if (VideoRotateAndFlip.this.mSeekBar.getProgress() == VideoRotateAndFlip.this.mSeekBar.getMax()) {
                    VideoRotateAndFlip.this.mPreview.setImageBitmap(null);
                    VideoRotateAndFlip.this.mLoadingFailed.setVisibility(View.VISIBLE);
                    VideoRotateAndFlip.this.mPreview.setVisibility(View.INVISIBLE);
                    VideoRotateAndFlip.this.mPbLoading.setVisibility(View.INVISIBLE);
                } else {
                    // setProgress fires onProgressChanged with fromUser false, which queues the
                    // next request.
                    VideoRotateAndFlip.this.mSeekBar.setProgress(progress);
                }
            } else {
                VideoRotateAndFlip.this.mLoadingFailed.setVisibility(View.INVISIBLE);
                VideoRotateAndFlip.this.mPreview.setVisibility(View.VISIBLE);
                VideoRotateAndFlip.this.mPbLoading.setVisibility(View.INVISIBLE);
                VideoRotateAndFlip.this.mPreview.setImageBitmap(bitmap);
                VideoRotateAndFlip.this.normalizeAngle(VideoRotateAndFlip.this.rotation);
                VideoRotateAndFlip.this.normalizeAngle(VideoRotateAndFlip.this.vflipRotation);
                VideoRotateAndFlip.this.normalizeAngle(VideoRotateAndFlip.this.hflipRotation);
                boolean wasFlippedVertically = VideoRotateAndFlip.this.flipVertical;
                boolean wasFlippedHorizontally = VideoRotateAndFlip.this.flipHorizontal;
                // A fresh bitmap is shown unturned and unmirrored. The view angle, rotation and
                // flip state are reset together so they match what is displayed.
                VideoRotateAndFlip.this.mPreview.rotateTo(0, false);
                VideoRotateAndFlip.this.rotation = 0;
                VideoRotateAndFlip.this.vflipRotation = -1;
                VideoRotateAndFlip.this.hflipRotation = -1;
                VideoRotateAndFlip.this.flipHorizontal = false;
                VideoRotateAndFlip.this.flipVertical = false;
            }
        }
    }

    /**
     * Builds an ffmpeg chain that pads the source to the aspect of point and then scales it to
     * point. It returns "" when point is null or equals the source size. Example: point 1920x1080
     * and source 2000x1000 give ratio 1.777…. The source is wider, so height = 2000*0.5625 = 1125,
     * which rounds up to the even 1126. The result is pad=2000:1126 followed by scale=1920:1080.
     */
    private String buildPadScaleFilter(Point point) {
        String filter = "";
        Point fromDimensions = AudioVideoConfig.parseSize(this.mediaInfo.getDimensions());
        if (point != null && !point.equals(fromDimensions)) {
            double ratio = (double) point.x / point.y;
            double inverseRatio = (double) point.y / point.x;
            if (fromDimensions != null) {
                int height;
                int width;
                // A wider source keeps its width and gains height, while a taller or equal one
                // keeps its height and gains width. The clamps below keep the padded box at least
                // as large as the source.
                if ((double) fromDimensions.x / fromDimensions.y > ratio) {
                    height = (int) (fromDimensions.x * inverseRatio);
                    width = fromDimensions.x;
                } else {
                    width = (int) (fromDimensions.y * ratio);
                    height = fromDimensions.y;
                }
                if (height < fromDimensions.y) {
                    height = fromDimensions.y;
                }
                if (width < fromDimensions.x) {
                    width = fromDimensions.x;
                }
                // Padded sizes must be even
                if (height % 2 != 0) {
                    // An odd value rounds up to the next even one, so 1125 becomes 1126.
                    height = ((height / 2) * 2) + 2;
                }
                if (width % 2 != 0) {
                    width = ((width / 2) * 2) + 2;
                }
                filter = "pad=" + width + ":" + height + ":(ow-iw)/2:(oh-ih)/2,scale=" + point.x + ":" + point.y
                        + ",setdar=dar=" + ratio + ",setsar=sar=1/1";
            } else {
                // With no parsed source size, ffmpeg makes the same choice at run time using its a
                // (input aspect) variable. Wider inputs keep iw and get height iw*inverseRatio,
                // and others keep ih and get width ih*ratio.
                filter = "pad='if(gt(a," + ratio + "),iw,ih*" + ratio + ")':'if(gt(a," + ratio + "),iw*" + inverseRatio
                        + ",ih)':(ow-iw)/2:(oh-ih)/2,scale=" + point.x + ":" + point.y + ",setdar=dar=" + ratio
                        + ",setsar=sar=1/1";
            }
        }
        return filter;
    }

    /**
     * Maps a normalized angle string to ffmpeg transpose filters. In ffmpeg, transpose=1 turns
     * clockwise and 2 counterclockwise, while 3 and 0 make the same turns combined with a vertical
     * flip. A pending vertical flip is therefore merged into the 90 and 270 cases. 180 becomes two
     * counterclockwise turns, and any other string, such as "0", gives "".
     */
    private String buildTransposeFilter(String angle) {
        String halfTurn = "transpose=2,transpose=2";
        if ("180".equals(angle)) {
            return halfTurn;
        }
        boolean vertical = this.flipVertical;
        if ("90".equals(angle)) {
            return vertical ? "transpose=3" : "transpose=1";
        } else {
            String counterClockwise = "transpose=2";
            if ("270".equals(angle)) {
                return vertical ? "transpose=0" : counterClockwise;
            } else {
                return "";
            }
        }
    }

    /**
     * Joins optional scaling, the transpose for the normalized rotation and the remaining flips
     * into one comma-separated -filter:v value. Example: rotation -90 with a vertical flip and no
     * scaling gives angle 270 and the filter "transpose=0". Rotation 180 with a horizontal flip
     * gives "transpose=2,transpose=2,hflip".
     */
    private String buildVideoFilter() {
        int normalizeAngle = normalizeAngle(this.rotation);
        boolean vertical = this.flipVertical;
        boolean horizontal = this.flipHorizontal;
        String filter = "";
        Point fromDimensions = AudioVideoConfig.parseSize(this.mediaInfo.getDimensions());
        if (fromDimensions != null) {
            AudioVideoConfig.limitSize(fromDimensions, 1920);
            // Scaling is added only when limitSize changed the size, found by comparing the "WxH"
            // text with getDimensions. Locale.US keeps the digits ASCII.
            if (!String.format(Locale.US, "%dx%d", Integer.valueOf(fromDimensions.x), Integer.valueOf(fromDimensions.y)).equalsIgnoreCase(this.mediaInfo.getDimensions())) {
                filter = buildPadScaleFilter(fromDimensions);
            }
        }
        String transpose = buildTransposeFilter("" + normalizeAngle);
        if (!TextUtils.isEmpty(filter)) {
            if (!TextUtils.isEmpty(transpose)) {
                filter = filter + "," + transpose;
            }
        } else {
            filter = transpose;
        }
        // prefix ends in a comma only when some filter already exists, so a flip on its own yields
        // "hflip" with no leading comma.
        String prefix = !TextUtils.isEmpty(filter) ? filter + "," : filter;
        if (normalizeAngle == 0 || normalizeAngle == 180) {
            if (vertical && horizontal) {
                return prefix + "hflip,vflip";
            } else if (vertical) {
                return prefix + "vflip";
            } else if (horizontal) {
                return prefix + "hflip";
            }
            return !TextUtils.isEmpty(filter) ? filter : "";
        }
        // At 90 and 270 degrees the vertical flip is part of the transpose filter
        if (horizontal) {
            return prefix + "hflip";
        }
        return !TextUtils.isEmpty(filter) ? filter : "";
    }

    /**
     * Non-negative input gives angle % 360. Negative input gets 360 added to its remainder: -90
     * gives 270 and -1 gives 359.
     */
    private int normalizeAngle(int angle) {
        return angle >= 0 ? angle % 360 : (angle % 360) + 360;
    }

    /**
     * Builds the export command. normalizeFlips runs first and changes the stored state. With
     * copyStream, the streams are copied and only the first video stream's rotate tag changes, to
     * the source rotation plus the user rotation; for example, source 90 and user -180 give 270.
     * Otherwise the video is re-encoded for mp4 at the source size and any audio becomes AAC at
     * 128k. The rotate tag is reset to 0 and the turn is done by the filter chain.
     */
    private FFmpegCommand buildFfmpegCommand(ParcelableSettings parcelableSettings) {
        int rotation = this.mediaInfo.getRotation();
        normalizeFlips();
        FFmpegCommand.FfmpegCommandBuilder ffmpegCommandBuilder = new FFmpegCommand.FfmpegCommandBuilder();
        ffmpegCommandBuilder.reset();
        ffmpegCommandBuilder.addOption("-i", this.mediaInfo.getSourcePath());
        if (this.copyStream) {
            int normalizeAngle = normalizeAngle(rotation + this.rotation);
            ffmpegCommandBuilder.addOption("-c", "copy");
            StringBuilder sb = new StringBuilder();
            sb.append("rotate=");
            sb.append(normalizeAngle);
            ffmpegCommandBuilder.addOption("-metadata:s:v:0", sb.toString());
        } else {
            ffmpegCommandBuilder.addArgs(AudioVideoConfig.buildVideoArgs(this, "mp4", AudioVideoConfig.parseSize(this.mediaInfo.getDimensions()), AudioVideoConfig.Quality.HIGH.toString()));
            if (this.mediaInfo.hasAudio()) {
                ffmpegCommandBuilder.addOption("-acodec", "aac");
                ffmpegCommandBuilder.addOption("-b:a", "128k");
            }
            ffmpegCommandBuilder.addOption("-metadata:s:v:0", "rotate=0");
            String buildVideoFilter = buildVideoFilter();
            if (!TextUtils.isEmpty(buildVideoFilter)) {
                ffmpegCommandBuilder.addOption("-filter:v", buildVideoFilter);
            }
        }
        // The metadata is set before the primary output.
        ffmpegCommandBuilder.setMetadata(parcelableSettings.title, parcelableSettings.author, parcelableSettings.note);
        ffmpegCommandBuilder.setOutput(parcelableSettings.filePath, true);
        return ffmpegCommandBuilder.build();
    }

    // Reduces the flips and the rotation to the simplest equivalent state
    private void normalizeFlips() {
        int angle = normalizeAngle(this.rotation);
        int vflipAngle = normalizeAngle(this.vflipRotation);
        int hflipAngle = normalizeAngle(this.hflipRotation);
        boolean vertical = this.flipVertical;
        boolean horizontal = this.flipHorizontal;
        if (!vertical && !horizontal) {
            return;
        }
        if (vertical && horizontal) {
            // Flipping both ways at the same or the opposite rotation equals a half turn, so both
            // flips become 180 degrees of rotation.
            if (vflipAngle == hflipAngle || isOppositeAngle(vflipAngle, hflipAngle)) {
                angle += 180;
            }
            vertical = false;
            horizontal = false;
        } else if (vertical) {
            // A vertical flip recorded at the current angle needs no change.
            if (angle == vflipAngle) {
                return;
            }
            // When the angles are 90 apart, the flip stays vertical and 180 is added. When they
            // are 180 apart, the angle returns to the recorded one and the flip becomes
            // horizontal; for example, rotation 90 with vflipRotation 270 ends as rotation 270
            // with a horizontal flip.
            if (!isOppositeAngle(angle, vflipAngle)) {
                angle += 180;
            } else {
                angle = vflipAngle;
                vertical = false;
                horizontal = true;
            }
        } else if (horizontal) {
            if (angle == hflipAngle) {
                return;
            }
            // A horizontal flip that does not match the angle always becomes a vertical flip. The
            // angle moves to the recorded one only when the two are 180 apart; for example,
            // rotation 180 with hflipRotation 0 ends as rotation 0 with a vertical flip.
            if (isOppositeAngle(angle, hflipAngle)) {
                angle = hflipAngle;
            }
            vertical = true;
            horizontal = false;
        }
        // The stored angle may exceed 359, as 270 + 180 = 450 shows, and readers normalize it.
        this.rotation = angle;
        this.flipVertical = vertical;
        this.flipHorizontal = horizontal;
    }

    /**
     * Compares the exact difference, so both angles must already be normalized. 0 and 180 match,
     * but 90 and -90 do not.
     */
    private boolean isOppositeAngle(int first, int second) {
        if (Math.abs(first - second) == 180) {
            return true;
        }
        return false;
    }

    /**
     * Resolves the intent's data Uri to a file path and scans it in the background with progress
     * shown. Success stores mediaInfo and starts the first preview, and failure shows an error
     * dialog that closes the screen. A null intent closes the screen at once with a toast.
     */
    private void loadInput(Intent intent) {
        if (intent == null) {
            Toast.makeText(getApplicationContext(), R.string.invalid_data, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String[] paths = {FileUtils.getPath(this, intent.getData())};
        VideoThumbnails.scanPathsWithProgress(this, new VideoThumbnails.Callback() {
            @Override
            public void onError() {
                VideoRotateAndFlip activity = VideoRotateAndFlip.this;
                activity.showErrorDialog(activity.getResources().getQuantityString(R.plurals.read_file_error, 1));
            }

            @Override
            public void onComplete(EffectParams... effectParamsArr) {
                // Only one path is scanned, so only the first result is read.
                EffectParams effectParams = effectParamsArr[0];
                if (effectParams == null || !effectParams.isValid()) {
                    VideoRotateAndFlip activity = VideoRotateAndFlip.this;
                    activity.showErrorDialog(activity.getResources().getQuantityString(R.plurals.read_file_error, 1));
                    return;
                }
                VideoRotateAndFlip.this.mediaInfo = MediaConfig.fromParams(VideoRotateAndFlip.this, effectParams);
                VideoRotateAndFlip.this.setupSeekBar();
            }
        }, paths);
    }

    private void rotateLeft() {
        // Rotation waits until a frame is visible. rotation is not bounded
        // here and is normalized wherever it is read.
        if (this.mPreview.getVisibility() != View.VISIBLE || this.mPreview.getDrawable() == null) {
            return;
        }
        this.rotation -= 90;
        // The view angle moves by the same 90 degrees, keeping the preview in step with rotation.
        this.mPreview.setDegree(this.mPreview.getDegree() - 90);
    }

    private void rotateRight() {
        if (this.mPreview.getVisibility() != View.VISIBLE || this.mPreview.getDrawable() == null) {
            return;
        }
        this.rotation += 90;
        this.mPreview.setDegree(this.mPreview.getDegree() + 90);
    }

    /**
     * Destroys any running extraction, stamps a new token and queues a task. SERIAL_EXECUTOR runs
     * tasks one at a time, so they never write framePath together, and only the task with the
     * newest token passes the checks.
     */
    private void requestPreview(int positionMs) {
        Process process = this.ffmpegProcess;
        if (process != null) {
            process.destroy();
        }
        this.lastRequestNanos = System.nanoTime();
        this.pendingFrameTasks++;
        new FrameExtractTask(this.lastRequestNanos, positionMs, this.mediaInfo.getSourcePath(), this.framePath).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[]{null});
    }

    /**
     * The seek bar range is the duration minus 2000 ms when the duration is longer than 2000 ms,
     * and the full duration otherwise.
     */
    private void setupSeekBar() {
        long startTime = this.mediaInfo.getDuration();
        SeekBar seekBar = this.mSeekBar;
        MediaConfig mediaConfig = this.mediaInfo;
        if (startTime > 2000) {
            seekBar.setMax((int) (mediaConfig.getDuration() - 2000));
        } else {
            seekBar.setMax((int) mediaConfig.getDuration());
        }
        // The seek bar starts at 10% of its range. Example: a getDuration of 62000 gives max
        // 60000 and progress 6000.
        seekBar.setProgress((seekBar.getMax() * 10) / 100);
        requestPreview(this.mSeekBar.getProgress());
    }

    private void initFlipMatrices() {
        this.flipXMatrix = new Matrix();
        this.flipXMatrix.preScale(-1.0f, 1.0f);
        this.flipYMatrix = new Matrix();
        this.flipYMatrix.preScale(1.0f, -1.0f);
    }

    /**
     * Replaces the shown bitmap with a mirrored copy. The drawable must be a BitmapDrawable for
     * the cast to work.
     */
    private void applyFlipXPreview() {
        Bitmap bitmap = ((BitmapDrawable) this.mPreview.getDrawable()).getBitmap();
        this.mPreview.setImageBitmap(transformBitmap(bitmap, 2));
    }

    private void applyFlipYPreview() {
        Bitmap bitmap = ((BitmapDrawable) this.mPreview.getDrawable()).getBitmap();
        this.mPreview.setImageBitmap(transformBitmap(bitmap, 1));
    }

    /**
     * Mode 1 mirrors vertically with flipYMatrix, mode 2 mirrors horizontally with flipXMatrix,
     * and any other mode returns null. The copy covers the whole bitmap with filtering turned off.
     */
    private Bitmap transformBitmap(Bitmap bitmap, int mode) {
        Matrix matrix;
        if (mode == 1) {
            matrix = this.flipYMatrix;
        } else if (mode != 2) {
            return null;
        } else {
            matrix = this.flipXMatrix;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    private void bindListeners() {
        // framePath is set here, before loadInput can queue the first task, so onCreate must keep
        // calling bindListeners before loadInput.
        this.framePath = new File(getFilesDir(), "frame.jpg").getPath();
        this.mRightRotate.setOnClickListener(this.rotateRightListener);
        this.mLeftRotate.setOnClickListener(this.rotateLeftListener);
        this.mHflip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the flip is already on and the angle has turned 90 or 270 degrees since it
                // was recorded, 180 is added to rotation. The flag then toggles and the current
                // rotation is recorded.
                if (VideoRotateAndFlip.this.mPreview.getDrawable() != null) {
                    if (VideoRotateAndFlip.this.flipHorizontal) {
                        int current = VideoRotateAndFlip.this.normalizeAngle(VideoRotateAndFlip.this.rotation);
                        int flipped = VideoRotateAndFlip.this.normalizeAngle(VideoRotateAndFlip.this.hflipRotation);
                        if (current != flipped && !VideoRotateAndFlip.this.isOppositeAngle(current, flipped)) {
                            VideoRotateAndFlip.this.rotation += 180;
                        }
                    }
                    VideoRotateAndFlip.this.flipHorizontal = !VideoRotateAndFlip.this.flipHorizontal;
                    VideoRotateAndFlip.this.hflipRotation = VideoRotateAndFlip.this.rotation;
                    int angle = VideoRotateAndFlip.this.normalizeAngle(VideoRotateAndFlip.this.rotation);
                    // The preview view itself is turned, so at 90 and 270 degrees a horizontal
                    // mirror on screen needs the bitmap's y axis mirrored, and at 0 and 180 its x
                    // axis.
                    if (angle != 0 && angle != 180) {
                        VideoRotateAndFlip.this.applyFlipYPreview();
                    } else {
                        VideoRotateAndFlip.this.applyFlipXPreview();
                    }
                }
            }
        });
        this.mVflip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoRotateAndFlip.this.mPreview.getDrawable() != null) {
                    if (VideoRotateAndFlip.this.flipVertical) {
                        int current = VideoRotateAndFlip.this.normalizeAngle(VideoRotateAndFlip.this.rotation);
                        int flipped = VideoRotateAndFlip.this.normalizeAngle(VideoRotateAndFlip.this.vflipRotation);
                        if (current != flipped && !VideoRotateAndFlip.this.isOppositeAngle(current, flipped)) {
                            VideoRotateAndFlip.this.rotation += 180;
                        }
                    }
                    VideoRotateAndFlip.this.flipVertical = !VideoRotateAndFlip.this.flipVertical;
                    VideoRotateAndFlip.this.vflipRotation = VideoRotateAndFlip.this.rotation;
                    int angle = VideoRotateAndFlip.this.normalizeAngle(VideoRotateAndFlip.this.rotation);
                    // Same swap for the vertical mirror: at 90 and 270 degrees the bitmap's x axis
                    // is mirrored.
                    if (angle != 0 && angle != 180) {
                        VideoRotateAndFlip.this.applyFlipXPreview();
                    } else {
                        VideoRotateAndFlip.this.applyFlipYPreview();
                    }
                }
            }
        });
        findViewById(R.id.rotate_apply).setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(View view) {
                VideoRotateAndFlip.this.onApplyClicked();
            }
        });
        this.mSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    }

    /**
     * Runs normalizeFlips on the live fields only to learn whether a flip remains, then restores
     * every field, so cancelling the dialog leaves the state unchanged. A remaining flip or an
     * unsupported codec forces a re-encode. Otherwise the user chooses in the quick rotate dialog.
     */
    private void onApplyClicked() {
        int savedRotation = this.rotation;
        int savedVflipRotation = this.vflipRotation;
        int savedHflipRotation = this.hflipRotation;
        boolean savedVertical = this.flipVertical;
        boolean savedHorizontal = this.flipHorizontal;
        normalizeFlips();
        boolean normalizedHorizontal = this.flipHorizontal;
        boolean normalizedVertical = this.flipVertical;
        this.rotation = savedRotation;
        this.vflipRotation = savedVflipRotation;
        this.hflipRotation = savedHflipRotation;
        this.flipVertical = savedVertical;
        this.flipHorizontal = savedHorizontal;
        if (normalizedVertical || normalizedHorizontal || !supportsQuickRotate()) {
            this.copyStream = false;
            startExport();
            return;
        }
        showQuickRotateDialog();
    }

    /**
     * Quick rotate needs a loaded file whose video codec name contains "mpeg4" or "h264". An empty
     * name fails.
     */
    private boolean supportsQuickRotate() {
        MediaConfig mediaConfig = this.mediaInfo;
        if (mediaConfig == null) {
            return false;
        }
        String label = mediaConfig.getVideoCodec();
        mediaConfig.getAudioCodec();
        mediaConfig.hasAudio();
        if (TextUtils.isEmpty(label)) {
            return false;
        }
        return label.contains("mpeg4") || label.contains("h264");
    }

    /**
     * Picks the container for a stream copy from the video codec name. vp8 or vp9 give webm, and
     * h263 gives 3gp when there is no audio or the audio codec name contains "amr". Anything else
     * gives mp4.
     */
    private String outputExtension() {
        String label = this.mediaInfo.getVideoCodec();
        String size = this.mediaInfo.getAudioCodec();
        boolean isEnabled = this.mediaInfo.hasAudio();
        if (label.contains("vp8") || label.contains("vp9")) {
            return "webm";
        }
        return (label.contains("h263") && (!isEnabled || size.contains("amr"))) ? "3gp" : "mp4";
    }

    /**
     * Both OK and dismissal close the screen, so the error always ends this screen. The dialog is
     * shown only while the activity is not finishing.
     */
    private void showErrorDialog(String message) {
        Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.error).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                VideoRotateAndFlip.this.finish();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                VideoRotateAndFlip.this.finish();
            }
        }).setCancelable(true).create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void showQuickRotateDialog() {
        // Only one quick rotate dialog is kept, and an older one is dismissed first.
        if (this.quickRotateDialog != null) {
            this.quickRotateDialog.dismiss();
        }

        View inflate = LayoutInflater.from(this).inflate(R.layout.quick_rotate_alert_dialog, null);
        LinearLayout linearLayout = inflate.findViewById(R.id.toggle);
        CheckBox checkBox = inflate.findViewById(R.id.checkbox);
        TextView textView = inflate.findViewById(R.id.rotate_desc);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked means the slow rotate option and unchecked the quick one.
                textView.setText(isChecked ? R.string.slow_rotate_description : R.string.quick_rotate_description);
            }
        });

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking anywhere on the row toggles the box.
                checkBox.toggle();
            }
        });

        // Defaults to checked, which is the re-encode. It is called after the listener is attached
        // so that a change updates the description.
        checkBox.setChecked(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.rotate_options_title);
        builder.setView(inflate);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // copyStream ends as the opposite of the box, so checked means re-encode. Cancel
                // does nothing.
                copyStream = checkBox.isChecked();
                copyStream = !copyStream;
                startExport();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });
        quickRotateDialog = builder.create();
        if (!isFinishing()) {
            quickRotateDialog.show();
        }
    }

    /**
     * Builds a default file name from the media base name plus "-" and the current milliseconds,
     * then opens the export dialog, whose chosen settings go to launchConvertResult. Example: the
     * base name "my_long_video_name_here" is cut to "my_long_video_n" and becomes
     * "my_long_video_n-" followed by the milliseconds. An empty base name becomes "VID".
     */
    private void startExport() {
        String extension;
        String folder = "Audio Video Editor/Video Rotate and Flip";
        String separator = "-";
        String suffix = separator + System.currentTimeMillis();
        String encoder = this.mediaInfo.getBaseName();
        int lastIndexOf = encoder.lastIndexOf(suffix);
        if (lastIndexOf >= 0) {
            encoder = encoder.substring(0, lastIndexOf);
        }
        if (encoder.length() > 15) {
            encoder = encoder.substring(0, 15);
        }
        if (encoder.isEmpty()) {
            encoder = "VID";
        }
        String fileName = encoder + suffix;
        // A re-encode always writes mp4, while a stream copy uses the container chosen by
        // outputExtension.
        if (this.copyStream) {
            extension = outputExtension();
        } else {
            extension = "mp4";
        }

        ExportFileDialog.showWithMetaInfo(getFragmentManager(), folder, "rotate_flip", fileName, extension, 0, new ExportFileDialog.OnExportListener() {
            @Override
            public void onExport(ParcelableSettings parcelableSettings) {
                launchConvertResult(parcelableSettings, "Audio Video Editor/Video Rotate and Flip");
            }
        });
    }

    /**
     * Builds the command from the chosen settings and queues it in MultiConvertActivity with the
     * output path, the duration cast to int and the folder. It then starts that screen and closes
     * this one.
     */
    private void launchConvertResult(ParcelableSettings parcelableSettings, String folder) {
        Class<MainActivity> cls = MainActivity.class;
        FFmpegCommand buildFfmpegCommand = buildFfmpegCommand(parcelableSettings);
        String outputPath = parcelableSettings.filePath;
        long startTime = mediaInfo.getDuration();

        MultiConvertActivity.ProcessBuilder instance = MultiConvertActivity.ProcessBuilder.create().addProcess(buildFfmpegCommand, outputPath, (int) startTime, folder);

        startActivity(MultiConvertActivity.createIntent(this, cls, R.drawable.ic_notification, MyApp.bannerAdId, MyApp.interstitialAdId, instance));
        finish();
    }

    /**
     * Returns the views and rotation state to their start values and rebuilds the flip matrices.
     * The flip flags are not touched here.
     */
    private void resetState() {
        this.mPreview.setImageDrawable(null);
        this.mPbLoading.setVisibility(View.INVISIBLE);
        this.mLoadingFailed.setVisibility(View.INVISIBLE);
        this.mSeekBar.setProgress(0);
        this.mediaInfo = null;
        this.mPreview.rotateTo(0, false);
        this.rotation = 0;
        this.vflipRotation = -1;
        this.hflipRotation = -1;
        initFlipMatrices();
    }

    /**
     * Order matters here: views are bound before resetState uses them, and bindListeners sets
     * framePath before loadInput can request a frame. BitmapCache is resized before any frame is
     * decoded.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_rotate_and_flip);
        ButterKnife.bind(this);
        setTitle(R.string.rotate_and_flip_title);
        BitmapCache.resize(2097152);
        resetState();
        bindListeners();
        loadInput(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the token makes running tasks fail the current request check, and the running
        // ffmpeg process is destroyed.
        this.lastRequestNanos = 0;
        Process process = this.ffmpegProcess;
        if (process != null) {
            process.destroy();
        }
        this.ffmpegProcess = null;
    }
}
