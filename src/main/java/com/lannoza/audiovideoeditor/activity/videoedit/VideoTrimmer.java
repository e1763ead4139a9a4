/*
 * Loads the video named by the launching intent, previews it, lets the user pick a time range, and
 * hands an FFmpeg trim command to a conversion screen. onCreate binds views, sets listeners and
 * calls loadInputFile. loadInputFile scans the file in the background. On success it sets
 * mediaInfo and runs onVideoLoaded, which sets the trim range, chooses quick or slow cut, fills
 * arguments and starts playback. The trim button leads through an export dialog to
 * startConversion, which builds the command from the current range and arguments and then closes
 * this screen.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvolix.audiovideoconfig.AVConfigActivity;
import com.galvolix.audiovideoconfig.AudioVideoConfig;
import com.galvolix.envideoview.EnVideoView;
import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;
import com.galvolix.videotrimmer.VidTrimmer;
import com.lannoza.audiovideoeditor.MyApp;
import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.activity.MainActivity;

import app.util.FileUtils;
import app.export.ExportFileDialog;
import app.export.ParcelableSettings;
import ffmpeg.EffectParams;
import ffmpeg.FFmpegCommand;
import app.main.MainToolbarActivity;
import app.media2.MediaIntents;
import app.media2.ClickDebouncer;
import app.media2.VideoThumbnails;
import audio.effects.MediaConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoTrimmer extends MainToolbarActivity {

    /**
     * Request codes that onActivityResult uses to tell the range-picker result from the
     * encoding-settings result.
     */
    private static final int REQUEST_TRIM = 1000;
    private static final int REQUEST_CHANGE_SETTINGS = 1001;

    /**
     * Set only when the background scan succeeds. isQuickCutSupported and logVideoInfo return
     * early while it is still null.
     */
    private MediaConfig mediaInfo;

    @BindView(R.id.layout_surface_view)
    EnVideoView mEnVideoView;
    @BindView(R.id.trim_options_group)
    RadioGroup mTrimOptsGroup;
    private ProgressDialog progressDialog;
    /**
     * Ensures the trim screen opens automatically only once, whether it is reached from onPrepared
     * or from the error dialog's continue button.
     */
    private boolean playbackStarted = false;
    /**
     * Playback position in milliseconds that onResume seeks to. It is written by onPrepared,
     * onPause and onActivityResult, and starts at 0.
     */
    private int seekPosition;

    /**
     * String keys mapped to string values. It is passed to AudioVideoConfig.buildSettings and to
     * the settings screen, merged with that screen's result, and read by the option builders.
     */
    private Map arguments = new HashMap();
    private boolean argumentsUpdated = false;

    /**
     * Appends the audio arguments that AudioVideoConfig builds from arguments to the given
     * builder.
     */
    private void addAudioOptions(FFmpegCommand.FfmpegCommandBuilder builder) {
        if (builder == null) {
            builder = new FFmpegCommand.FfmpegCommandBuilder();
        }
        String[] audioOptions = AudioVideoConfig.buildAudioArgs(arguments);
        builder.addArgs(audioOptions);
    }

    /**
     * Reads format, frame size, quality and frame rate from arguments, and parses the size into a
     * Point for buildVideoArgs. It then adds the frame rate as -r.
     */
    private void addVideoOptions(FFmpegCommand.FfmpegCommandBuilder builder) {
        String videoFormat = (String)arguments.get("ARG_VIDEO_FORMAT");
        String frameSize = (String)arguments.get("ARG_VIDEO_FRAME_SIZE");
        Point videoSize = AudioVideoConfig.parseSize(frameSize);
        String quality = (String)arguments.get("ARG_VIDEO_QUALITY");
        String frameRate = (String)arguments.get("ARG_VIDEO_FRAME_RATE");
        if (builder == null) {
            builder = new FFmpegCommand.FfmpegCommandBuilder();
        }
        String[] videoOptions = AudioVideoConfig.buildVideoArgs(this, videoFormat, videoSize, quality);
        builder.addArgs(videoOptions);
        builder.addOption("-r", frameRate);
    }

    /**
     * Builds the FFmpeg command for the selected range. -ss comes before -i, so the start offset
     * applies to the input. Quick cut copies all streams. Slow cut re-encodes with the scale,
     * rotation, video and audio settings from arguments.
     */
    private FFmpegCommand buildTrimCommand(ParcelableSettings settings) {
        long startTime = mEnVideoView.getStartPosition();
        long endTime = mEnVideoView.getEndPosition();
        long trimDuration = endTime - startTime;

        boolean quickTrimChecked = mTrimOptsGroup.getCheckedRadioButtonId() == R.id.quick_cut;
        FFmpegCommand.FfmpegCommandBuilder builder = new FFmpegCommand.FfmpegCommandBuilder();
        builder.reset();
        builder.addOption("-ss", MediaIntents.formatTime("HH:mm:ss.SS", startTime));
        builder.addOption("-i", mediaInfo.getSourcePath());
        // Stream copy skips all filters and encoder settings, which is why the settings button is
        // disabled for this option.
        if (quickTrimChecked) {
            builder
            .addOption("-c", "copy");
        } else {
            String rotationStr = (String)arguments.get("ARG_VIDEO_ROTATION");
            String filter = getRotationFilter(rotationStr);
            // When the pixels are rotated by a filter, the first video stream's rotate tag is
            // reset to 0 so that players do not turn the frames a second time.
            if (!TextUtils.isEmpty(filter)) {
                builder.addOption("-metadata:s:v:0", "rotate=0");
            }
            // getScaleFilter already appends the rotation filter, so one -filter:v carries both
            // scaling and rotation.
            filter = getScaleFilter();
            if (!TextUtils.isEmpty(filter)) {
                builder.addOption("-filter:v", filter);
            }
            addVideoOptions(builder);
            String audioStr = (String)arguments.get("ARG_VIDEO_HAS_AUDIO");
            // Boolean.valueOf returns false for null or any text other than "true", so a missing
            // key drops audio with -an.
            boolean hasAudio = Boolean.valueOf(audioStr);
            if (!hasAudio) {
                builder.addFlag("-an");
            } else {
                addAudioOptions(builder);
            }
        }
        // duration in seconds
        builder.addOption("-t", "" + trimDuration / 1000.0);

        // Sets the title, author and note metadata first. The second overload then sets the output
        // file path.
        builder.setOutput(settings.title, settings.author, settings.note);
        builder.setOutput(settings.filePath, true);

        return builder.build();
    }
    /**
     * Returns false when nothing is loaded or the video codec is empty. MPEG-4 or H.264 video always
     * qualifies. VP8/VP9 qualifies only with no audio or with vorbis/ogg audio.
     */
    private boolean isQuickCutSupported() {
        if (mediaInfo == null) {
            return false;
        }
        String mime = mediaInfo.getVideoCodec();
        String codecName = mediaInfo.getAudioCodec();
        boolean hasAudio = mediaInfo.hasAudio();

        if (TextUtils.isEmpty(mime)) {
            return false;
        }
        // stream copy is only allowed for VPX and MPEG-4 codecs
        boolean allowCopyStreams =
                ((mime.contains("vp8") || mime.contains("vp9")) && // vp8/vp9 mime type
                        (!hasAudio || codecName.contains("vorbis") ||codecName.contains("ogg"))) || // vorbis audio codec
                        (mime.contains("mpeg4") || //MPEG-4 video
                                mime.contains("h264")); //MPEG-4 AVC

        return allowCopyStreams;
    }
    private String getOutputExtension() {
        // Chooses webm for VP8/VP9 sources and mp4 otherwise. logVideoInfo calls it only when
        // quick cut is possible, so copied streams stay in a matching container.
        String mime = mediaInfo.getVideoCodec();
        String codecName = mediaInfo.getAudioCodec();
        boolean hasAudio = mediaInfo.hasAudio();

        boolean outputIsWebm =
                (mime.contains("vp8") || // vp8
                        mime.contains("vp9")); // vp9

        String resOutExt = "mp4";
        if (outputIsWebm) {
            resOutExt = "webm";

        }
        return resOutExt;
    }
    /**
     * Maps rotation degrees to FFmpeg transpose filters. transpose=1 turns the frame 90° clockwise
     * and transpose=2 turns it 90° counterclockwise, so 180 uses two counterclockwise turns. Any
     * other value, including "0", gives an empty string.
     */
    private String getRotationFilter(String rotationStr) {
        if (rotationStr == null) {
            return "";
        }
        String filter = "";
        switch (rotationStr.trim()) {
            case "90":
                filter = "transpose=1";
                break;
            case "180":
                filter = "transpose=2,transpose=2";
                break;
            case "270":
                filter = "transpose=2";
                break;
        }
        return filter;
    }
    // builds the pad/scale filter for the selected frame size, followed by the rotation filter
    private String getScaleFilter() {
        String frameSize = (String)arguments.get("ARG_VIDEO_FRAME_SIZE");
        String rotationStr = (String)arguments.get("ARG_VIDEO_ROTATION");
        String filter1 = "";
        String filter2 = getRotationFilter(rotationStr);
        Point videoSize = AudioVideoConfig.parseSize(frameSize);
        Point realSize = AudioVideoConfig.parseSize(mediaInfo.getDimensions());
        // Padding and scaling are added only when a target size parses and differs from the source
        // size. Otherwise the result is just the rotation filter.
        if ((videoSize != null) && !videoSize.equals(realSize)) {
            int originalWidth = videoSize.x;
            int originalHeight = videoSize.y;
            // The target's aspect ratio and its inverse. For example, a 1280x720 target gives a
            // DAR of about 1.778 and a PAR of 0.5625.
            double originalDAR =  (double)originalWidth / (double)originalHeight; // display aspect ratio
            double originalPAR = (double)originalHeight / (double)originalWidth; // 1/DAR
            if (realSize != null) {
                // Sizes a padding box with the target's aspect ratio around the source. A source
                // wider than the target keeps its width and gains height. Otherwise it keeps its
                // height and gains width. For example, a 640x640 source with a 1280x720 target
                // keeps height 640 and gets width (int)(1.778*640) = 1137.
                if (((double)realSize.x / (double)realSize.y) > originalDAR) {
                    originalWidth = realSize.x;
                    originalHeight = (int)((double)originalPAR * (double)realSize.x);
                } else {
                    originalHeight = realSize.y;
                    originalWidth = (int)((double)originalDAR * (double)realSize.y);
                }
                // pad cannot make a frame smaller, so the box is never allowed below the source
                // size, even after the int truncation above.
                if (originalHeight < realSize.y) {
                    originalHeight = realSize.y;
                }
                if (originalWidth < realSize.x) {
                    originalWidth = realSize.x;
                }
                // Rounds odd sizes up to the next even number. For example, 1137 becomes 1136 + 2
                // = 1138.
                if ((originalHeight % 2) != 0) {
                    originalHeight = (originalHeight / 2) * 2 + 2;
                }
                if ((originalWidth % 2) != 0) {
                    originalWidth = (originalWidth / 2) * 2 + 2;
                }
                // Centres the source in the box, scales the box to the target size, and records
                // the target aspect ratio.
                filter1 =
                        "pad=" + originalWidth + ":" + originalHeight + ":(ow-iw)/2:(oh-ih)/2,"
                        + "scale=" + videoSize.x + ":" + videoSize.y
                        + ",setdar=dar=" + originalDAR
                        ;
            } else {
                // Without a known source size, FFmpeg makes the same wider/narrower choice at run
                // time, where a is the input aspect ratio.
                filter1 =
                        // pad video stream to the target aspect ratio
                        "pad="
                        // if the input is wider than the target ratio
                        // keep width and pad height (height = width/DAR)
                        // else keep height and pad width (width = height*DAR)
                        + "'"
                        + "if(gt(a," + originalDAR + "),"
                        + "iw,ih*" + originalDAR + ")"
                        + "'"
                        + ":"
                        + "'"
                        + "if(gt(a," + originalDAR + "),"
                        + "iw*" + originalPAR + ",ih)"
                        + "'"
                        + ":(ow-iw)/2:(oh-ih)/2,"
                        + "scale=" + videoSize.x + ":" + videoSize.y
                        + ",setdar=dar=" + originalDAR
                ;
            }
            // Marks pixels as square so that the display ratio comes only from setdar.
            filter1 += ",setsar=sar=1/1";
        }
        // Adds a comma only when both parts are present, and puts rotation after scaling. For
        // example, a scale filter with "270" ends in ",transpose=2".
        if (TextUtils.isEmpty(filter1) || TextUtils.isEmpty(filter2)) {
            return filter1 + filter2;
        } else {
            return filter1 + "," + filter2;
        }
    }
    /**
     * A null intent shows a toast and closes the screen. Otherwise the content URI is resolved to
     * a path, which is scanned with a progress indicator, and the callback either loads the media
     * or shows an error.
     */
    private void loadInputFile(Intent intent) {
        if (intent == null) {
            Toast.makeText(getApplicationContext(), R.string.invalid_data,
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        String path = FileUtils.getPath(VideoTrimmer.this, intent.getData());
        VideoThumbnails.scanPathsWithProgress(VideoTrimmer.this, new VideoThumbnails.Callback() {
            @Override
            public void onError() {
                showErrorDialog(getResources().getQuantityString(R.plurals.read_file_error, 1));
            }

            @Override
            public void onComplete(EffectParams... effectParamsValues) {
                // Only one path is passed to the scan, so only the first result is read.
                EffectParams params = effectParamsValues[0];
                if ((params != null) && params.isValid()) {
                    mediaInfo = MediaConfig.fromParams(VideoTrimmer.this, params);
                    onVideoLoaded();
                } else {
                    showErrorDialog(getResources().getQuantityString(R.plurals.read_file_error, 1));
                }
            }
        }, path);
    }
    /**
     * Both the OK button and dismissal finish the activity, so any way of leaving the dialog
     * closes the screen. The dialog is shown only while the activity is not finishing.
     */
    private void showErrorDialog(String msg) {
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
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
     * Does no logging. It sends the source's properties to AudioVideoConfig.buildSettings together
     * with arguments. The output extension is mp4 unless stream copy is possible, and the file
     * size falls back to the file's length on disk when the reported size is not positive.
     */
    private void logVideoInfo()
    {
        if (mediaInfo == null) {
            return;
        }
        String mime = mediaInfo.getVideoCodec();
        String outExt = "mp4";
        if (isQuickCutSupported()) {
            outExt = getOutputExtension();
        }
        AudioVideoConfig.buildSettings(outExt, mediaInfo.getFrameRate()
                , mediaInfo.getDimensions(), mediaInfo.getAudioCodec(),
                mediaInfo.getFileSize() > 0 ? mediaInfo.getFileSize() : new File(mediaInfo.getSourcePath()).length(),
                mEnVideoView.getTotalDuration(),
                mediaInfo.hasAudio(),
                false, arguments);
    }

    /**
     * Order matters here. The progress dialog exists before setVideoPath, whose prepare or error
     * listener dismisses it. The trim range starts as the whole duration. Quick cut is preselected
     * only when stream copy is possible, and slow cut is forced otherwise.
     */
    private void onVideoLoaded() {
        setToolbarTitle(mediaInfo.getBaseName());

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.progress_dialog_preparing_video));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        String mediaPath = mediaInfo != null ? mediaInfo.getSourcePath() : null;
        if (mediaPath == null) {
            progressDialog.dismiss();
            finish();
            return;
        }
        mEnVideoView.initTrim((int)mediaInfo.getDuration(), 0,
                (int) mediaInfo.getDuration());

        // quick cut is only offered when the streams can be copied
        if (isQuickCutSupported()) {
            findViewById(R.id.quick_cut).setEnabled(true);
            mTrimOptsGroup.check(R.id.quick_cut);
        } else {
            findViewById(R.id.quick_cut).setEnabled(false);

            mTrimOptsGroup.check(R.id.slow_cut);
        }
        logVideoInfo();
        if (!isFinishing()) {
            progressDialog.show();
        }
        mEnVideoView.setVideoPath(mediaPath);
    }
    private void pausePlayer() {
        mEnVideoView.pause();
    }
    private void setupListeners() {
        mTrimOptsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Encoding settings are ignored by stream copy, so the settings button is enabled
                // only for slow cut.
                findViewById(R.id.change_settings_btn).setEnabled(checkedId != R.id.quick_cut);
            }
        });
        findViewById(R.id.trim).setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(View v) {
                trimVideo();
            }
        });
        findViewById(R.id.change_settings_btn).setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(View v) {
                String hasAudioStr = (String)arguments.get("ARG_VIDEO_HAS_AUDIO");
                // Opens the settings screen with the user's current audio choice, whether the
                // source has audio, and the current arguments. Its result arrives under
                // REQUEST_CHANGE_SETTINGS.
                AVConfigActivity.launchWithOptions(VideoTrimmer.this,
                        1,
                        Boolean.valueOf(hasAudioStr),
                        mediaInfo.hasAudio(), false, arguments,
                        true, REQUEST_CHANGE_SETTINGS);
            }
        });
        mEnVideoView.addOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mParamPlayer) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Shows a frame 200 ms in, or the first frame when the whole video is 200 ms or
                // shorter.
                seekPosition = mEnVideoView.getTotalDuration() <= 200 ? 0 : 200;
                mEnVideoView.seekTo(seekPosition);
                // Only the first prepare opens the range picker. Later prepares, for example after
                // reloadVideo, do not.
                if (!playbackStarted) {
                    mEnVideoView.performTrimClick();
                    playbackStarted = true;
                }
            }
        });
        // Playback errors do not block trimming. Continue still opens the range picker once, and
        // the other button closes the screen. Returning true marks the error as handled for
        // MediaPlayer.
        mEnVideoView.addOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mParamPlayer, int mParamInt1, int mParamInt2) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                AlertDialog dialog = new AlertDialog.Builder(VideoTrimmer.this,
                        android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                        .setTitle(R.string.unable_play_video_title)
                        .setMessage(getString(R.string.unable_play_video_but_still_continue_message,
                                getString(R.string.unable_to_play_video_trim_action)))
                        .setPositiveButton(R.string.continue_txt,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        if (!playbackStarted) {
                                            mEnVideoView.performTrimClick();
                                            playbackStarted = true;
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.back_to_list,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                })
                        .setCancelable(false)
                        .create();
                if (!isFinishing()) {
                    dialog.show();
                }
                return true;
            }
        });
        // Pauses playback and opens the range picker with the source path, the total duration and
        // the current start and end. The chosen range comes back under REQUEST_TRIM.
        mEnVideoView.setOnTrimClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePlayer();
                Intent intent = VidTrimmer.createIntent(VideoTrimmer.this,
                        mediaInfo.getSourcePath(),
                        mEnVideoView.getTotalDuration(),
                        1000, -1, mEnVideoView.getStartPosition(),
                        mEnVideoView.getEndPosition(),
                        getString(R.string.trim_view_video_btn_txt),
                        mediaInfo.getBaseName());
                startActivityForResult(intent, REQUEST_TRIM);
            }
        });
    }
    /**
     * Builds a suggested file name. A "-<current millis>" suffix is removed from the base name,
     * the rest is cut to 15 characters (for example "my_long_video_name" becomes
     * "my_long_video_n"), "VID" is used when nothing is left, and a fresh suffix is appended.
     */
    private void startTrimming()
    {
        String timePart = "-" + System.currentTimeMillis();
        String mediaName = mediaInfo.getBaseName();
        int idx = mediaName.lastIndexOf(timePart);
        if (idx >= 0) {
            mediaName = mediaName.substring(0, idx);
        }
        if (mediaName.length() > 15) {
            mediaName = mediaName.substring(0, 15);
        }
        if (mediaName.isEmpty()) {
            mediaName = "VID";
        }

        mTrimOptsGroup.getCheckedRadioButtonId();
        String suggestedFileName = mediaName + timePart;
        String videoFormat = (String)arguments.get("ARG_VIDEO_FORMAT");
        String appTitle = "Audio Video Editor/Video Trimmer";
        // The export dialog supplies the output path and metadata, and startConversion runs only
        // after the user confirms.
        ExportFileDialog.showWithMetaInfo(getFragmentManager(), appTitle, "trim",
                suggestedFileName, videoFormat, 0, new ExportFileDialog.OnExportListener() {
            @Override
            public void onExport(ParcelableSettings settings) {
                startConversion(settings, appTitle);
            }
        });
    }
    private void trimVideo()
    {
        pausePlayer();
        startTrimming();
    }
    /**
     * Builds the command from the current range and arguments and queues it as one process with
     * the output path and the duration in milliseconds. It then starts MultiConvertActivity with
     * MainActivity.class and finishes this screen.
     */
    private void startConversion(ParcelableSettings settings, String mConversionTitle) {
        Intent intent = null;
        Class<MainActivity> activityClass = MainActivity.class;
        long startTime = mEnVideoView.getStartPosition();
        long endTime = mEnVideoView.getEndPosition();
        long trimDuration = endTime - startTime;

        FFmpegCommand ffcmd = buildTrimCommand(settings);
        MultiConvertActivity.ProcessBuilder builder = MultiConvertActivity.ProcessBuilder
                .create()
                .addProcess(ffcmd, settings.filePath, (int) trimDuration, mConversionTitle);
        intent = MultiConvertActivity.createIntent(this, activityClass,
                R.drawable.ic_notification, MyApp.bannerAdId, MyApp.interstitialAdId, builder);

        startActivity(intent);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TRIM) {

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    int trimStartPos = data.getIntExtra("EXTRA_TRIM_START_POSITION", -1);
                    int trimTime = data.getIntExtra("EXTRA_TRIM_TIME", -1);
                    // Accepts only a non-negative start and a length of at least 1000 ms. For
                    // example, start 3000 and length 4500 reload the range 3000–7500 and set the
                    // seek position to 3000, while a start of 100 gives a seek position of 200.
                    if ((trimStartPos >= 0) && (trimTime >=1000)) {
                        seekPosition = trimStartPos >= 200 ? trimStartPos : 200;
                        mEnVideoView.reloadVideo(trimStartPos,
                                trimStartPos + trimTime);
                    }
                }
            }
        } else if (requestCode == REQUEST_CHANGE_SETTINGS) {
            if ((resultCode == RESULT_OK) && (data != null)) {
                String dataStr = data.getDataString();
                if (dataStr != null) {
                    // A non-empty result map is merged into arguments, replacing keys that already
                    // exist, so the next buildTrimCommand uses the new settings.
                    Map map = AudioVideoConfig.parseResultData(data.getDataString());
                    if ((map != null) && !map.isEmpty()) {
                        argumentsUpdated = true;
                        arguments.putAll(map);
                    }
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle mParamBundle) {
        super.onCreate(mParamBundle);
        setContentView(R.layout.activity_video_trimmer);
        // Views must be bound before setupListeners and loadInputFile touch mEnVideoView and
        // mTrimOptsGroup.
        ButterKnife.bind(this);
        setTitle(R.string.trimmer_title);
        setupListeners();
        loadInputFile(getIntent());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops playback and closes a progress dialog that may still be open, so neither outlives
        // the activity.
        pausePlayer();
        mEnVideoView.stopPlayback();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        pausePlayer();
        // Saves the current position with a floor of 200 ms, so the next onResume seeks back
        // there.
        seekPosition = mEnVideoView.getCurrentPosition();
        if (seekPosition < 200) {
            seekPosition = 200;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        mEnVideoView.seekTo(seekPosition);
    }
}
