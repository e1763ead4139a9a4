/*
 * Re-encodes one picked video with ffmpeg. The user chooses container, frame size, quality, frame
 * rate, rotation and speed, and can add an external audio track that is mixed with or replaces the
 * original sound. onCreate binds views and listeners and scans the intent's file in the
 * background; the scan callback builds mediaConfig, then prepareVideoPlayback fills the spinners
 * and loads the player. The transcode button opens the export dialog; its callback reads the
 * current spinner selections, format, trim range and external audio state in buildTranscodeConfig
 * and hands the finished command to MultiConvertActivity. This activity then finishes.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvolix.envideoview.EnVideoView;
import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;
import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.galvolix.videotrimmer.VidTrimmer;
import com.lannoza.audiovideoeditor.MyApp;
import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.activity.MainActivity;
import com.lannoza.audiovideoeditor.dialog.VideoTransExtAudMoreOpts;

import app.file.FileOpener;

import app.export.ExportFileDialog;
import app.export.ParcelableSettings;

import app.media2.ClickDebouncer;

import app.main.MainToolbarActivity;

import app.media2.MediaIntents;
import logging.Logger;

import audio.effects.MediaConfig;
import audio.effects.MediaInfo;

import ffmpeg.EffectParams;
import ffmpeg.FFmpegCommand;

import app.util.FileUtils;

import app.media2.VideoThumbnails;

import java.io.File;

public class VideoTranscoder extends MainToolbarActivity {

    /**
     * Container names in spinner order; setupSpinners relies on this order when it maps webm to
     * position 1 and 3gp to position 2.
     */
    private static final String[] containerFormats = {"mp4", "webm", "3gp"};

    /**
     * Parallel to frameSizeHeights by index. Entry 0 is replaced in setupSpinners with the source
     * dimensions and stands for keeping the original size; its height 0 is never used, because
     * position 0 takes the pad/scale branch in buildVideoFilter.
     */
    private static final String[] frameSizeLabels = {"", "1080p", "720p", "648p", "576p", "504p", "480p", "360p", "288p", "270p", "144p", "96p"};

    private static final int[] frameSizeHeights = {0, 1080, 720, 648, 576, 504, 480, 360, 288, 270, 144, 96};

    /**
     * Frame size choices shown instead of frameSizeLabels when the container is 3gp;
     * updateFrameSizeOptions matches the source dimensions against these names to preselect one.
     */
    private static final String[] cifSizeNames = {"1408x1152 (16CIF)", "704x576 (4CIF)", "352x288 (CIF)", "176x144 (QCIF)", "128x96 (SQCIF)"};

    private static final String[] qualityNames = {"HIGH", "MEDIUM", "LOW"};

    /**
     * Maps quality spinner position to the level read by applyVideoQuality and applyAudioBitrate:
     * position 0 (high) gives 2, position 2 (low) gives 0.
     */
    private static final Integer[] qualityValues = {2, 1, 0};

    /**
     * Entry 0 is replaced with the source frame rate; parseFrameRate turns any entry whose first
     * word is a number into the value passed with -r.
     */
    private static final String[] frameRateLabels = {"", "60 fps", "30 fps", "25 fps", "23.97 fps"};

    /**
     * All four entries are replaced in setupSpinners with rotationLabel text; parseRotationValue
     * later reduces the selected label to its first word for rotationFilter.
     */
    private static final String[] rotationLabels = {"0", "90", "180", "270"};

    private static final Integer[] rotationDegrees = {0, 90, 180, 270};

    /**
     * Rotation choices used instead of rotationLabels for 3gp output, so only no rotation and 180
     * can be picked there.
     */
    private static final String[] flipLabels = {"0", "180"};

    private static final Integer[] flipValues = {0, 180};

    private static final String[] speedLabels = {"0.5x", "0.75x", "1x", "1.25x", "1.5x", "1.75x", "2x"};

    /**
     * Indexed by the speed spinner position, like speedLabels; position 2 (1.0) is the default and
     * adds no speed filters.
     */
    private static final Float[] speedFactors = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f};

    private MediaConfig mediaConfig;
    /**
     * Container chosen in the format spinner. It stays empty until the first
     * updateFrameSizeOptions call and is read by buildTranscodeConfig, buildVideoFilter and the
     * export dialog as the file extension.
     */
    private String format = "";

    /**
     * Picked extra audio track; null means the command gets no extra inputs and no concat or amix
     * filters.
     */
    private MediaInfo externalAudio;
    /**
     * Trim, volume and repeat settings for externalAudio. It is null when the dialog was never
     * opened or a new file was picked, and buildTranscodeConfig then uses full-length,
     * full-volume, repeating defaults.
     */
    private VideoTransExtAudMoreOpts externalAudioOptions;
    private ProgressDialog progressDialog;

    /**
     * Player position in ms restored in onResume; the code keeps it at 200 or more unless the
     * video is 200 ms or shorter.
     */
    private int trimStartPosition;

    @BindView(R.id.layout_surface_view)
    EnVideoView mEnVideoView;

    @BindView(R.id.spinner_format)
    AppCompatSpinner mSpinnerFormat;

    @BindView(R.id.spinner_frame_size)
    AppCompatSpinner mSpinnerFrameSize;

    @BindView(R.id.spinner_quality)
    AppCompatSpinner mSpinnerQuality;

    @BindView(R.id.spinner_frame_rate)
    AppCompatSpinner mSpinnerFrameRate;

    @BindView(R.id.spinner_rotation)
    AppCompatSpinner mSpinnerRotation;

    @BindView(R.id.spinner_speed)
    AppCompatSpinner mSpinnerSpeed;

    @BindView(R.id.relative_add_external_audio)
    RelativeLayout mRelativeAddExternalAudio;

    @BindView(R.id.chk_remove_main_audio)
    CheckBox mChkRemoveMainAudio;

    @BindView(R.id.add_external_audio_hint)
    TextView mTxtAddExternalAudioHint;

    @BindView(R.id.linear_remove_main_audio)
    LinearLayout mLinearRemoveMainAudio;

    @BindView(R.id.frame_external_audio_options)
    FrameLayout mFrameExternalAudioOptions;

    /**
     * Adds the rate-control options for the chosen video codec and quality level. VP8 and VP9 get
     * -crf with -b:v 0, so the quality value alone sets the rate, for example level 1 gives -crf
     * 35. h264 gets -crf 18, 22 or 28. An unknown level adds only -b:v 0 for VP codecs and nothing
     * for the others.
     */
    private void applyVideoQuality(FFmpegCommand.FfmpegCommandBuilder commandBuilder, String vcodec, int quality) {
        if ("vp8".equalsIgnoreCase(vcodec)) {
            switch (quality) {
                case 2:
                    commandBuilder.addOption("-crf", "31");
                    commandBuilder.addOption("-b:v", "0");
                    return;
                case 1:
                    commandBuilder.addOption("-crf", "35");
                    commandBuilder.addOption("-b:v", "0");
                    return;
                case 0:
                    commandBuilder.addOption("-crf", "40");
                    commandBuilder.addOption("-b:v", "0");
                    return;
                default:
                    commandBuilder.addOption("-b:v", "0");
                    return;
            }
        }
        if ("libvpx-vp9".equalsIgnoreCase(vcodec)) {
            switch (quality) {
                case 2:
                    commandBuilder.addOption("-crf", "31");
                    commandBuilder.addOption("-b:v", "0");
                    return;
                case 1:
                    commandBuilder.addOption("-crf", "35");
                    commandBuilder.addOption("-b:v", "0");
                    return;
                case 0:
                    commandBuilder.addOption("-crf", "40");
                    commandBuilder.addOption("-b:v", "0");
                    return;
                default:
                    commandBuilder.addOption("-b:v", "0");
                    return;
            }
        }
        if ("h264".equalsIgnoreCase(vcodec)) {
            switch (quality) {
                case 2:
                    commandBuilder.addOption("-crf", "18");
                    return;
                case 1:
                    commandBuilder.addOption("-crf", "22");
                    return;
                case 0:
                    commandBuilder.addOption("-crf", "28");
                    return;
                default:
                    return;
            }
        }
        // Every other codec, such as mpeg4 or h263, uses a fixed quantizer instead of -crf: level
        // 2 gives -q:v 3, level 0 gives -q:v 14, and a lower q means higher quality.
        switch (quality) {
            case 2:
                commandBuilder.addOption("-q:v", "3");
                return;
            case 1:
                commandBuilder.addOption("-q:v", "8");
                return;
            case 0:
                commandBuilder.addOption("-q:v", "14");
                return;
            default:
                return;
        }
    }

    /**
     * Adds -b:a for the audio codec and quality level. For example, aac at level 1 gives 128k and
     * amr_nb at level 0 gives 7.95k. An unknown level returns before any option is added.
     */
    private void applyAudioBitrate(FFmpegCommand.FfmpegCommandBuilder commandBuilder, String acodec, int quality) {
        String bitrate;
        // amr_nb only accepts its own small set of bitrates, so it gets separate values from all
        // other codecs.
        if ("amr_nb".equalsIgnoreCase(acodec)) {
            switch (quality) {
                case 2:
                    bitrate = "12.2k";
                    break;
                case 1:
                    bitrate = "10.2k";
                    break;
                case 0:
                    bitrate = "7.95k";
                    break;
                default:
                    return;
            }
        } else {
            switch (quality) {
                case 2:
                    bitrate = "192k";
                    break;
                case 1:
                    bitrate = "128k";
                    break;
                case 0:
                    bitrate = "64k";
                    break;
                default:
                    return;
            }
        }
        commandBuilder.addOption("-b:a", bitrate);
    }

    /**
     * Builds the whole ffmpeg command from the current UI state. It chooses the codecs, seeks the
     * input to the trim start, adds one input per external audio copy, and assembles a
     * -filter_complex graph joining the audio chain (concat, volume, amix, atempo) and the video
     * chain (scale/pad, transpose, setpts). It then maps the labelled outputs and sets codec,
     * quality, channels, sample rate, frame rate, duration, metadata and output path.
     */
    private FFmpegCommand buildTranscodeConfig(ParcelableSettings output) {
        FFmpegCommand.FfmpegCommandBuilder commandBuilder = new FFmpegCommand.FfmpegCommandBuilder();
        commandBuilder.reset();
        String vcodec = "";
        // The source codec is kept only when the chosen container equals the one
        // resolveContainerFormat derives from it. For example, a vp9 source exported as webm stays
        // VP9, while the same source exported as mp4 falls through to mpeg4.
        if (format.equalsIgnoreCase(resolveContainerFormat())) {
            vcodec = mediaConfig.getVideoCodec();
        } else if ("webm".equalsIgnoreCase(format)) {
            vcodec = "vp8";
        } else if ("3gp".equalsIgnoreCase(format)) {
            vcodec = "h263";
        } else {
            vcodec = "mpeg4";
        }
        // ffmpeg is given the libvpx-vp9 encoder name, and applyVideoQuality matches this name
        // rather than vp9.
        if ("vp9".equalsIgnoreCase(vcodec)) {
            vcodec = "libvpx-vp9";
        }
        // The audio codec follows the video codec: h263 gets amr_nb, VP8/VP9 get libvorbis, and
        // anything else gets aac.
        String acodec = "";
        if ("h263".equalsIgnoreCase(vcodec)) {
            acodec = "amr_nb";
        } else if ("vp8".equalsIgnoreCase(vcodec) || "libvpx-vp9".equalsIgnoreCase(vcodec)) {
            acodec = "libvorbis";
        } else {
            acodec = "aac";
        }
        // -ss is added before -i so it applies to the input, and decoding starts at the trim start
        // of the player.
        commandBuilder.addOption("-ss", MediaIntents.formatTime("HH:mm:ss.SS", mEnVideoView.getStartPosition()));
        commandBuilder.addOption("-i", mediaConfig.getSourcePath());
        // Audio filter graph text; it stays empty when the main audio passes through unchanged and
        // is later mapped directly as 0:a.
        String aStr = "";
        boolean addAudio = true;
        if (externalAudio != null) {
            boolean repeatAudio = true;
            if (externalAudioOptions != null) {
                repeatAudio = externalAudioOptions.isRepeatAudio();
            }
            // Segment length of one external audio copy: the trimmed span when options exist,
            // otherwise the picked file's getSourceDuration() value.
            long endStartTime = externalAudioOptions != null ? externalAudioOptions.getEndTime() - externalAudioOptions.getStartTime() : this.externalAudio.getSourceDuration();
            // A segment length of zero or less is replaced by 100.
            if (endStartTime <= 0) {
                endStartTime = 100;
            }
            // Repeat the external audio enough times to cover the trimmed video
            long repeatCount = 1;
            if (repeatAudio) {
                // For example, a 25000 ms trim with a 10000 ms audio segment gives 25000 / 10000 +
                // 1 = 3 copies, enough to outlast the video, because amix keeps only the first
                // input's duration.
                repeatCount = (mEnVideoView.getTrimDuration() / (externalAudioOptions == null ? this.externalAudio.getSourceDuration() : endStartTime)) + 1;
                if (repeatCount < 1) {
                    repeatCount = 1;
                }
            }
            // A trimmed copy made by the options dialog is used when it still exists on disk;
            // otherwise the whole picked file is used.
            String externalAudioPath = externalAudioOptions != null ? externalAudioOptions.getTrimExternalAudioPath() : null;
            if (externalAudioPath == null || !new File(externalAudioPath).exists()) {
                externalAudioPath = this.externalAudio.getPath();
            }
            int audioIdx = 0;
            // Input 0 is the video, so the copies are inputs 1 to repeatCount. For three copies
            // this gives "[1:a][2:a][3:a]".
            for (int i = 0; i < repeatCount; i++) {
                commandBuilder.addOption("-i", externalAudioPath);
                audioIdx += 1;
                aStr = aStr + "[" + audioIdx + ":a]";
            }
            // Joins the copies end to end into one audio-only stream, such as
            // "concat=n=3:v=0:a=1".
            aStr = aStr + "concat=n=" + repeatCount + ":v=0:a=1";
            // When the main audio is removed, the concatenated track is the only sound and gets
            // just a volume filter. At 100% nothing is added, and the unlabelled concat output
            // flows on to the next step.
            if (mChkRemoveMainAudio.isChecked()) {
                float addedVol = externalAudioOptions != null ? externalAudioOptions.getAddedAudioVolume() : 100;
                float addedFrac = addedVol / 100.0f;
                if (addedFrac != 1.0f) {
                    aStr = aStr + "[aconcat];[aconcat]volume=" + addedFrac;
                }
            } else {
                float mainVol = externalAudioOptions != null ? externalAudioOptions.getMainAudioVolume() : 100;
                float addedVol = externalAudioOptions != null ? externalAudioOptions.getAddedAudioVolume() : 100;
                float mainFrac = mainVol / 100.0f;
                float addedFrac = addedVol / 100.0f;
                // Labels the concat output [aconcat] and mixes it with input 0's audio. Only the
                // tracks whose level is not 100% get a volume filter. For example, main 100 and
                // added 50 gives
                // "[aconcat];[aconcat]volume=0.5[a2];[0:a][a2]amix=inputs=2:duration=first".
                // duration=first makes the mix as long as the video's own audio.
                if (mainFrac != 1.0f || addedFrac != 1.0f) {
                    if (mainFrac != 1.0f && addedFrac != 1.0f) {
                        aStr = aStr + "[aconcat];[0:a]volume=" + mainFrac + "[a2];[aconcat]volume=" + addedFrac + "[a3];[a2][a3]amix=inputs=2:duration=first";
                    } else if (mainFrac == 1.0f) {
                        aStr = aStr + "[aconcat];[aconcat]volume=" + addedFrac + "[a2];[0:a][a2]amix=inputs=2:duration=first";
                    } else {
                        aStr = aStr + "[aconcat];[0:a]volume=" + mainFrac + "[a2];[a2][aconcat]amix=inputs=2:duration=first";
                    }
                } else {
                    aStr = aStr + "[aconcat];[0:a][aconcat]amix=inputs=2:duration=first";
                }
            }
        }
        // The speed spinner position indexes speedFactors; the same factor drives atempo here,
        // setpts for video, -r, -t, and the progress duration in launchConvertActivity.
        float speedFactor = speedFactors[mSpinnerSpeed.getSelectedItemPosition()];
        if (speedFactor != 1.0f) {
            // With no audio chain yet, atempo reads the main audio directly, as in
            // "[0:a]atempo=2.0". Otherwise the previous output is labelled [a4] and fed into
            // atempo.
            aStr = (TextUtils.isEmpty(aStr) ? "[0:a]" : aStr + "[a4];[a4]") + "atempo=" + speedFactor;
        }
        // Without external audio, a checked remove box means the output has no audio stream at
        // all, so no audio map or codec options are added.
        if (externalAudio == null && mChkRemoveMainAudio.isChecked()) {
            addAudio = false;
        }
        // Labels the end of the audio chain [a] for the -map below; a dropped audio stream clears
        // the chain so no unmapped audio filter stays in the graph.
        if (!TextUtils.isEmpty(aStr) && addAudio) {
            aStr = aStr + "[a]";
        } else {
            aStr = "";
        }
        // Video chain starts with the size and rotation filters; the setpts speed filter is
        // appended after them with a comma.
        String vStr = buildVideoFilter();
        String speedFilter = "";
        // A factor of 2.0 gives setpts=(1.0/2.0)*PTS, halving every timestamp so the video plays
        // twice as fast, in step with atempo.
        if (speedFactor != 1.0f) {
            speedFilter = "setpts=(1.0/" + speedFactor + ")*PTS";
        }
        if (!TextUtils.isEmpty(speedFilter)) {
            vStr = vStr + (TextUtils.isEmpty(vStr) ? speedFilter : "," + speedFilter);
        }
        // Wraps a non-empty chain as "[0:v]...[v]". For example, 720p landscape at 2x becomes
        // "[0:v]scale=-2:720,setpts=(1.0/2.0)*PTS[v]".
        if (!TextUtils.isEmpty(vStr)) {
            vStr = "[0:v]" + vStr + "[v]";
        }
        // Audio and video chains are separate graph branches joined by ";" only when both exist;
        // -filter_complex is skipped when both are empty.
        String filterComplex = "";
        if (!TextUtils.isEmpty(aStr)) {
            filterComplex = TextUtils.isEmpty(vStr) ? aStr : aStr + ";";
        }
        String filterComplex2 = filterComplex + vStr;
        if (!TextUtils.isEmpty(filterComplex2)) {
            commandBuilder.addOption("-filter_complex", filterComplex2);
        }
        // Maps the filtered video output, or the source video stream unchanged when there are no
        // video filters.
        commandBuilder.addOption("-map", TextUtils.isEmpty(vStr) ? "0:v" : "[v]");
        if (addAudio) {
            commandBuilder.addOption("-map", TextUtils.isEmpty(aStr) ? "0:a" : "[a]");
        }
        // When a transpose filter rotates the pixels, the output's rotate tag is set to 0 so
        // players do not apply the source rotation on top.
        if (!TextUtils.isEmpty(rotationFilter(parseRotationValue((String) mSpinnerRotation.getSelectedItem())))) {
            commandBuilder.addOption("-metadata:s:v:0", "rotate=0");
        }
        commandBuilder.addOption("-vcodec", vcodec);
        // Looks up the same quality spinner position for video here and for audio below.
        applyVideoQuality(commandBuilder, vcodec, qualityValues[mSpinnerQuality.getSelectedItemPosition()]);
        if (addAudio) {
            commandBuilder.addOption("-acodec", acodec);
            // amr_nb is given mono at 8000 Hz; every other audio codec gets stereo at 44100 Hz.
            applyAudioBitrate(commandBuilder, acodec, qualityValues[mSpinnerQuality.getSelectedItemPosition()]);
            if ("amr_nb".equalsIgnoreCase(acodec)) {
                commandBuilder.addOption("-ac", "1");
                commandBuilder.addOption("-ar", "8000");
            } else {
                commandBuilder.addOption("-ac", "2");
                commandBuilder.addOption("-ar", "44100");
            }
        }
        String frameRate = parseFrameRate((String) mSpinnerFrameRate.getSelectedItem());
        if (frameRate != null) {
            commandBuilder.addOption("-r", speedFactor + "*" + frameRate);
        }
        // -t is the output length in seconds, after the speed change: 12500 ms at 2x gives "6.25".
        commandBuilder.addOption("-t", mEnVideoView.getTrimDuration() / 1000.0d / speedFactor + "");
        // Title, author and note come from the export dialog; the output path comes from that
        // dialog too.
        commandBuilder.setMetadata(output.title, output.author, output.note);
        commandBuilder.setOutput(output.filePath, true);
        return commandBuilder.build();
    }

    /**
     * Returns the container the source codec fits without re-encoding, or "" when none does. h263
     * counts as 3gp only without audio or when getAudioCodec() mentions amr.
     */
    private String resolveContainerFormat() {
        String videoCodec = mediaConfig.getVideoCodec();
        String audioCodec = mediaConfig.getAudioCodec();
        boolean hasAudio = mediaConfig.hasAudio();
        if (videoCodec.contains("vp8") || videoCodec.contains("vp9")) {
            return "webm";
        }
        if (videoCodec.contains("h263") && (!hasAudio || audioCodec.contains("amr"))) {
            return "3gp";
        }
        if (videoCodec.contains("mpeg4")) {
            return "mp4";
        }
        return "";
    }

    /**
     * Keeps the first word of a rotation label and strips a degree sign, so a label starting with
     * "90°" becomes "90"; null stays null so rotationFilter returns "".
     */
    private String parseRotationValue(String rotation) {
        if (rotation == null) return null;
        return rotation.split(" ")[0].replace("°", "").trim();
    }



    /**
     * Returns the scale/pad and rotation filters joined by a comma, or only one of them, or ""
     * when neither applies.
     */
    private String buildVideoFilter() {
        String rotation = parseRotationValue((String) mSpinnerRotation.getSelectedItem());
        String rotFilter = rotationFilter(rotation);

        String selectedSize = (String) mSpinnerFrameSize.getSelectedItem();
        int selectedSizePos = mSpinnerFrameSize.getSelectedItemPosition();

        // 3gp sizes and the keep-original entry (position 0) are handled by parsing the label's
        // dimensions and padding to the target aspect. The other choices only set a height from
        // frameSizeHeights.
        if ("3gp".equals(format) || selectedSizePos == 0) {
            String scaleFilter = "";
            Point targetDims = com.galvolix.audiovideoconfig.AudioVideoConfig.parseSize(selectedSize);
            Point originalDims = com.galvolix.audiovideoconfig.AudioVideoConfig.parseSize(mediaConfig.getDimensions());

            // No size filter is built when the label cannot be parsed or already equals the source
            // dimensions.
            if (targetDims != null && !targetDims.equals(originalDims)) {
                int targetWidth = targetDims.x;
                int targetHeight = targetDims.y;
                double inputAspect = targetWidth / (double) targetHeight;
                double inputInverse = targetHeight / (double) targetWidth;

                if (originalDims != null) {
                    int origWidth = originalDims.x;
                    int origHeight = originalDims.y;

                    double origAspect = origWidth / (double) origHeight;
                    int cropWidth;
                    int cropHeight;

                    // Pads the shorter side so the frame gets the target aspect without cropping.
                    // For example, a 1280x720 source (aspect 1.78) with a parsed 352x288 target
                    // (aspect 1.22, inverse 0.818) keeps width 1280 and pads height to (int)(1280
                    // × 0.818) = 1047.
                    if (origAspect > inputAspect) {
                        cropWidth = origWidth;
                        cropHeight = (int) (origWidth * inputInverse);
                    } else {
                        cropHeight = origHeight;
                        cropWidth = (int) (origHeight * inputAspect);
                    }

                    // The padded frame is never smaller than the original one
                    if (cropHeight < origHeight) cropHeight = origHeight;
                    if (cropWidth < origWidth) cropWidth = origWidth;

                    // Odd sizes are rounded up to the next even number, since the encoders need
                    // even sizes: 1047 becomes 1048, giving
                    // "pad=1280:1048:(ow-iw)/2:(oh-ih)/2,scale=352:288".
                    if (cropHeight % 2 != 0) cropHeight = (cropHeight / 2) * 2 + 2;
                    if (cropWidth % 2 != 0) cropWidth = (cropWidth / 2) * 2 + 2;

                    scaleFilter = "pad=" + cropWidth + ":" + cropHeight + ":(ow-iw)/2:(oh-ih)/2,scale=";
                } else {
                    // When the source dimensions are unknown, ffmpeg computes the same padding at
                    // run time from the input aspect a and the target aspect.
                    scaleFilter = "pad='if(gt(a," + inputAspect + "),iw,ih*" + inputAspect + ")':'if(gt(a," + inputAspect + "),"
                            + "iw*" + inputInverse + ",ih)':(ow-iw)/2:(oh-ih)/2,scale=";
                }

                // After padding, the frame is scaled to the exact target and its display aspect is
                // set to the target ratio with square pixels.
                scaleFilter = scaleFilter + targetWidth + ":" + targetHeight + ",setdar=dar=" + inputAspect + ",setsar=sar=1/1";
            }

            if (TextUtils.isEmpty(scaleFilter) || TextUtils.isEmpty(rotFilter)) {
                return scaleFilter + rotFilter;
            }
            return scaleFilter + "," + rotFilter;
        }

        // Scales to the chosen height with a width that keeps the aspect and is rounded to an even
        // number, for example scale=-2:720. Portrait sources fix the width to that number instead.
        String scaleFilter = "scale=-2:" + frameSizeHeights[selectedSizePos];
        if (mediaConfig.getOrientation() == MediaConfig.Orientation.PORTRAIT) {
            scaleFilter = "scale=" + frameSizeHeights[selectedSizePos] + ":-2";
        }

        // This scale string is never empty, so only the rotation part decides whether a comma is
        // needed.
        if (TextUtils.isEmpty(scaleFilter) || TextUtils.isEmpty(rotFilter)) {
            return scaleFilter + rotFilter;
        }
        return scaleFilter + "," + rotFilter;
    }

    /**
     * Maps a rotation in degrees to ffmpeg transpose steps: 90 is one clockwise step, 270 is one
     * counter-clockwise step, and 180 is two counter-clockwise steps. Any other value, null
     * included, gives "" (no rotation).
     */
    private String rotationFilter(String rotation) {
        if (rotation == null) {
            return "";
        }
        switch (rotation.trim()) {
            case "90":
                return "transpose=1";
            case "180":
                return "transpose=2,transpose=2";
            case "270":
                return "transpose=2";
            default:
                return "";
        }
    }

    /**
     * Resolves the intent's URI to a file path and scans it in the background. Only a valid scan
     * result creates mediaConfig and starts playback; a null intent, an invalid result or a scan
     * error closes the activity with a message.
     */
    private void loadInputFile(Intent intent) {
        if (intent == null) {
            Toast.makeText(getApplicationContext(), R.string.invalid_data, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String[] paths = {FileUtils.getPath(this, intent.getData())};
        VideoThumbnails.scanPathsWithProgress(this, new VideoThumbnails.Callback() {
            @Override
            public void onComplete(EffectParams... params) {
                if (params[0] == null || !params[0].isValid()) {
                    VideoTranscoder.this.showErrorAndFinish(VideoTranscoder.this.getResources().getQuantityString(R.plurals.read_file_error, 1));
                    return;
                }
                // mediaConfig has to be set before prepareVideoPlayback, because setupSpinners and
                // the player setup read it.
                VideoTranscoder.this.mediaConfig = MediaConfig.fromParams(VideoTranscoder.this, params[0]);
                VideoTranscoder.this.prepareVideoPlayback();
            }

            @Override
            public void onError() {
                VideoTranscoder.this.showErrorAndFinish(VideoTranscoder.this.getResources().getQuantityString(R.plurals.read_file_error, 1));
            }
        }, paths);
    }

    /**
     * Fills the spinners from mediaConfig and preselects defaults: the container matching the
     * source codec (mp4 when none matches), medium quality, the source frame rate, and 1x speed.
     * It shows the options panel only at the end.
     */
    private void setupSpinners() {
        String format = resolveContainerFormat();
        int formatIndex = 0;
        if ("webm".equalsIgnoreCase(format)) {
            formatIndex = 1;
        } else if ("3gp".equalsIgnoreCase(format)) {
            formatIndex = 2;
        }

        ArrayAdapter<String> formatAdapter = new ArrayAdapter<>(this, R.layout.white_spinner_dropdown_item, android.R.id.text1, containerFormats);
        formatAdapter.setDropDownViewResource(R.layout.black_spinner_item);
        mSpinnerFormat.setAdapter(formatAdapter);
        mSpinnerFormat.setSelection(formatIndex);

        // The source dimensions become the keep-original label that updateFrameSizeOptions later
        // puts into the size spinner.
        frameSizeLabels[0] = mediaConfig.getDimensions() + " " + getString(R.string.transcode_frame_rate_main);

        qualityNames[0] = getString(R.string.slow_merge_export_quality_high);
        qualityNames[1] = getString(R.string.slow_merge_export_quality_medium);
        qualityNames[2] = getString(R.string.slow_merge_export_quality_low);

        ArrayAdapter<String> qualityAdapter = new ArrayAdapter<>(this, R.layout.white_spinner_dropdown_item, android.R.id.text1, qualityNames);
        qualityAdapter.setDropDownViewResource(R.layout.black_spinner_item);
        mSpinnerQuality.setAdapter(qualityAdapter);
        mSpinnerQuality.setSelection(1);

        frameRateLabels[0] = this.mediaConfig.getFrameRate() + " " + getString(R.string.transcode_frame_rate_main);

        ArrayAdapter<String> frameRateAdapter = new ArrayAdapter<>(this, R.layout.white_spinner_dropdown_item, android.R.id.text1, frameRateLabels);
        frameRateAdapter.setDropDownViewResource(R.layout.black_spinner_item);
        mSpinnerFrameRate.setAdapter(frameRateAdapter);
        mSpinnerFrameRate.setSelection(0);

        // Rotation and flip labels are rebuilt here, because updateFrameSizeOptions decides which
        // of the two sets the rotation spinner shows.
        rotationLabels[0] = com.galvolix.audiovideoconfig.AudioVideoConfig.rotationLabel(this, rotationDegrees[0]) + " " + getString(R.string.transcode_no_rotation);
        rotationLabels[1] = com.galvolix.audiovideoconfig.AudioVideoConfig.rotationLabel(this, rotationDegrees[1]);
        rotationLabels[2] = com.galvolix.audiovideoconfig.AudioVideoConfig.rotationLabel(this, rotationDegrees[2]);
        rotationLabels[3] = com.galvolix.audiovideoconfig.AudioVideoConfig.rotationLabel(this, rotationDegrees[3]);

        flipLabels[0] = com.galvolix.audiovideoconfig.AudioVideoConfig.rotationLabel(this, flipValues[0]) + " " + getString(R.string.transcode_no_rotation);
        flipLabels[1] = com.galvolix.audiovideoconfig.AudioVideoConfig.rotationLabel(this, flipValues[1]);

        ArrayAdapter<String> speedAdapter = new ArrayAdapter<>(this, R.layout.white_spinner_dropdown_item, android.R.id.text1, speedLabels);
        speedAdapter.setDropDownViewResource(R.layout.black_spinner_item);
        mSpinnerSpeed.setAdapter(speedAdapter);
        mSpinnerSpeed.setSelection(2);

        // A source without audio hides the keep-main-audio row and starts with removal checked.
        // Without external audio, the command then drops audio entirely.
        findViewById(R.id.keep_main_audio_content).setVisibility(mediaConfig.hasAudio() ? View.VISIBLE : View.GONE);
        mChkRemoveMainAudio.setChecked(!mediaConfig.hasAudio());

        // Called with the resolved format while this.format is still empty, so the size and
        // rotation spinners always get their first adapters here.
        updateFrameSizeOptions(format);
        findViewById(R.id.transcode_options).setVisibility(View.VISIBLE);

    }

    /**
     * Swaps the size and rotation spinner contents when the container changes to or from 3gp. 3gp
     * uses the CIF sizes and the 0/180 choices; the other containers use the height list and four
     * rotations. It always records the new container in this.format.
     */
    private void updateFrameSizeOptions(String format) {
        String[] sizeOptions = frameSizeLabels;
        String[] rotationOptions = rotationLabels;
        int sizeIdx = 0;

        // Switching between mp4 and webm keeps the current size and rotation lists and selections;
        // only the format field changes.
        if (!TextUtils.isEmpty(this.format) && !"3gp".equalsIgnoreCase(format) && !"3gp".equalsIgnoreCase(this.format)) {
            this.format = format;
            return;
        }

        if ("3gp".equalsIgnoreCase(format)) {
            sizeOptions = cifSizeNames;
            rotationOptions = flipLabels;
            String mainDims = mediaConfig.getDimensions();
            // Falls back to QCIF when the original size is not a CIF size
            sizeIdx = 3;
            if (!TextUtils.isEmpty(mainDims)) {
                for (int i = 0; i < cifSizeNames.length; i++) {
                    // The source dimensions text is searched inside each CIF name; for example,
                    // "352x288" selects index 2.
                    if (cifSizeNames[i].contains(mainDims)) {
                        sizeIdx = i;
                        break;
                    }
                }
            }
        }

        ArrayAdapter<String> sizeAdapter = new ArrayAdapter<>(this, R.layout.white_spinner_dropdown_item, android.R.id.text1, sizeOptions);
        sizeAdapter.setDropDownViewResource(R.layout.black_spinner_item);
        mSpinnerFrameSize.setAdapter(sizeAdapter);
        mSpinnerFrameSize.setSelection(sizeIdx);

        // The rotation spinner gets a new adapter without an explicit selection, so it shows its
        // first entry (no rotation).
        ArrayAdapter<String> rotAdapter = new ArrayAdapter<>(this, R.layout.white_spinner_dropdown_item, android.R.id.text1, rotationOptions);
        rotAdapter.setDropDownViewResource(R.layout.black_spinner_item);
        mSpinnerRotation.setAdapter(rotAdapter);
        this.format = format;
    }

    /**
     * Pauses playback before the export dialog opens; the command is built only when that dialog
     * reports an export.
     */
    private void startTranscode() {
        stopVideo();
        createTranscodeTask();
    }

    /**
     * Sets up the preview for the loaded source. The trim range starts as the full duration, and
     * the progress dialog shown here stays up until the player's prepared or error listener
     * dismisses it.
     */
    private void prepareVideoPlayback() {
        setToolbarTitle(mediaConfig.getBaseName());
        setupSpinners();

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.progress_dialog_preparing_video));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        String videoPath = mediaConfig != null ? mediaConfig.getSourcePath() : null;
        if (videoPath == null) {
            progressDialog.dismiss();
            finish();
            return;
        }

        // The trim bar spans 0 to the full duration; getStartPosition and getTrimDuration later
        // feed -ss, -t and the audio repeat count.
        mEnVideoView.initTrim((int) this.mediaConfig.getDuration(), 0, (int) this.mediaConfig.getDuration());
        if (!isFinishing()) {
            progressDialog.show();
        }
        // The prepared and error listeners added in setupListeners react to this load.
        mEnVideoView.setVideoPath(videoPath);
    }

    /**
     * Returns the first word of a frame rate label when it parses as a number. "23.97 fps" gives
     * "23.97". An empty label or non-numeric text gives null, and then no -r option is added.
     */
    private String parseFrameRate(String frameRate) {
        if (frameRate == null) {
            return null;
        }
        try {
            Float.parseFloat(frameRate.split(" ")[0].trim());
            return frameRate.split(" ")[0];
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    private void stopVideo() {
        mEnVideoView.pause();
    }

    /**
     * The picker result comes back in onActivityResult under request code 12001.
     */
    private void launchAudioPicker() {
        startActivityForResult(MediaPickActivity.newIntentNoTarget(this, 1, 0, false, null), 12001);
    }

    /**
     * Wires all view and player listeners; called in onCreate before the source file loads. The
     * external audio options frame starts hidden until a track is picked.
     */
    private void setupListeners() {
        mFrameExternalAudioOptions.setVisibility(View.GONE);
        mFrameExternalAudioOptions.setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(View view) {
                showExternalAudioOptions();
            }
        });
        mRelativeAddExternalAudio.setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(View view) {
                launchAudioPicker();
            }
        });
        // A long press opens the external audio menu only once a track is picked; otherwise it
        // returns false and the press stays unhandled.
        mRelativeAddExternalAudio.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (externalAudio == null) {
                    return false;
                }
                mFrameExternalAudioOptions.callOnClick();
                return true;
            }
        });
        // setSelection in setupSpinners also fires this callback. Comparing with the current
        // format skips the rebuild when the chosen container has not changed.
        mSpinnerFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long j) {
                if (!format.equalsIgnoreCase((String) mSpinnerFormat.getSelectedItem())) {
                    updateFrameSizeOptions((String) mSpinnerFormat.getSelectedItem());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        findViewById(R.id.transcode).setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(View view) {
                startTranscode();
            }
        });
        mLinearRemoveMainAudio.setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(View view) {
                mChkRemoveMainAudio.toggle();
            }
        });

        // Dismisses the preparing dialog and seeks 200 ms in, or to 0 when the video is 200 ms or
        // shorter, so a frame is shown instead of a blank start.
        mEnVideoView.addOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                VideoTranscoder.this.trimStartPosition = mEnVideoView.getTotalDuration() <= 200 ? 0 : 200;
                mEnVideoView.seekTo(trimStartPosition);
            }
        });
        // A playback failure does not block transcoding: the dialog lets the user continue without
        // a preview or go back, which finishes the activity. Returning true marks the error as
        // handled.
        mEnVideoView.addOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoTranscoder.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                        .setTitle(R.string.unable_play_video_title)
                        .setMessage(getString(R.string.unable_play_video_but_still_continue_message, getString(R.string.unable_to_play_video_transcode_action)))
                        .setPositiveButton(R.string.continue_txt, (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .setNegativeButton(R.string.back_to_list, (dialog, which) -> {
                            finish();
                        })
                        .setCancelable(false);
                AlertDialog dialog = builder.create();
                if (!isFinishing()) {
                    dialog.show();
                }
                return true;
            }
        });
        // Opens the trimmer with the current start and end positions; the new range comes back
        // under request code 12000 and is applied in onActivityResult.
        mEnVideoView.setOnTrimClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopVideo();
                Intent intent = VidTrimmer.createIntent(VideoTranscoder.this,
                        mediaConfig.getSourcePath(),
                        mEnVideoView.getTotalDuration(),
                        1000,
                        -1,
                        mEnVideoView.getStartPosition(),
                        mEnVideoView.getEndPosition(),
                        getString(R.string.trim_view_video_btn_txt),
                        mediaConfig.getBaseName()
                );
                startActivityForResult(intent, 12000);
            }
        });
    }

    /**
     * Shows a message the user can close without leaving the activity; used for failures while
     * loading external audio.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                });
        Dialog dialog = builder.create();

        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Closing this dialog by any route, OK or dismiss, finishes the activity; used when the source
     * video cannot be read.
     */
    private void showErrorAndFinish(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, id) -> finish())
                .setOnDismissListener(dialog -> finish())
                .setCancelable(true);
        Dialog dialog = builder.create();

        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Menu for a picked external track. Item 0 opens the file, item 1 removes the track and its
     * options, item 2 starts a new pick, and any other item opens the options dialog whose values
     * buildTranscodeConfig reads.
     */
    private void showExternalAudioOptions() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setItems(R.array.trancode_external_audio_options, (dialog1, which) -> {
                    switch (which) {
                        case 0:
                            if (externalAudio != null) {
                                FileOpener.open(this, externalAudio.getPath(), false);
                            }
                            break;
                        // Clearing both fields returns the command to main audio only and hides
                        // the options frame.
                        case 1:
                            externalAudio = null;
                            mFrameExternalAudioOptions.setVisibility(View.GONE);
                            mTxtAddExternalAudioHint.setText(R.string.transcode_press_add_audio);
                            externalAudioOptions = null;
                            break;
                        // Re-triggers the add-audio click handler, which opens the audio picker.
                        case 2:
                            mRelativeAddExternalAudio.callOnClick();
                            break;
                        default:
                            // Reuses earlier option values if they exist. Otherwise it starts with
                            // span 0 to the picked file's getSourceDuration() value.
                            externalAudioOptions = externalAudioOptions != null
                                    ? VideoTransExtAudMoreOpts.newInstance(this, externalAudioOptions.getMainAudioVolume(),
                                    externalAudioOptions.getAddedAudioVolume(),
                                    externalAudio != null ? externalAudio.getPath() : "",
                                    externalAudioOptions.getTrimExternalAudioPath(),
                                    externalAudioOptions.getStartTime(),
                                    externalAudioOptions.getEndTime(),
                                    externalAudioOptions.isRepeatAudio(),
                                    !mChkRemoveMainAudio.isChecked())
                                    : VideoTransExtAudMoreOpts.newInstanceWithDefaults(this,
                                    externalAudio != null ? externalAudio.getPath() : "",
                                    0L,
                                    externalAudio != null ? externalAudio.getSourceDuration() : 0L,
                                    !mChkRemoveMainAudio.isChecked());
                            break;
                    }
                })
                .setTitle(R.string.transcode_external_audio_alert_title)
                .create();

        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * File name is the base name cut to 15 characters, or "VID" if empty, followed by "-" and
     * the current time in milliseconds.
     */
    private void createTranscodeTask() {
        // The current time makes each suggested file name unique, for example base name "holiday"
        // plus "-" and the time in ms.
        String tag = "-" + System.currentTimeMillis();
        String encoderNoTs = mediaConfig.getBaseName();
        int tagIdx = encoderNoTs.lastIndexOf(tag);
        if (tagIdx >= 0) {
            encoderNoTs = encoderNoTs.substring(0, tagIdx);
        }
        if (encoderNoTs.length() > 15) {
            encoderNoTs = encoderNoTs.substring(0, 15);
        }
        if (encoderNoTs.isEmpty()) {
            encoderNoTs = "VID";
        }
        String filename = encoderNoTs + tag;
        // The chosen container is passed as the output format; the command is built only when the
        // user confirms the export.
        ExportFileDialog.showWithMetaInfo(getFragmentManager(), "Audio Video Editor/Video Transcode", "transcode", filename, format, 0, new ExportFileDialog.OnExportListener() {
            @Override
            public void onExport(ParcelableSettings output) {
                launchConvertActivity(output, "Audio Video Editor/Video Transcode");
            }
        });
    }

    /**
     * Builds the ffmpeg command, queues it in MultiConvertActivity with the expected output length
     * for progress, starts that activity, and finishes this one.
     */
    private void launchConvertActivity(ParcelableSettings until, String folder) {
        FFmpegCommand cmd = buildTranscodeConfig(until);
        String outPath = until.filePath;
        // Expected output length is the trim length divided by speed; for example, 12000 ms at
        // 0.5x gives 24000 ms.
        long durationMs = (long) ((1.0f / speedFactors[this.mSpinnerSpeed.getSelectedItemPosition()]) * this.mEnVideoView.getTrimDuration());
        MultiConvertActivity.ProcessBuilder builder = MultiConvertActivity.ProcessBuilder.create().addProcess(cmd, outPath, (int) durationMs, folder);
        startActivity(MultiConvertActivity.createIntent(this, MainActivity.class, R.drawable.ic_notification, MyApp.bannerAdId, MyApp.interstitialAdId, builder));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12000) {
            if (resultCode == RESULT_OK && data != null) {
                int startTime = data.getIntExtra("EXTRA_TRIM_START_POSITION", -1);
                int trimTime = data.getIntExtra("EXTRA_TRIM_TIME", -1);
                // Ignores results with no start or with a trim shorter than 1000 ms.
                if (startTime < 0 || trimTime < 1000) {
                    return;
                }
                // The resume position is at least 200 ms, matching the value set when the player
                // is prepared.
                trimStartPosition = startTime >= 200 ? startTime : 200;
                mEnVideoView.reloadVideo(startTime, startTime + trimTime);
            }
            return;
        }
        if (requestCode == 12002) {
            VideoTransExtAudMoreOpts.clearCache(this);
            Logger.logEvent("Transcode:", "RemoveTrimTmpDir");
            finish();
            return;
        }
        // Past this point only a successful audio pick with a data URI continues.
        if (requestCode != 12001 || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = data.getDataString();
        if (path == null) {
            return;
        }
        // The picked file is scanned before use, so an unreadable file shows an error and keeps
        // any previous track.
        VideoThumbnails.scanPathsWithProgress(this, new VideoThumbnails.Callback() {
            @Override
            public void onError() {
                showErrorDialog(getResources().getQuantityString(R.plurals.read_file_error, 1));
            }

            @Override
            public void onComplete(EffectParams... params) {
                if (params[0] == null || !params[0].isValid()) {
                    showErrorDialog(getResources().getQuantityString(R.plurals.read_file_error, 1));
                } else {
                    externalAudio = MediaInfo.fromParams(VideoTranscoder.this, params[0]);
                    mTxtAddExternalAudioHint.setText(externalAudio.getPath());
                    mFrameExternalAudioOptions.setVisibility(View.VISIBLE);
                    // Options from an earlier track are dropped, so the new file starts from
                    // default trim, volume and repeat settings.
                    externalAudioOptions = null;
                }
            }
        }, path);
    }

    /**
     * Keeps the options panel invisible until setupSpinners fills it, and clears cached trim data
     * from an earlier session before any new trim copy is made.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_transcoder);
        ButterKnife.bind(this);
        setTitle(R.string.transcoder_title);
        findViewById(R.id.transcode_options).setVisibility(View.INVISIBLE);
        VideoTransExtAudMoreOpts.clearCache(this);
        setupListeners();
        loadInputFile(getIntent());
    }

    /**
     * Stops the player and dismisses the progress dialog so it is not left attached to a destroyed
     * window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopVideo();
        mEnVideoView.stopPlayback();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Remembers where playback was, at least 200 ms, so onResume can seek back to it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopVideo();
        trimStartPosition = mEnVideoView.getCurrentPosition();
        if (trimStartPosition < 200) {
            trimStartPosition = 200;
        }
    }

    /**
     * Seeks to the position saved in onPause, or the one set by the trim result or prepare
     * listener.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mEnVideoView.seekTo(trimStartPosition);
    }

}
