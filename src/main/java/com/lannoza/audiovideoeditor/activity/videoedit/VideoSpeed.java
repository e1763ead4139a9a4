/*
 * Lets the user pick a playback speed for one video and hands an ffmpeg re-encode of it to
 * MultiConvertActivity. onCreate binds the views, resets the slider to 100 and scans the file from
 * the launching intent; the scan callback stores mediaInfo and starts a background thumbnail load.
 * The apply button runs confirmSpeedChange, then possibly a low-speed warning, then the export
 * dialog, whose result reaches startConversion. The slider works in percent, and each step divides
 * its rounded value by 100 to get the speed factor, so 150 means 1.5x.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.lannoza.audiovideoeditor.widget.BubbleRangeSeekBar;

import app.media2.ClickDebouncer;
import app.export.ExportFileDialog;
import app.export.ParcelableSettings;
import app.main.MainToolbarActivity;
import app.media2.VideoThumbnails;
import audio.effects.MediaConfig;
import ffmpeg.EffectParams;
import ffmpeg.FFmpegCommand;
import app.util.FileUtils;

import java.util.Locale;

public class VideoSpeed extends MainToolbarActivity {
    /**
     * Size bound passed to AudioVideoConfig.limitSize when choosing the output frame size; it is
     * not used for thumbnails.
     */
    private static final int VIDEO_THUMBNAIL_MAX_DIMENSION = 1920;
    /**
     * Facts about the source file from the scan; null until the scan callback succeeds, and read
     * by the thumbnail and export steps.
     */
    private MediaConfig mediaInfo;
    @BindView(R.id.loading_failed_tv) TextView mLoadingThumbFailed;
    @BindView(R.id.preview) ImageView mThumb;
    @BindView(R.id.pb_loading) ProgressBar mPbLoadThumb;
    @BindView(R.id.range_seek_bar) BubbleRangeSeekBar mBubbleSeek;
    @BindView(R.id.seek_desc) TextView mTxtSeekDesc;

    /**
     * Turns the export dialog's settings into a single MultiConvertActivity job, then closes this
     * screen.
     */
    private void startConversion(ParcelableSettings settings, String folderName) {
        // Slider percent to factor: 49.6 rounds to 50 and gives 0.5.
        float speed = Math.round(mBubbleSeek.getCurrentRange()[0]) / 100.f;
        FFmpegCommand cmd = buildTranscodeArgs(settings, speed);
        String target = settings.filePath;
        // Output length scales by 1/speed, in the units of getDuration: 60000 at speed 2 gives
        // 30000, and at speed 0.5 gives 120000.
        long duration = (long) ((1 / speed) * mediaInfo.getDuration());

        MultiConvertActivity.ProcessBuilder builder = MultiConvertActivity.ProcessBuilder.create()
                .addProcess(cmd, target, (int) duration, folderName);
        Intent start = MultiConvertActivity.createIntent(this, MainActivity.class,
                R.drawable.ic_notification, MyApp.bannerAdId, MyApp.interstitialAdId,
                builder);
        startActivity(start);
        // Finishing right after the launch takes this screen off the back stack, so leaving the
        // conversion screen does not return here.
        finish();
    }

    /**
     * Builds the ffmpeg arguments in order: the source input, high-quality mp4 video arguments,
     * one filter_complex graph that retimes the video (and the audio when it is kept), explicit
     * -map of the labelled outputs, then metadata and the output path.
     */
    private FFmpegCommand buildTranscodeArgs(ParcelableSettings settings, float speed) {
        FFmpegCommand.FfmpegCommandBuilder builder = new FFmpegCommand.FfmpegCommandBuilder();
        builder.clear();
        builder.addOption("-i", mediaInfo.getSourcePath());

        Point size = AudioVideoConfig.parseSize(mediaInfo.getDimensions());
        String[] videoArgs = AudioVideoConfig.buildVideoArgs(this,
                "mp4", size, AudioVideoConfig.Quality.HIGH.toString());
        builder.addArgs(videoArgs);

        String sizeFilter;
        boolean shouldResize = false;
        // A filter is needed only if, after limitSize with the 1920 bound, the WxH text differs
        // from the source's dimension string; an unparsable size (null) keeps the original frame.
        if (size != null) {
            AudioVideoConfig.limitSize(size, VIDEO_THUMBNAIL_MAX_DIMENSION);
            String sizeValue = String.format(Locale.US, "%dx%d", size.x, size.y);
            shouldResize = !sizeValue.equalsIgnoreCase(mediaInfo.getDimensions());
        }
        sizeFilter = shouldResize ? buildPadScaleFilter(size) : "";

        // The comma chains the pad/scale filter before setpts inside the same video chain.
        if (!TextUtils.isEmpty(sizeFilter)) sizeFilter = sizeFilter + ",";
        // setpts multiplies timestamps by 1/speed: speed 2 gives setpts=0.5*PTS, and speed 0.5
        // gives setpts=2.0*PTS.
        String complex = "[0:v]" + sizeFilter + "setpts=" + (1d / speed) + "*PTS";

        // The frame rate is used only when its text has two or more space-separated tokens and an
        // integer first token, such as "30 fps"; "29.97 fps" fails parseInt and no fps filter is
        // added.
        String[] fps = mediaInfo.getFrameRate().trim().split(" ");
        if (fps.length > 1) {
            int fpsValue = -1;
            try { fpsValue = Integer.parseInt(fps[0]); } catch (NumberFormatException nfe) { }
            // Scales the output rate with the speed: 30 fps at speed 2 gives fps=60.0.
            if (fpsValue != -1) complex += ",fps=" + (speed * fpsValue);
        }
        complex += "[v]";

        String audioFilter = "";
        // ffmpeg's atempo filter takes no factor below 0.5, so slower speeds, like sources without
        // audio, get -an and a silent output; this matches the below-50 warning in
        // confirmSpeedChange.
        if (speed >= 0.5 && mediaInfo.hasAudio()) {
            builder.addOption("-acodec", "aac");
            builder.addOption("-b:a", "128k");
            builder.addOption("-ac", "2");
            builder.addOption("-ar", "44100");
            audioFilter = ";[0:a]atempo=" + speed + "[a]";
        } else {
            builder.addFlag("-an");
        }
        // Example graph at speed 2 with audio and no resize:
        // [0:v]setpts=0.5*PTS,fps=60.0[v];[0:a]atempo=2.0[a].
        builder.addOption("-filter_complex", complex + audioFilter);
        builder.addOption("-map", "[v]");
        // [a] is mapped only when the audio chain exists in the graph.
        if (!TextUtils.isEmpty(audioFilter)) builder.addOption("-map", "[a]");
        builder.setOutput(settings.title, settings.author, settings.note);
        builder.setOutput(settings.filePath, true);

        return builder.build();
    }

    /**
     * Returns a filter that pads the source to the target aspect ratio, centred, and then scales
     * it to exactly size; the result is empty when size is null or equals the source size.
     */
    private String buildPadScaleFilter(Point size) {
        String filter = "";
        Point currentSize = AudioVideoConfig.parseSize(mediaInfo.getDimensions());

        if (size != null && !size.equals(currentSize)) {
            int w = size.x, h = size.y;
            double arOut = w / ((double) h), iArOut = h / ((double) w);

            // With a known source size the padded canvas is computed here; otherwise the pad
            // expressions below let ffmpeg work it out from the input aspect a when it runs.
            if (currentSize != null) {
                int newW = currentSize.x, newH = currentSize.y;
                double arIn = newW / ((double) newH);

                // Example: 1920x800 (2.4) into 1280x720 (1.78) is the wider case, so newH =
                // (int)(1920 * 0.5625) = 1080, which gives pad=1920:1080 and then scale=1280:720.
                if (arIn > arOut) { // pad top/bottom
                    newH = (int) (newW * iArOut);
                } else {            // pad sides
                    newW = (int) (newH * arOut);
                }
                // The canvas is never smaller than the input, because ffmpeg's pad cannot crop.
                if (newH < currentSize.y) newH = currentSize.y;
                if (newW < currentSize.x) newW = currentSize.x;

                // Odd sides are raised to the next even number: 1081 becomes 1082.
                if ((newH % 2) != 0) newH = (newH / 2) * 2 + 2;
                if ((newW % 2) != 0) newW = (newW / 2) * 2 + 2;

                filter = "pad=" + newW + ":" + newH + ":(ow-iw)/2:(oh-ih)/2,scale=" + w + ":" + h
                        + ",setdar=dar=" + arOut + ",setsar=sar=1/1";
            } else {
                filter = "pad='if(gt(a," + arOut + "),iw,ih*" + arOut + ")':'if(gt(a," + arOut + "),iw*" + iArOut + ",ih)':(ow-iw)/2:(oh-ih)/2,scale=" + w + ":" + h
                        + ",setdar=dar=" + arOut + ",setsar=sar=1/1";
            }
        }
        return filter;
    }

    /**
     * Scans the file behind the intent's URI. On success it stores mediaInfo and loads the
     * thumbnail; a null intent or a failed scan ends the screen, through the toast here or the
     * error dialog in the callback.
     */
    private void loadInputFile(Intent data) {
        if (data == null) {
            Toast.makeText(getApplicationContext(), R.string.invalid_data, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Uri uri = data.getData();
        String path = FileUtils.getFilePath(this, uri);

        VideoThumbnails.Callback callback = new VideoThumbnails.Callback() {
            @Override
            public void onError() {
                showError(getResources().getQuantityString(R.plurals.read_file_error, 1));
            }

            @Override
            public void onComplete(EffectParams... params) {
                EffectParams param = params[0];
                // Only the first result is used, because exactly one path was scanned.
                if (param == null || !param.isValid()) {
                    showError(getResources().getQuantityString(R.plurals.read_file_error, 1));
                    return;
                }
                // mediaInfo must be set before loadThumbnail, which reads its name, path and
                // duration.
                mediaInfo = MediaConfig.fromParams(VideoSpeed.this, param);
                loadThumbnail();
            }
        };
        VideoThumbnails.scanPathsWithProgress(this, callback, new String[]{path});
    }

    /**
     * Gates export on the slider: 100 (speed 1) only shows an info dialog; below 50 with audio
     * asks first, because buildTranscodeArgs drops audio under 0.5; any other value exports
     * straight away.
     */
    private void confirmSpeedChange() {
        float[] values = mBubbleSeek.getCurrentRange();
        float value = Math.round(values[0]) / 100.f;
        if (value == 1) {
            Dialog dlg = new AlertDialog.Builder(this)
                    .setTitle(null)
                    .setMessage(R.string.speed_not_changed_msg)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setCancelable(true).create();
            if (!isFinishing()) dlg.show();
            return;
        }
        // Math.round(values[0]) < 50 is the same test as speed < 0.5 in buildTranscodeArgs, so
        // 49.4 rounds to 49 and warns.
        if (Math.round(values[0]) < 50 && mediaInfo.hasAudio()) {
            showLowSpeedWarning();
        } else {
            startExport();
        }
    }

    /**
     * Shows the loading state, fetches a frame off the main thread sized to the preview, and posts
     * the result back to the main looper, since views may only be touched on that thread.
     */
    private void loadThumbnail() {
        setToolbarTitle(mediaInfo.getBaseName());

        mPbLoadThumb.setVisibility(View.VISIBLE);
        mLoadingThumbFailed.setVisibility(View.INVISIBLE);
        mThumb.setImageBitmap(null);

        Thread loadingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap thumb = VideoThumbnails.getThumbnail(VideoSpeed.this, mediaInfo.getSourcePath(), mediaInfo.getDuration(),
                        mThumb.getWidth(), mThumb.getHeight());

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mPbLoadThumb.setVisibility(View.INVISIBLE);
                        // A null frame shows the failure text; the image is set either way, which
                        // leaves the preview empty on failure.
                        if (thumb == null) {
                            mLoadingThumbFailed.setVisibility(View.VISIBLE);
                        }
                        mThumb.setImageBitmap(thumb);
                    }
                });
            }
        });
        loadingThread.start();
    }

    /**
     * The range listener keeps the bubble label and the description text in step with the rounded
     * percent, and the apply button goes through ClickDebouncer before confirmSpeedChange.
     */
    private void setupListeners() {
        mBubbleSeek.setOnRangeChangedListener(new BubbleRangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(BubbleRangeSeekBar view, float min, float max, boolean isFromUser) {
                float[] values = view.getCurrentRange();
                view.setProgressDescription(String.valueOf(Math.round(values[0])));
                mTxtSeekDesc.setText(getString(R.string.slow_motion_seek_desc, String.valueOf(Math.round(values[0]))));
            }
        });
        findViewById(R.id.slow_motion_apply).setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(View view) {
                confirmSpeedChange();
            }
        });
    }

    /**
     * Both OK and any dismissal finish the activity, so a read error leaves the screen; the
     * isFinishing check skips showing a dialog on an activity that is already closing.
     */
    private void showError(String errMsg) {
        Dialog dlg = new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(errMsg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                })
                .setCancelable(true)
                .create();
        if (!isFinishing())
            dlg.show();
    }

    /**
     * Continue goes on to the export dialog and accepts the silent output; Cancel only closes the
     * dialog and keeps the current slider value.
     */
    private void showLowSpeedWarning() {
        Dialog dlg = new AlertDialog.Builder(this)
                .setTitle(R.string.slow_motion_alert_hint)
                .setMessage(R.string.slow_motion_low_speed_remove_audio_hint)
                .setPositiveButton(R.string.continue_txt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startExport();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).create();
        if (!isFinishing())
            dlg.show();
    }

    private void startExport() {
        // Output name: the source name, trimmed, followed by a timestamp
        String now = "-" + System.currentTimeMillis();
        String name = mediaInfo.getBaseName();
        int idx = name.lastIndexOf(now);
        if (idx >= 0) name = name.substring(0, idx);
        // Names are cut to 15 characters, so "my_long_holiday_clip" becomes "my_long_holiday"; an
        // empty name falls back to VID before the suffix is added.
        if (name.length() > 15) name = name.substring(0, 15);
        name = (name.isEmpty() ? "VID" : name) + now;

        // The same folder string is repeated in startConversion, so change both together.
        ExportFileDialog.showWithMetaInfo(getFragmentManager(), "Audio Video Editor/Video Speed",
                "slow_motion", name, "mp4", 0,
                new ExportFileDialog.OnExportListener() {
                    @Override
                    public void onExport(ParcelableSettings settings) {
                        startConversion(settings, "Audio Video Editor/Video Speed");
                    }
                });
    }

    /**
     * Puts the slider at 100, that is speed 1.0, which confirmSpeedChange treats as unchanged.
     */
    private void resetViews() {
        mThumb.setImageDrawable(null);
        mPbLoadThumb.setVisibility(View.INVISIBLE);
        mLoadingThumbFailed.setVisibility(View.INVISIBLE);
        mBubbleSeek.setValue(100f);
        mTxtSeekDesc.setText(getString(R.string.slow_motion_seek_desc, String.valueOf(100)));
    }

    /**
     * Order matters: ButterKnife.bind needs the content view, resetViews and setupListeners need
     * the bound fields, and the file is loaded last so its callbacks find the views ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_speed);
        ButterKnife.bind(this);
        setTitle(R.string.slow_motion_title);

        resetViews();
        setupListeners();

        loadInputFile(getIntent());
    }
}
