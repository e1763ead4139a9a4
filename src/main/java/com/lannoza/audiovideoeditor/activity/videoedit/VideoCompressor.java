/*
 * Lets the user re-encode one video to H.264 at a chosen quality, encoder speed and frame size,
 * and shows the estimated bitrate and file size before saving. onCreate resets the controls, wires
 * listeners and scans the file in the launching intent; the scan callback fills sourceMediaInfo
 * and prepareVideo derives the source bitrate, the frame size choices and the trim range. Every
 * change to quality, speed, size or trim recomputes estimatedBitrate in updateEstimates, and
 * buildFfmpegCommand later reads that field along with the selected indexes. Saving asks for
 * export settings, builds the ffmpeg command, hands it to MultiConvertActivity and closes this
 * screen.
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvolix.audiovideoconfig.AudioVideoConfig;
import com.galvolix.envideoview.EnVideoView;
import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;
import com.galvolix.videotrimmer.VidTrimmer;
import com.lannoza.audiovideoeditor.MyApp;
import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.export.ExportFileDialog;
import app.export.ParcelableSettings;
import ffmpeg.EffectParams;
import ffmpeg.FFmpegCommand;
import ffmpeg.FFmpegCommand.FfmpegCommandBuilder;
import app.main.MainToolbarActivity;
import app.media2.VideoThumbnails;
import audio.effects.MediaConfig;
import app.util.FileUtils;
import app.media2.ClickDebouncer;
import logging.Logger;
import androidx.core.math.MathUtils;
import app.media2.MediaIntents;
import util.ScreenUtils;

public class VideoCompressor extends MainToolbarActivity {

    /**
     * Candidate short-edge lengths in descending order; buildFrameSizeOptions offers only those
     * smaller than the source's short edge.
     */
    private static final int[] RESOLUTIONS = {1080, 720, 648, 576, 504, 480, 360, 288, 270, 180, 144};

    private static final float[] RATE_FACTORS = {4.75f, 5.15f, 5.9f, 6.7f, 7.4f, 7.95f, 10.2f, 12.2f};

    /**
     * Encoder preset names indexed directly by selectedSpeedIndex, so the order must match the
     * speed labels shown to the user.
     */
    private static final String[] PRESETS = {"veryfast", "fast", "medium", "slow", "veryslow"};

    /**
     * Speed labels loaded from resources in resetState; the chosen position is also the PRESETS
     * index.
     */
    private ArrayList speedOptions;

    /**
     * Frame size labels of the form "WxH", some with a suffix; after buildFrameSizeOptions, index
     * 0 is always the current size entry.
     */
    private ArrayList frameSizeOptions;

    private ProgressDialog progressDialog;

    /**
     * Stays null until the scan callback succeeds, and most methods here assume it has been set.
     */
    private MediaConfig sourceMediaInfo;

    private int selectedSpeedIndex;

    private int selectedFrameSizeIndex;

    /**
     * Source bitrate in kilobits per second, computed once in prepareVideo; zero makes
     * updateEstimates skip all estimates.
     */
    private int originalBitrate;

    /**
     * Output bitrate in kb/s after resizing and the quality factor; written by updateEstimates and
     * read by buildFfmpegCommand, so it reflects the last change the user made.
     */
    private int estimatedBitrate;

    /**
     * Playback position in milliseconds restored in onResume; kept at 200 or more where set, so a
     * real frame shows instead of the very start.
     */
    private int seekPosition;
    private boolean playerReady = false;

    @BindView(R.id.progress_Quality_Seekbar)
    SeekBar mQualitySeekBar;

    @BindView(R.id.video_quality_txt)
    TextView mTxtQualityCurrentPercent;

    @BindView(R.id.video_quality_min_txt)
    TextView mTxtQualityMinPercent;

    @BindView(R.id.video_quality_max_txt)
    TextView mTxtQualityMaxPercent;

    @BindView(R.id.compress_bitrate_txt)
    TextView mTxtBitrate;

    @BindView(R.id.compress_est_filesize_txt)
    TextView mTxtEstFileSize;

    @BindView(R.id.compress_speed_spinner)
    RelativeLayout mSpinnerCompressSpeed;

    @BindView(R.id.compress_frame_size_spinner)
    RelativeLayout mSpinnerFrameSize;

    @BindView(R.id.compress_speed_txt)
    TextView mTxtCompressSpeed;

    @BindView(R.id.compress_frame_size_txt)
    TextView mTxtFrameSize;

    @BindView(R.id.palvideoview)
    EnVideoView mEnVideoView;

    /**
     * Opens a single-choice list of frame sizes with the current index checked; picking one stores
     * the index, copies the label into mTxtFrameSize (which updateEstimates parses) and recomputes
     * the estimates.
     */
    private View.OnClickListener frameSizeClickListener = new ClickDebouncer()
    {

        @Override
        public void onDebouncedClick(View view)
        {
            (new AlertDialog.Builder(VideoCompressor.this)).setTitle(getString(R.string.compress_frame_size_alert_title)).setSingleChoiceItems((CharSequence[])frameSizeOptions.toArray(new String[frameSizeOptions.size()]), selectedFrameSizeIndex, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int option)
                {
                    dialog.dismiss();
                    // Order matters: the label must be updated before updateEstimates, because the
                    // estimate reads the size back from mTxtFrameSize rather than from the index.
                    selectedFrameSizeIndex = option;
                    mTxtFrameSize.setText((String)frameSizeOptions.get(option));
                    updateEstimates();
                }
            })
                    .create().show();
        }
    };

    /**
     * Same pattern as the frame size picker, for the encoder speed; the stored index later selects
     * the PRESETS entry.
     */
    private View.OnClickListener speedClickListener = new ClickDebouncer()
    {

        @Override
        public void onDebouncedClick(View view)
        {
            (new AlertDialog.Builder(VideoCompressor.this)).setTitle(getString(R.string.compress_speed_alert_title)).setSingleChoiceItems((CharSequence[])speedOptions.toArray(new String[speedOptions.size()]), selectedSpeedIndex, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    selectedSpeedIndex = which;
                    mTxtCompressSpeed.setText((String)speedOptions.get(which));
                    updateEstimates();
                }
            })
                    .create().show();
        }
    };

    /**
     * Builds the ffmpeg invocation from the current UI state: trim start, input, H.264 video at
     * the estimated bitrate, audio or no audio, an optional pad and scale filter, trim length,
     * preset, metadata and output path.
     */
    private FFmpegCommand buildFfmpegCommand(ParcelableSettings settings)
    {
        FfmpegCommandBuilder commandBuilder = new FfmpegCommandBuilder();
        commandBuilder.init();
        // Placing -ss before -i makes it an input seek to the trim start; a start of 0 adds no
        // seek.
        if (mEnVideoView.getStartPosition() > 0)
        {
            commandBuilder.addOption("-ss", MediaIntents.formatTime("HH:mm:ss.SS", mEnVideoView.getStartPosition()));
        }
        commandBuilder.addOption("-i", sourceMediaInfo.getSourcePath());
        commandBuilder.addOption("-vcodec", "h264");
        // When the source reports both bitrates, the estimate is split by the audio share, for
        // example 3600 kb/s with a 0.064 share gives ceil(230.4) = 231 for audio and 3369 for
        // video.
        float audioBitrateRatio = getAudioBitrateRatio();
        float audioBitrate = 0.0F;
        float videoBitrate = estimatedBitrate;
        if (audioBitrateRatio != 0.0F)
        {
            audioBitrate = (float) Math.ceil(estimatedBitrate * audioBitrateRatio);
            videoBitrate = estimatedBitrate - audioBitrate;
        }
        else
        {
            if (sourceMediaInfo.hasAudio())
            {
                // Same 20 to 100 quality value as updateEstimates; 70 or more gives 160, lower
                // values drop by one per point, for example 40 gives 160 - 30 = 130, and the
                // result is clamped to 64..160.
                int bitrate = 80 - mQualitySeekBar.getProgress() + 20;
                if (bitrate >= 70)
                {
                    audioBitrate = 160.0f;
                }
                else
                {
                    audioBitrate = MathUtils.clamp(160.0f - (70.0f - (float) bitrate), 64.0f, 160.0f);
                }
            }
        }
        // Concatenating the float produces text such as "3369.0k".
        commandBuilder.addOption("-b:v", videoBitrate + "k");
        // A nonzero audioBitrate only decides whether the audio options or -an are added; it stays
        // zero when there is no usable ratio and the source has no audio, or when the split rounds
        // to zero.
        if (audioBitrate != 0.0f)
        {
            commandBuilder.addOption("-acodec", "aac");
            commandBuilder.addOption("-b:a", "128k");
            commandBuilder.addOption("-ar", getAudioSampleRate());
            commandBuilder.addOption("-ac", getAudioChannels());
        }
        else
        {
            commandBuilder.addFlag("-an");
        }
        // The label at the selected index, for example "1280x720", is parsed to a Point that
        // buildScaleFilter may change in place.
        String filter = buildScaleFilter(AudioVideoConfig.parseSize((String)frameSizeOptions.get(selectedFrameSizeIndex)));
        if (!TextUtils.isEmpty(filter))
        {
            commandBuilder.addOption("-filter:v", filter);
        }
        // Trim duration in milliseconds converted to seconds, for example 12500 gives "12.5".
        commandBuilder.addOption("-t", "" + ((double) mEnVideoView.getTrimDuration() / 1000.0F));
        commandBuilder.addOption("-preset", PRESETS[selectedSpeedIndex]);
        commandBuilder.setMetadata(settings.title, settings.author, settings.note);
        commandBuilder.setOutput(settings.filePath, true);
        return commandBuilder.build();
    }

    /**
     * Scales a bitrate for a new frame size and rate factor; returns 0 for a non-positive bitrate
     * and the rounded input when a size cannot be parsed, a factor is not positive, or nothing
     * changes. For example 4000 kb/s from 1920x1080 to 1280x720 with equal factors gives about
     * 4000 x 0.444^0.75, roughly 2177.
     */
    private int estimateOutputBitrate(float targetBitrate, float sourceRateFactor, float targetRateFactor, String sourceFrameSize, String targetFrameSize)
    {
        if (targetBitrate <= 0.0f)
        {
            return 0;
        }
        Point sourceSize = AudioVideoConfig.parseSize(sourceFrameSize);
        Point targetSize = AudioVideoConfig.parseSize(targetFrameSize);
        if (sourceSize == null || targetSize == null || targetRateFactor <= 0.0f || sourceRateFactor <= 0.0f)
        {
            return Math.round(targetBitrate);
        }
        if (sourceSize.equals(targetSize) && targetRateFactor == sourceRateFactor)
        {
            return Math.round(targetBitrate);
        }
        // scale by the pixel-count ratio to the power 0.75
        float ratio = (float) targetSize.x * (float) targetSize.y / ((float) sourceSize.x * (float) sourceSize.y);
        double estimate = Math.pow(ratio, 0.75d) * (double) targetBitrate / (double) sourceRateFactor * (double) targetRateFactor;
        return (int) Math.round(estimate);
    }

    /**
     * Locale.US keeps the digits ASCII, for example 90 becomes "90%".
     */
    private String formatPercent(int percent)
    {
        return String.format(Locale.US, "%d%%", percent);
    }

    private String getAudioChannels()
    {
        if (sourceMediaInfo == null)
        {
            return "2";
        }
        // A "mono" channel layout, ignoring case, gives one channel. Everything else, including missing
        // info, gives two.
        return "mono".equalsIgnoreCase(sourceMediaInfo.getChannelLayout()) ? "1" : "2";
    }

    private String getAudioSampleRate()
    {
        if (sourceMediaInfo == null)
        {
            return "44100";
        }
        String audioInfo = sourceMediaInfo.getSampleRate();
        if (TextUtils.isEmpty(audioInfo))
        {
            return "44100";
        }
        try
        {
            // Keeps only the leading integer of getSampleRate, for example "48000 ..." becomes
            // "48000". Anything unparsable falls back to 44100.
            return String.valueOf(Integer.parseInt(audioInfo.split(" ")[0].trim()));
        }
        catch (NumberFormatException e)
        {
            return "44100";
        }
    }

    /**
     * Reads only the leading integer of each bitrate text; either value being empty also gives 0,
     * which makes buildFfmpegCommand use the quality-based audio rule instead.
     */
    private float getAudioBitrateRatio()
    {
        if (sourceMediaInfo == null)
        {
            return 0.0F;
        }
        String info = sourceMediaInfo.getVideoBitrate();
        String ratio = sourceMediaInfo.getAudioBitrate();
        if (TextUtils.isEmpty(info))
        {
            return 0.0F;
        }
        if (TextUtils.isEmpty(ratio))
        {
            return 0.0F;
        }

        try
        {
            int infoValue = Integer.parseInt(info.trim().split(" ")[0].trim());
            int ratioValue = Integer.parseInt(ratio.trim().split(" ")[0].trim());
            float totalRatio = infoValue + ratioValue;
            if (ratioValue != 0)
            {
                // The result is the second number's share of the two leading integers. For
                // example, getVideoBitrate "1872 ..." and getAudioBitrate "128 ..." give
                // 128 / 2000 = 0.064.
                // A zero second value, empty text or a non-number yields 0.
                return ratioValue / totalRatio;
            }
        }
        catch (NumberFormatException e)
        {
            // not a number: fall through to 0
        }

        return 0.0F;
    }

    /**
     * Returns an ffmpeg filter that pads the source to the target aspect ratio with the picture
     * centred, scales it to the target size and sets display aspect and square pixels; returns an
     * empty string when the target is null or equals the source size.
     */
    private String buildScaleFilter(Point targetSize)
    {
        String scaleFilter = "";
        Point sourceSize = AudioVideoConfig.parseSize(sourceMediaInfo.getDimensions());
        // round odd dimensions up to the next even value
        if (targetSize != null && targetSize.x % 2 != 0)
        {
            // Integer division then plus 2 rounds an odd value up to the next even one, for
            // example 853 becomes 854; the Point from the caller is changed in place.
            targetSize.x = 2 + targetSize.x / 2 * 2;
        }
        if (targetSize != null && targetSize.y % 2 != 0)
        {
            targetSize.y = 2 + targetSize.y / 2 * 2;
        }
        if (sourceSize != null && sourceSize.x % 2 != 0)
        {
            sourceSize.x = 2 + sourceSize.x / 2 * 2;
        }
        if (sourceSize != null && sourceSize.y % 2 != 0)
        {
            sourceSize.y = 2 + sourceSize.y / 2 * 2;
        }
        // A source with odd dimensions no longer matches its re-parsed size after rounding, so it
        // is dropped and the expression form below lets ffmpeg work from the real input size.
        if (sourceSize != null && !sourceSize.equals(AudioVideoConfig.parseSize(sourceMediaInfo.getDimensions())))
        {
            sourceSize = null;
        }
        if (targetSize != null && !targetSize.equals(sourceSize))
        {
            int outputWidth = targetSize.x;
            int outputHeight = targetSize.y;
            double targetAspect = (double) outputWidth / (double) outputHeight;
            double inverseAspect = (double) outputHeight / (double) outputWidth;
            if (sourceSize != null)
            {
                int paddedWidth = sourceSize.x;
                int paddedHeight = sourceSize.y;
                // If the source is wider than the target, its width is kept and the height grows
                // to match; otherwise its height is kept and the width grows. For example
                // 1920x1080 to 640x480 pads to 1920x1440 (1920 x 0.75) before scaling down.
                if ((double) paddedWidth / (double) paddedHeight > targetAspect)
                {
                    paddedWidth = sourceSize.x;
                    paddedHeight = (int) ((double) sourceSize.x * inverseAspect);
                }
                else
                {
                    paddedWidth = (int) ((double) sourceSize.y * targetAspect);
                    paddedHeight = sourceSize.y;
                }
                // These clamps make sure the pad never crops the input, since a pad smaller than
                // the input would fail.
                if (paddedHeight < sourceSize.y)
                {
                    paddedHeight = sourceSize.y;
                }
                if (paddedWidth < sourceSize.x)
                {
                    paddedWidth = sourceSize.x;
                }
                if (paddedHeight % 2 != 0)
                {
                    paddedHeight = 2 + paddedHeight / 2 * 2;
                }
                if (paddedWidth % 2 != 0)
                {
                    paddedWidth = 2 + paddedWidth / 2 * 2;
                }
                scaleFilter = "pad=" + paddedWidth + ":" + paddedHeight + ":(ow-iw)/2:(oh-ih)/2,scale=" + outputWidth + ":" + outputHeight
                        + ",setdar=dar=" + targetAspect + ",setsar=sar=1/1";
            }
            else
            {
                // Same wider-or-taller choice as above, written as ffmpeg expressions so it is
                // evaluated against the input aspect a at run time.
                scaleFilter = "pad='if(gt(a," + targetAspect + "),iw,ih*" + targetAspect + ")':'if(gt(a," + targetAspect + "),iw*" + inverseAspect + ",ih)':(ow-iw)/2:(oh-ih)/2,scale="
                        + outputWidth + ":" + outputHeight + ",setdar=dar=" + targetAspect + ",setsar=sar=1/1";
            }
        }
        return scaleFilter;
    }

    /**
     * Resolves the content path from the intent data and scans it off the UI flow; a null intent
     * shows a message and closes the screen, and a failed or invalid scan shows an error dialog
     * that also closes it.
     */
    private void loadVideoFromIntent(Intent intent)
    {
        if (intent == null)
        {
            Toast.makeText(getApplicationContext(), R.string.invalid_data, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        String sourcePath = FileUtils.getPath(this, intent.getData());
        VideoThumbnails.scanPathsWithProgress(this, new VideoThumbnails.Callback()
        {
            public void onComplete(EffectParams... effectParamses)
            {
                // Only one path was passed, so only the first result is examined.
                EffectParams effectParams = effectParamses[0];
                if (effectParams != null && effectParams.isValid())
                {
                    sourceMediaInfo = MediaConfig.fromParams(VideoCompressor.this, effectParams);
                    prepareVideo();
                }
                else
                {
                    showErrorDialog(getResources().getQuantityString(R.plurals.read_file_error, 1));
                }
            }

            public void onError()
            {
                showErrorDialog(getResources().getQuantityString(R.plurals.read_file_error, 1));
            }
        }, new String[]{sourcePath});
    }

    /**
     * Builds the frame size labels from the source dimensions, falling back to 854x480 (or 480x854
     * for portrait) when they cannot be parsed. Each preset edge keeps the source aspect ratio and
     * is rounded up to even, for example 1920x1080 gives "1280x720", "1152x648" and so on; a
     * device-sized entry and the current size are then put in front.
     */
    private void buildFrameSizeOptions()
    {
        MediaConfig mediaInfo = sourceMediaInfo;
        if (mediaInfo == null)
        {
            return;
        }
        boolean isPortrait = mediaInfo.getOrientation() == MediaConfig.Orientation.PORTRAIT;
        Point dimensions = AudioVideoConfig.parseSize(sourceMediaInfo.getDimensions());
        if (dimensions == null)
        {
            dimensions = new Point();
            if (isPortrait)
            {
                dimensions.x = 480;
                dimensions.y = 854;
            }
            else
            {
                dimensions.x = 854;
                dimensions.y = 480;
            }
        }
        int frameHeight = dimensions.y;
        int frameWidth = dimensions.x;
        // Long edge over short edge, so the ratio is always 1 or more whatever the orientation.
        float aspectRatio = (float) Math.max(frameWidth, frameHeight) / (float) Math.min(frameWidth, frameHeight);
        int deviceMaxEdge = ScreenUtils.getScreenSize(this);
        // Short edge matching the screen value at the source aspect ratio, capped below at the
        // source's own short edge.
        int scaledDeviceEdge = (int) Math.ceil((1.0F / aspectRatio) * (float) deviceMaxEdge);
        int sourceEdge = isPortrait ? frameWidth : frameHeight;
        if (scaledDeviceEdge > sourceEdge)
        {
            scaledDeviceEdge = isPortrait ? frameWidth : frameHeight;
        }
        List presetEdges = new ArrayList();
        int edgeCount = RESOLUTIONS.length;
        for (int index = 0; index < edgeCount; ++index)
        {
            Integer resolution = RESOLUTIONS[index];
            if (resolution < (isPortrait ? frameWidth : frameHeight))
            {
                presetEdges.add(resolution);
            }
        }
        frameSizeOptions = new ArrayList();
        Iterator iterator = presetEdges.iterator();
        while (iterator.hasNext()) {
            Integer edge = (Integer) iterator.next();
            int secondaryEdge = (int) (edge * aspectRatio);
            int targetWidth = isPortrait ? edge : secondaryEdge;
            int targetHeight = isPortrait ? secondaryEdge : edge;
            int adjustedWidth = targetWidth % 2 != 0 ? 2 + (targetWidth / 2) * 2 : targetWidth;
            int adjustedHeight = targetHeight % 2 != 0 ? 2 + (targetHeight / 2) * 2 : targetHeight;
            frameSizeOptions.add(String.format(Locale.US, "%dx%d", adjustedWidth, adjustedHeight));
        }
        // The device entry is added only when it differs from the source's short edge. For example
        // a landscape 1920x1080 source with a screen value of 1280 gives ceil(1280 / 1.78) = 720
        // and the label "1280x720 (device)".
        if (scaledDeviceEdge != sourceEdge)
        {
            int deviceWidth = isPortrait ? scaledDeviceEdge : deviceMaxEdge;
            int deviceHeight = isPortrait ? deviceMaxEdge : scaledDeviceEdge;
            frameSizeOptions.add(0, String.format(Locale.US, "%dx%d (%s)", deviceWidth, deviceHeight, getString(R.string.compress_device)));
        }
        int defaultSelection = 0;
        // In the landscape example above, 1080 > 720 selects index 1, which after the current size
        // is inserted at index 0 is the device entry.
        if (frameHeight > scaledDeviceEdge)
        {
            defaultSelection = 1;
        }
        // For an h263 video codec, every alternative is cleared, leaving only the current size.
        if ("h263".equalsIgnoreCase(sourceMediaInfo.getVideoCodec()))
        {
            frameSizeOptions.clear();
            defaultSelection = 0;
        }
        Point currentSize = new Point(frameWidth, frameHeight);
        // The current size is passed through AudioVideoConfig.limitSize with 1920 before it is
        // labelled.
        AudioVideoConfig.limitSize(currentSize, 1920);
        frameSizeOptions.add(0, String.format(Locale.US, "%dx%d (%s)", currentSize.x, currentSize.y, getString(R.string.compress_current)));
        mTxtFrameSize.setText((String)frameSizeOptions.get(defaultSelection));
        selectedFrameSizeIndex = defaultSelection;
    }

    /**
     * Puts the controls in their waiting state before any file is read: quality range 0..80,
     * placeholder text for the estimates, and the third speed label, index 2, which maps to the
     * "medium" preset.
     */
    private void resetState()
    {
        sourceMediaInfo = null;
        mQualitySeekBar.setMax(80);
        mQualitySeekBar.setProgress(0);
        speedOptions = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.arr_compressing_speed)));
        mTxtBitrate.setText(getString(R.string.compress_bitrate_txt, "..."));
        mTxtEstFileSize.setText(getString(R.string.compress_est_file_size, "..."));
        selectedSpeedIndex = 2;
        mTxtCompressSpeed.setText((String)speedOptions.get(2));
    }

    /**
     * Only decides whether updateEstimates shows a file size or the "...." placeholder; it does
     * not block saving.
     */
    private boolean isSupportedCodec(String codec) {
        if (codec == null) {
            return false;
        }
        String normalized = codec.toLowerCase().trim();
        // Matching is by substring on the lowercased, trimmed codec. A null codec counts as
        // unsupported.
        return normalized.contains("mpeg4")
                || normalized.contains("h264")
                || normalized.contains("h263");
    }

    private void onSaveClick()
    {
        saveCompressedVideo();
    }

    /**
     * Called once the scan has filled sourceMediaInfo; must run before any estimate because it
     * sets originalBitrate, the frame size label and the trim range.
     */
    private void prepareVideo()
    {
        setToolbarTitle(sourceMediaInfo.getBaseName());
        // File size in bytes times 8 / 1000 gives kilobits, divided by getDuration in seconds.
        // For example, 10,000,000 bytes over 20000 gives 4000. A zero divisor makes the float
        // Infinity, which the int cast turns into Integer.MAX_VALUE.
        originalBitrate = (int) (sourceMediaInfo.getFileSize() * 8.0F / 1000.0F / (sourceMediaInfo.getDuration() / 1000.0F));
        buildFrameSizeOptions();

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.progress_dialog_preparing_video));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        String videoPath = sourceMediaInfo != null ? sourceMediaInfo.getSourcePath() : null;
        if (videoPath == null)
        {
            progressDialog.dismiss();
            finish();
            return;
        }

        mEnVideoView.initTrim((int) sourceMediaInfo.getDuration(), 0, (int) sourceMediaInfo.getDuration());
        // Moving the seek bar from 0 to 10 (90% quality) fires the listener set in setupListeners,
        // so the first estimate is computed here; initTrim has to come first because the estimate
        // uses the trim duration.
        mQualitySeekBar.setProgress(10);
        if (!isFinishing())
        {
            progressDialog.show();
        }
        // The progress dialog is dismissed by the prepared or error listener that setupListeners
        // attaches to the video view.
        mEnVideoView.setVideoPath(videoPath);
    }

    /**
     * Parses the first space-separated token, for example "29.97 fps" gives 29.97; empty or
     * unparsable text gives 0, which makes estimateOutputBitrate leave the bitrate unchanged.
     */
    private float parseLeadingFloat(String value)
    {
        if (TextUtils.isEmpty(value))
        {
            return 0.0F;
        }
        String firstToken = value.toLowerCase().split(" ")[0].trim();
        try
        {
            return Float.parseFloat(firstToken);
        }
        catch (NumberFormatException e)
        {
            return 0.0F;
        }
    }

    private void pausePlayback()
    {
        mEnVideoView.pause();
    }

    /**
     * Maps the seek bar to a quality percentage, adjusts the source bitrate for a different frame
     * size, then scales it by quality and the trim length to estimate the file size.
     */
    private void updateEstimates()
    {
        int quality;
        long totalBytes;

        mTxtQualityMinPercent.setText(formatPercent(20));
        mTxtQualityMaxPercent.setText(formatPercent(100));
        // seek bar at 0 means 100% quality, at its maximum 20%
        quality = 80 - mQualitySeekBar.getProgress() + 20;
        mTxtQualityCurrentPercent.setText(formatPercent(quality));

        if (originalBitrate != 0)
        {
            estimatedBitrate = originalBitrate;
            Point targetSize = AudioVideoConfig.parseSize(mTxtFrameSize.getText().toString());
            Point originalSize = AudioVideoConfig.parseSize(sourceMediaInfo.getDimensions());
            // A target equal to the source dimensions, or a label that cannot be parsed, keeps the
            // original bitrate.
            if (targetSize != null && !targetSize.equals(originalSize))
            {
                estimatedBitrate = estimateOutputBitrate(originalBitrate,
                        parseLeadingFloat(sourceMediaInfo.getFrameRate()),
                        parseLeadingFloat(sourceMediaInfo.getFrameRate()),
                        sourceMediaInfo.getDimensions(),
                        mTxtFrameSize.getText().toString());
            }

            // For example 4000 kb/s at 90% quality becomes 3600 kb/s.
            estimatedBitrate = (int) (estimatedBitrate * (quality / 100.0F));
            // totalBytes holds bitrate times seconds, so 3600 kb/s over 20 s stores 72000; the
            // display below multiplies by 1000/8 to get 9,000,000 bytes.
            totalBytes = (long) (estimatedBitrate * 1.0F * (mEnVideoView.getTrimDuration() / 1000.0F));
            Logger.log("propagte::", totalBytes + ", " + estimatedBitrate + ", " + quality + ", " + mEnVideoView.getTrimDuration());
            mTxtBitrate.setText(getString(R.string.compress_bitrate_txt, String.format(Locale.getDefault(), "%d kb/s", estimatedBitrate)));
            mTxtEstFileSize.setText(getString(R.string.compress_est_file_size,
                    !isSupportedCodec(sourceMediaInfo.getVideoCodec()) ? "...." : FileUtils.formatFileSize((long) (totalBytes * 1000.0F / 8.0F * 1.0F))));
        }
    }

    /**
     * Must run before loadVideoFromIntent so that setProgress in prepareVideo already reaches the
     * seek bar listener.
     */
    private void setupListeners()
    {
        mSpinnerCompressSpeed.setOnClickListener(speedClickListener);
        mSpinnerFrameSize.setOnClickListener(frameSizeClickListener);
        mQualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                updateEstimates();
            }
        });
        findViewById(R.id.compress_save).setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(View view)
            {
                onSaveClick();
            }
        });
        mEnVideoView.addOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            public void onPrepared(MediaPlayer mp)
            {
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
                // Seeks 200 ms in so a real frame is shown, or to 0 for clips no longer than that.
                seekPosition = mEnVideoView.getTotalDuration() <= 200 ? 0 : 200;
                mEnVideoView.seekTo(seekPosition);
                if (!playerReady)
                {
                    playerReady = true;
                }
            }
        });
        // Playback failure does not stop compression: the dialog lets the user continue without a
        // preview or return to the list, and returning true marks the error as handled.
        mEnVideoView.addOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
                Dialog errorDialog = new AlertDialog.Builder(VideoCompressor.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                        .setTitle(R.string.unable_play_video_title)
                        .setMessage(getString(R.string.unable_play_video_but_still_continue_message, getString(R.string.unable_to_play_video_compress_action)))
                        .setPositiveButton(R.string.continue_txt, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                if (!playerReady)
                                {
                                    playerReady = true;
                                }
                            }
                        })
                        .setNegativeButton(R.string.back_to_list, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                finish();
                            }
                        }).setCancelable(false).create();
                if (!isFinishing())
                {
                    errorDialog.show();
                }
                return true;
            }
        });
        mEnVideoView.setOnTrimClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pausePlayback();
                // Pauses first, then opens the trimmer with the current start and end; request
                // code 10000 is checked in onActivityResult.
                Intent trimIntent = VidTrimmer.createIntent(VideoCompressor.this,
                        sourceMediaInfo.getSourcePath(),
                        mEnVideoView.getTotalDuration(),
                        1000,
                        -1,
                        mEnVideoView.getStartPosition(),
                        mEnVideoView.getEndPosition(),
                        getString(R.string.trim_view_video_btn_txt),
                        sourceMediaInfo.getBaseName());
                startActivityForResult(trimIntent, 10000);
            }
        });
    }

    /**
     * Both the OK button and any dismissal, including back or an outside tap since the dialog is
     * cancelable, finish the activity, so an error always ends this screen.
     */
    private void showErrorDialog(String message)
    {
        Dialog errorDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    public void onDismiss(DialogInterface dialog)
                    {
                        finish();
                    }
                })
                .setCancelable(true)
                .create();
        if (!isFinishing())
        {
            errorDialog.show();
        }
    }

    /**
     * Builds a default file name: the base name without a trailing copy of the current stamp, cut
     * to 15 characters, "VID" if empty, then "-" plus the current time in milliseconds.
     */
    private void saveCompressedVideo()
    {
        String stamp = "-" + System.currentTimeMillis();
        String outputName = sourceMediaInfo.getBaseName();
        int stampIndex = outputName.lastIndexOf(stamp);
        if (stampIndex >= 0)
        {
            outputName = outputName.substring(0, stampIndex);
        }
        if (outputName.length() > 15)
        {
            outputName = outputName.substring(0, 15);
        }
        if (outputName.isEmpty())
        {
            outputName = "VID";
        }
        outputName = outputName + stamp;
        ExportFileDialog.showWithMetaInfo(getFragmentManager(),
                "Audio Video Editor/Video Compress",
                "compress",
                outputName,
                "mp4",
                0,
                new ExportFileDialog.OnExportListener()
                {
                    public void onExport(ParcelableSettings settings)
                    {
                        startConversion(settings, "Audio Video Editor/Video Compress");
                    }
                });
    }

    /**
     * Queues a single conversion whose expected length is the trim duration, then finishes this
     * activity so back navigation does not return to it.
     */
    private void startConversion(ParcelableSettings settings, String outputDir)
    {
        FFmpegCommand command = buildFfmpegCommand(settings);
        MultiConvertActivity.ProcessBuilder processBuilder = MultiConvertActivity.ProcessBuilder.create()
                .addProcess(command, settings.filePath, (int) mEnVideoView.getTrimDuration(), outputDir);
        Intent intent = MultiConvertActivity.createIntent(this,
                MainActivity.class,
                R.drawable.ic_notification,
                MyApp.bannerAdId,
                MyApp.interstitialAdId,
                processBuilder);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 matches the request code used for the trimmer.
        if (requestCode == 10000 && resultCode == RESULT_OK && data != null)
        {
            int startMillis = data.getIntExtra("EXTRA_TRIM_START_POSITION", -1);
            int durationMillis = data.getIntExtra("EXTRA_TRIM_TIME", -1);
            // Only a non-negative start and a duration of at least one second are accepted; the
            // end passed to reloadVideo is start plus duration, and the estimate is redone because
            // the trim length changed.
            if (startMillis >= 0 && durationMillis >= 1000)
            {
                seekPosition = startMillis >= 200 ? startMillis : 200;
                mEnVideoView.reloadVideo(startMillis, durationMillis + startMillis);
                updateEstimates();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_compressor);
        // Binding must come before resetState and setupListeners, which both use the bound views.
        ButterKnife.bind(this);
        setTitle(R.string.compressor_title);
        resetState();
        setupListeners();
        loadVideoFromIntent(getIntent());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Playback is stopped and the progress dialog dismissed so neither outlives the activity.
        pausePlayback();
        mEnVideoView.stopPlayback();
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        pausePlayback();
        // Remembers where playback stopped, at least 200 ms, so onResume can seek back to it.
        seekPosition = mEnVideoView.getCurrentPosition();
        if (seekPosition < 200)
        {
            seekPosition = 200;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mEnVideoView.seekTo(seekPosition);
    }
}
