/*
 * Replaces, mixes or mutes the sound of one video and hands the resulting FFmpeg command to a
 * conversion screen. onCreate binds the views, installs listeners and scans the incoming video. A
 * successful scan sets videoInfo and prepares the preview, which selects the change_audio option
 * and fills configArgs with default output settings. The trimmer, the settings screen and the
 * audio picker are started for a result, and onActivityResult updates the trim range, configArgs
 * or audioInfo. Saving checks that an audio file is chosen when the mode needs one, asks the
 * export dialog for a name, then builds the command from selectedMode, the trim positions,
 * configArgs and audioVolume.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvolix.audiovideoconfig.AVConfigActivity;
import com.galvolix.audiovideoconfig.AudioVideoConfig;
import com.galvolix.envideoview.EnVideoView;
import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;
import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.galvolix.videotrimmer.VidTrimmer;
import com.lannoza.audiovideoeditor.MyApp;
import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.activity.MainActivity;
import com.lannoza.audiovideoeditor.dialog.AudioTrackVolume;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.main.MainToolbarActivity;
import app.export.ExportFileDialog;
import app.export.ParcelableSettings;
import ffmpeg.EffectParams;
import ffmpeg.FFmpegCommand;
import app.util.FileUtils;
import app.media2.ClickDebouncer;
import audio.effects.MediaConfig;
import audio.effects.MediaInfo;
import app.media2.VideoThumbnails;
import app.media2.MediaIntents;
import app.file.FileOpener;

public class VideoAudioChanger extends MainToolbarActivity {
    /**
     * Request codes that tell the three results apart in onActivityResult, so each must be
     * distinct.
     */
    private static final int RESULT_VIDEO_CONFIG = 4000;
    private static final int RESULT_PICK_AUDIO = 4001;
    private static final int RESULT_TRIM_VIDEO = 4002;

    @BindView(R.id.layout_surface_view)
    EnVideoView mEnVideoView;
    @BindView(R.id.tv_audio_name)
    TextView mTxtAudioFileName;
    @BindView(R.id.checkbox)
    CheckBox mRepeatAudioCheckBox;
    @BindView(R.id.repeat_toggle)
    LinearLayout mRepeatAudioToggle;
    @BindView(R.id.audio_volume_control)
    LinearLayout mAudioVolumeControl;
    @BindView(R.id.change_audio_volume_btn)
    Button mAudioVolumeControlBtn;
    @BindView(R.id.select_file_container)
    LinearLayout mSelectAudio;
    @BindView(R.id.btn_fetch_audio)
    Button mBtnSelectAudio;
    @BindView(R.id.change_settings_btn)
    Button mChangeOutSettings;
    @BindView(R.id.options)
    RadioGroup mRadioGroup;

    /**
     * Output settings keyed by ARG_ names. They are filled with defaults the first time
     * onModeChanged runs with an empty map, merged with values returned by the settings screen,
     * and read by the filter and encoding builders.
     */
    private Map<String, String> configArgs = new HashMap<>();
    /**
     * Id of the checked radio button: mute, change_audio or mix_audio.
     */
    private int selectedMode;

    /**
     * Millisecond position the preview seeks to when prepared or resumed; onPause and the trim
     * result raise it to at least 200.
     */
    private int previewPosition;

    private ProgressDialog progressDialog;

    private MediaInfo audioInfo;
    private MediaConfig videoInfo;
    /**
     * Set once the settings screen returns values; from then on mute mode re-encodes instead of
     * stream-copying the video.
     */
    private boolean configChanged = false;

    /**
     * Volume dialog holding main and added volume percentages; null until the user opens it, in
     * which case both count as 100.
     */
    private AudioTrackVolume audioVolume;

    /**
     * Adds the picked audio as inputs 1..n, joins the copies into label a1, and either uses a1
     * alone or mixes it with the video's own audio [0:a]; the result is always labelled [a].
     * audioInfo must be set, which checkAudioAndProcess ensures.
     */
    private void addChangeAudioArgs(boolean mix, FFmpegCommand.FfmpegCommandBuilder builder) {
        if (builder == null) {
            builder = new FFmpegCommand.FfmpegCommandBuilder();
        }
        long delayTimeMs;
        long audioDuration;
        long loopCount;
        // Copies needed are the trim length divided by the audio length, plus one. For example, a
        // 25000 ms trim with 10000 ms audio gives 2 + 1 = 3 copies, 30 s of sound that -t later
        // cuts to 25 s. An unknown length (<= 0) is taken as 100 ms so the division cannot be by
        // zero.
        delayTimeMs = audioInfo.getSourceDuration();
        if (delayTimeMs <= 0) {
            delayTimeMs = 100;
        }
        audioDuration = mEnVideoView.getTrimDuration() / delayTimeMs;
        loopCount = audioDuration + 1;
        // Without the repeat checkbox a single copy is used, even if the audio is shorter than the
        // video.
        if (loopCount < 1 || !mRepeatAudioCheckBox.isChecked()) {
            loopCount = 1;
        }

        String audioMapString = "";
        String complexMap;
        // Each pass adds the same file as another input. Numbering starts at 1 because the video
        // is input 0, so three copies give "[1:a][2:a][3:a]".
        for (int i = 0; i < loopCount; i++) {
            builder.addOption("-i", audioInfo.getPath());
            //build audio [a] mapping
            audioMapString += "[" + (i + 1) + ":a]";
        }
        complexMap = audioMapString + "concat=n=" + loopCount + ":v=0:a=1[a1];";

        if (!mix) {
            // asplit=1 only renames a1 to a, so the final -map of [a] works in both modes.
            complexMap += "[a1]asplit=1[a]";
        } else {
            // Percentages become factors: 100 gives 1, 50 gives 0.5. A volume filter is inserted
            // only for a track whose factor is not 1.
            float mainVolume = 100;
            float addedVolume = 100;
            if (audioVolume != null) {
                mainVolume = audioVolume.getMainVolume();
                addedVolume = audioVolume.getAddedVolume();
            }

            float psMainVolume = mainVolume / 100;
            float psAddedVolume = addedVolume / 100;
            // duration=first makes the mix as long as the first input, the original track [0:a].
            // For example, main 100 and added 50 take the third branch:
            // "[a1]volume=0.5[a3];[0:a][a3]amix=inputs=2:duration=first[a]".
            if (psMainVolume == 1 && psAddedVolume == 1) {
                complexMap += "[0:a][a1]amix=inputs=2:duration=first[a]";
            } else if (psMainVolume != 1 && psAddedVolume != 1) {
                complexMap += "[0:a]volume=" + psMainVolume + "[a2];[a1]volume=" + psAddedVolume + "[a3];[a2][a3]amix=inputs=2:duration=first[a]";
            } else if (psMainVolume == 1) {
                complexMap += "[a1]volume=" + psAddedVolume + "[a3];[0:a][a3]amix=inputs=2:duration=first[a]";
            } else {
                complexMap += "[0:a]volume=" + psMainVolume + "[a2];[a2][a1]amix=inputs=2:duration=first[a]";
            }
        }

        String rotation = configArgs.get("ARG_VIDEO_ROTATION");
        // When the rotation setting maps to a transpose filter, the stream's rotate tag is written
        // as 0, so the output carries no rotation tag on top of the turn applied to the frames by
        // buildScaleFilter.
        boolean needsReEncode = !TextUtils.isEmpty(rotationFilter(rotation));
        if (needsReEncode) {
            builder.addOption("-metadata:s:v:0", "rotate=" + 0);
        }
        String createScaleFilter = buildScaleFilter();
        String videoFilterString = "";
        // The audio graph already uses -filter_complex, so the video chain is joined into the same
        // graph after a ';', reading [0:v] and writing [v].
        if (!TextUtils.isEmpty(createScaleFilter)) {
            builder.addOption("-filter_complex", complexMap + ";[0:v]" + createScaleFilter + "[v]");
            videoFilterString = "[v]";
        } else {
            builder.addOption("-filter_complex", complexMap);
        }
        // Maps either the filtered [v] or the raw video stream of input 0, plus the built audio.
        builder.addOption("-map", TextUtils.isEmpty(videoFilterString) ? "0:v" : videoFilterString);
        builder.addOption("-map", "[a]");
        addVideoEncodingArgs(builder);
        addConfigArgs(builder);
        // Trim duration in milliseconds becomes seconds: 12500 gives 12.5.
        builder.addOption("-t", "" + ((double) mEnVideoView.getTrimDuration()) / 1000);
    }

    /**
     * -an drops every audio stream. The video is stream-copied only when its codec passes
     * isCopyableVideoCodec and no settings were changed. Otherwise it is re-encoded, with the
     * scale, pad and rotation chain passed as a plain -filter:v because there is no audio graph.
     */
    private void addMuteArgs(FFmpegCommand.FfmpegCommandBuilder builder) {

        if (builder == null) {
            builder = new FFmpegCommand.FfmpegCommandBuilder();
        }
        builder.addFlag("-an"); // no audio
        if (isCopyableVideoCodec() && !configChanged) // remove audio but keep video copy
        {
            builder.addOption("-vcodec", "copy");
        } else //re-encode video
        {
            String rotation = configArgs.get("ARG_VIDEO_ROTATION");
            boolean needsReEncode = !TextUtils.isEmpty(rotationFilter(rotation));
            if (needsReEncode) {
                builder.addOption("-metadata:s:v:0", "rotate=" + 0);
            }
            String createScaleFilter = buildScaleFilter();
            if (!TextUtils.isEmpty(createScaleFilter)) {
                builder.addOption("-filter:v", createScaleFilter);
            }
            addVideoEncodingArgs(builder);
        }
    }

    /**
     * Appends the audio encoding options that AudioVideoConfig derives from configArgs; only the
     * change and mix path calls it, since mute has no audio.
     */
    private void addConfigArgs(FFmpegCommand.FfmpegCommandBuilder builder) {
        if (builder == null) {
            builder = new FFmpegCommand.FfmpegCommandBuilder();
        }
        builder.addArgs(AudioVideoConfig.buildAudioArgs(configArgs));
    }

    /**
     * Reads format, frame size, quality and frame rate from configArgs. The frame rate string goes
     * to -r unchanged.
     */
    private void addVideoEncodingArgs(FFmpegCommand.FfmpegCommandBuilder builder) {
        String createFormat = configArgs.get("ARG_VIDEO_FORMAT");
        Point createFrameSize = AudioVideoConfig.parseSize(configArgs.get("ARG_VIDEO_FRAME_SIZE"));
        String createQuality = configArgs.get("ARG_VIDEO_QUALITY");
        String createFps = configArgs.get("ARG_VIDEO_FRAME_RATE");
        if (builder == null) {
            builder = new FFmpegCommand.FfmpegCommandBuilder();
        }
        builder.addArgs(AudioVideoConfig.buildVideoArgs(this, createFormat, createFrameSize, createQuality));
        builder.addOption("-r", createFps);
    }

    /**
     * -ss is placed before -i, so it applies to the input. Start and length come from the trim
     * range in milliseconds: start 5000 and end 17500 give -ss 00:00:05.00 and -t 12.5.
     */
    private FFmpegCommand buildCommand(ParcelableSettings extra) {
        long start = mEnVideoView.getStartPosition();
        long length = mEnVideoView.getEndPosition() - start;
        FFmpegCommand.FfmpegCommandBuilder builder = new FFmpegCommand.FfmpegCommandBuilder();
        builder.overwrite();
        builder.addOption("-ss", MediaIntents.formatTime("HH:mm:ss.SS", start));
        builder.addOption("-i", videoInfo.getSourcePath());
        if (selectedMode == R.id.mute) //mute original sound
        {
            addMuteArgs(builder);
        } else //now mix or change audio
        {
            addChangeAudioArgs(selectedMode == R.id.mix_audio, builder);
        }

        builder.addOption("-t", "" + ((double) length) / 1000);

        // The first call sets the metadata entered in the export dialog; the second sets the
        // target file path.
        builder.setOutput(extra.title, extra.author, extra.note);
        builder.setOutput(extra.filePath, true);
        return builder.build();
    }

    /**
     * This reads the video codec and the audio codec. VP8/VP9 counts as
     * copyable only with no audio or with vorbis/ogg audio.
     */
    private boolean isCopyableVideoCodec() {
        // False until the scan has produced videoInfo, or when the codec name is empty.
        if (videoInfo == null) {
            return false;
        }
        String videoCodec = videoInfo.getVideoCodec();
        String audioCodec = videoInfo.getAudioCodec();
        boolean isAudioCodecAvailable = videoInfo.hasAudio();
        if (TextUtils.isEmpty(videoCodec)) {
            return false;
        }
        // Order matters. VP8/VP9 and H.263 with a matching or absent audio track return true
        // early. The last branch accepts any name containing mpeg4, h264 or h263 whatever the
        // audio codec, so H.263 with, say, AAC still counts as copyable, while VP8 with AAC does
        // not.
        if ((videoCodec.contains("vp8") || videoCodec.contains("vp9")) && (!isAudioCodecAvailable || (audioCodec.contains("vorbis") || audioCodec.contains("ogg")))) {
            return true;
        } else if (videoCodec.contains("h263") && (!isAudioCodecAvailable || audioCodec.contains("amr"))) {
            return true;
        } else //h264, mpeg4 or h263
        {
            return videoCodec.contains("mpeg4") || videoCodec.contains("h264") || videoCodec.contains("h263");
        }
    }

    /**
     * Registers one process, passing the trim duration in milliseconds (cast to int), and opens
     * the conversion screen. This activity then finishes, so it is removed from the back stack.
     */
    private void startConvert(final ParcelableSettings builder, String directory) {
        FFmpegCommand command = buildCommand(builder);
        MultiConvertActivity.ProcessBuilder multiBuilder = MultiConvertActivity.ProcessBuilder.create()
                .addProcess(command, builder.filePath, (int) mEnVideoView.getTrimDuration(), directory);
        Intent intent = MultiConvertActivity.createIntent(this, MainActivity.class, R.drawable.ic_notification, MyApp.bannerAdId, MyApp.interstitialAdId, multiBuilder);
        startActivity(intent);
        finish();
    }

    /**
     * Picks a container for the source codec: webm for VP8/VP9, 3gp for H.263 with no audio or AMR
     * audio, mp4 otherwise. onModeChanged calls it only after isCopyableVideoCodec returned true,
     * which has already rejected a null videoInfo or empty codec.
     */
    private String getOutputExtension() {
        String videoCodec = videoInfo.getVideoCodec();
        String audioCodec = videoInfo.getAudioCodec();
        boolean isAudioCodecAvailable = videoInfo.hasAudio();
        if (videoCodec.contains("vp8") || videoCodec.contains("vp9")) {
            return "webm";
        } else if (videoCodec.contains("h263") && (!isAudioCodecAvailable || audioCodec.contains("amr"))) {
            return "3gp";
        } else {
            return "mp4";
        }
    }

    /**
     * Turns a degree string into ffmpeg transpose filters: transpose=1 turns 90° clockwise and
     * transpose=2 turns 90° counterclockwise, so 180 uses two of them. Null or any other value
     * returns "", meaning no rotation.
     */
    private String rotationFilter(String data) {
        if (data == null) {
            return "";
        }
        String rotation = data.trim();
        switch (rotation) {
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
     * Returns the video filter chain: pad to the target aspect, scale and set square pixels, then
     * any rotation. It returns "" when the size is unchanged and there is no rotation.
     */
    private String buildScaleFilter() {
        String frameSize = configArgs.get("ARG_VIDEO_FRAME_SIZE");
        String rotation = configArgs.get("ARG_VIDEO_ROTATION");
        String createRotation = rotationFilter(rotation);
        Point dimensions = AudioVideoConfig.parseSize(frameSize);
        Point originalSize = AudioVideoConfig.parseSize(videoInfo.getDimensions());
        String filterVideo = "";
        // Skipped when the chosen size cannot be parsed or equals the source size.
        if (dimensions != null && !dimensions.equals(originalSize)) {
            int cropW = 0;
            int cropH = 0;
            int width = dimensions.x;
            int height = dimensions.y;
            // originalAspect holds the target width/height ratio and preferredAspect its inverse.
            double originalAspect = ((double) width) / height;
            double preferredAspect = ((double) height) / width;

            if (originalSize != null) {
                int canvasW = originalSize.x;
                int canvasH = originalSize.y;
                double canvasAspect = ((double) canvasW) / canvasH;
                // Pads the source canvas out to the target ratio without cropping. For example, a
                // 1920x1080 source (1.78) to 720x720 (1.0) takes the first branch: pad 1920x1920,
                // then scale 720:720. A 1080x1920 source to 1280x720 takes the second: cropW =
                // (int)(1920 * 1.78) = 3413 and cropH = 1920.
                if (canvasAspect > originalAspect) {
                    cropW = canvasW;
                    cropH = (int) (canvasW * preferredAspect);
                } else {
                    cropW = (int) (canvasH * originalAspect);
                    cropH = canvasH;
                }

                // The pad can never be smaller than the source, so each side is clamped to at
                // least the canvas size.
                if (cropH < canvasH) {
                    cropH = canvasH;
                }

                if (cropW < canvasW) {
                    cropW = canvasW;
                }

                // Odd sizes are rounded up to the next even number, for example 3413 becomes 1706
                // * 2 + 2 = 3414, so the padded frame keeps even dimensions.
                if (cropH % 2 != 0) {
                    int currentCropH = cropH / 2;
                    cropH = currentCropH * 2 + 2;
                }

                if (cropW % 2 != 0) {
                    int currentCropW = cropW / 2;
                    cropW = currentCropW * 2 + 2;
                }
                filterVideo = "pad=" + cropW + ":" + cropH + ":(ow-iw)/2:(oh-ih)/2" + ",scale=" + width + ":" + height + ",setdar=dar=" + originalAspect;
            } else {
                // With no known source size, the same choice is made inside ffmpeg expressions
                // using the input aspect a at run time.
                filterVideo = "pad='if(gt(a," + originalAspect + ")," + "iw,ih*" + originalAspect + ")':" + "'if(gt(a," + originalAspect + ")," + "iw*" + preferredAspect + ",ih)'" + ":(ow-iw)/2:(oh-ih)/2" + ",scale=" + width + ":" + height + ",setdar=dar=" + originalAspect;
            }
            // Square pixels make the setdar value the displayed aspect.
            filterVideo += ",setsar=sar=1/1";
        }

        // The comma joins the two chains, so rotation runs after scaling, for example
        // "...,setsar=sar=1/1,transpose=1". With no size change the result is the transpose filter
        // alone.
        if (!TextUtils.isEmpty(filterVideo) && !TextUtils.isEmpty(createRotation)) {
            filterVideo = filterVideo + ",";
        }
        filterVideo += createRotation;
        return filterVideo;
    }

    /**
     * After this, an audio mode asks for a new pick before saving.
     */
    private void clearAudioFile() {
        mTxtAudioFileName.setText(null);
        audioInfo = null;
    }

    /**
     * A null intent closes the screen at once. Otherwise the intent's URI is resolved to a path
     * and scanned with a progress indicator. A result with a video track becomes videoInfo and
     * starts the preview; anything else shows an error dialog that closes the screen.
     */
    private void loadInputFile(Intent data) {
        if (data == null) {
            Toast.makeText(getApplicationContext(), R.string.invalid_data, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Uri inputUri = data.getData();
            String path = FileUtils.getPath(VideoAudioChanger.this, inputUri);
            String[] paths = new String[1];
            paths[0] = path;
            VideoThumbnails.scanPathsWithProgress(this, new VideoThumbnails.Callback() {
                @Override
                public void onError() {
                    showErrorDialogAndFinish(getResources().getQuantityString(R.plurals.read_file_error,
                            1));
                }

                @Override
                public void onComplete(EffectParams... param) {
                    // Only one path was scanned, so the first result is the video.
                    EffectParams ep = param[0];
                    if (ep != null && ep.hasVideo()) {
                        videoInfo = MediaConfig.fromParams(VideoAudioChanger.this, ep);
                        prepareVideoPreview();
                    } else {
                        showErrorDialogAndFinish(getResources().getQuantityString(R.plurals.read_file_error,
                                1));
                    }
                }
            }, paths);
        }
    }

    private void onModeChanged(int id) {
        // isCopyableVideoCodec and buildSettings both need the scanned video, so nothing changes
        // before it is loaded.
        if (videoInfo == null) {
            return;
        }

        // Each mode change resets volumes and the repeat box. Switching to either audio mode also
        // drops any picked audio, so one file never carries over between change and mix.
        if (audioVolume != null) {
            audioVolume.resetVolumes();
        }
        selectedMode = id;
        mRepeatAudioCheckBox.setChecked(false);
        if (selectedMode == R.id.change_audio || selectedMode == R.id.mix_audio) {
            mRepeatAudioToggle.setVisibility(View.VISIBLE);
        } else {
            mRepeatAudioToggle.setVisibility(View.INVISIBLE);
        }
        if (selectedMode == R.id.mute) {
            mBtnSelectAudio.setEnabled(false);
            mSelectAudio.setVisibility(View.GONE);
        } else {
            mBtnSelectAudio.setEnabled(true);
            mSelectAudio.setVisibility(View.VISIBLE);
            clearAudioFile();
        }
        if (selectedMode == R.id.mix_audio) {
            mAudioVolumeControl.setVisibility(View.VISIBLE);
        } else {
            mAudioVolumeControl.setVisibility(View.GONE);
        }

        String extra = getString(R.string.change_video_settings);
        mChangeOutSettings.setText(extra);
        // Defaults are built only while configArgs is empty, so later mode changes keep the user's
        // settings. The format is the source container when the video can be stream-copied, mp4
        // otherwise.
        if (configArgs == null || configArgs.isEmpty()) {
            String createFormat = isCopyableVideoCodec() ? getOutputExtension() : "mp4";
            AudioVideoConfig.buildSettings(createFormat, videoInfo.getFrameRate(), videoInfo.getDimensions(), videoInfo.getAudioCodec(), videoInfo.getFileSize(), videoInfo.getDuration(), true, true, configArgs);
        }
    }

    private void checkAudioAndProcess() {
        // Both audio modes need a picked file; mute proceeds without one.
        if ((selectedMode == R.id.change_audio || selectedMode == R.id.mix_audio) && audioInfo == null) {
            String text = getString(R.string.audio_changer_choose_audio_hint);
            MediaIntents.showToast(getApplicationContext(), text, true);
        } else {
            startProcessing();
        }
    }

    private void prepareVideoPreview() {
        setToolbarTitle(videoInfo.getBaseName());
        boolean isAudioAvailable = videoInfo.hasAudio();
        // Mix is hidden for videos without sound, since amix reads [0:a].
        findViewById(R.id.mix_audio).setVisibility(isAudioAvailable ? View.VISIBLE : View.GONE);

        // When this changes the checked id, the listener from setupListeners calls onModeChanged.
        // videoInfo is set by now, so that call builds the default settings.
        mRadioGroup.check(R.id.change_audio);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        String createVideo = getString(R.string.progress_dialog_preparing_video);
        progressDialog.setMessage(createVideo);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        // The trim range starts as the whole video, from 0 to its full duration.
        mEnVideoView.initTrim((int) videoInfo.getDuration(), 0, (int) videoInfo.getDuration());

        if (!isFinishing()) {
            // The spinner stays up until the prepared or error listener dismisses it.
            progressDialog.show();
        }
        mEnVideoView.setVideoPath(videoInfo.getSourcePath());
    }

    private void pauseVideo() {
        mEnVideoView.pause();
    }

    /**
     * The chosen file returns through onActivityResult under RESULT_PICK_AUDIO.
     */
    private void pickAudioFile() {
        Intent audio = MediaPickActivity.newIntentMulti(this, 1, 0, null,
                null, false);
        startActivityForResult(audio, RESULT_PICK_AUDIO);
    }

    /**
     * onCreate calls this before loadInputFile, so every listener exists before the scan result
     * and the preview can trigger one.
     */
    private void setupListeners() {
        mTxtAudioFileName.setSoundEffectsEnabled(false);
        mTxtAudioFileName.setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(View v) {
                if (audioInfo != null) {
                    FileOpener.open(VideoAudioChanger.this, audioInfo.getPath(), false);
                }
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // -1 means the selection was cleared, and that is ignored.
                if (id == -1) {
                    return;
                }
                onModeChanged(id);
            }
        });
        mRepeatAudioToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRepeatAudioCheckBox.toggle();
            }
        });

        mEnVideoView.addOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Seeks 200 ms past the start, or to 0 for clips of 200 ms or less.
                if (mEnVideoView.getTotalDuration() <= 200) {
                    previewPosition = 0;
                } else {
                    previewPosition = 200;
                }
                mEnVideoView.seekTo(previewPosition);
            }
        });

        mEnVideoView.addOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call its
                // completion listener. Continue keeps the screen, since saving does not need the
                // preview; the other button closes it.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                AlertDialog dlg = new AlertDialog.Builder(VideoAudioChanger.this,
                        android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                        .setTitle(R.string.unable_play_video_title)
                        .setMessage(getString(R.string.unable_play_video_but_still_continue_message,
                                getString(R.string.unable_to_play_video_change_audio_action)))
                        .setPositiveButton(R.string.continue_txt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.back_to_list, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .create();
                if (!isFinishing()) {
                    dlg.show();
                }
                return true;
            }
        });

        mEnVideoView.setOnTrimClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback pauses first. The trimmer receives the current range, and its result
                // arrives under RESULT_TRIM_VIDEO.
                pauseVideo();
                Intent intent = VidTrimmer.createIntent(
                        VideoAudioChanger.this,
                        videoInfo.getSourcePath(),
                        mEnVideoView.getTotalDuration(),
                        1000, -1,
                        mEnVideoView.getStartPosition(),
                        mEnVideoView.getEndPosition(),
                        getString(R.string.trim_view_video_btn_txt),
                        videoInfo.getBaseName()
                );
                startActivityForResult(intent, RESULT_TRIM_VIDEO);
            }
        });

        findViewById(R.id.audio_changer_save).setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(View v) {
                checkAudioAndProcess();
            }
        });

        mChangeOutSettings.setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(View v) {
                // The stored flag is a string; Boolean.valueOf gives false for null or anything
                // but "true". Audio options are turned off in mute mode.
                boolean hasAudio = Boolean.valueOf(configArgs.get("ARG_VIDEO_HAS_AUDIO")) && selectedMode != R.id.mute;
                AVConfigActivity.launchWithOptions(VideoAudioChanger.this, 1, hasAudio, selectedMode != R.id.mute, true, configArgs, true, RESULT_VIDEO_CONFIG);
            }
        });

        mBtnSelectAudio.setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(View v) {
                pickAudioFile();
            }
        });

        mAudioVolumeControlBtn.setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(View v) {
                showVolumeDialog();
            }
        });
    }

    /**
     * Reopens with the last values, or 100 for both. The returned dialog replaces audioVolume, and
     * addChangeAudioArgs reads its volumes.
     */
    private void showVolumeDialog() {
        int added = 100;
        int main = 100;
        if (audioVolume != null) {
            added = audioVolume.getAddedVolume();
            main = audioVolume.getMainVolume();
        }
        audioVolume = AudioTrackVolume.showDialog(this, main, added);
    }

    /**
     * Keeps the screen open; it is used when a picked audio file cannot be read. Nothing is shown
     * while the activity is finishing.
     */
    private void showErrorDialog(String text) {
        Dialog dlg = new AlertDialog.Builder(VideoAudioChanger.this)
                .setTitle(R.string.error)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        if (!isFinishing()) {
            dlg.show();
        }
    }

    /**
     * Closes the screen on OK and on any other dismissal, including cancel, because without a
     * readable video there is nothing to edit.
     */
    private void showErrorDialogAndFinish(String text) {
        Dialog dlg = new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(text)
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
            dlg.show();
        }
    }

    private void startProcessing() {
        // The base name is cut at any "-<current millis>" suffix, trimmed to 15 characters,
        // replaced by "VID" when empty, then given "-<millis>". For example,
        // "holiday_trip_in_the_hills" becomes "holiday_trip_in-<millis>".
        final String timeData = "-" + System.currentTimeMillis();
        String videoName = videoInfo.getBaseName();
        int dataEndIndex = videoName.lastIndexOf(timeData);
        if (dataEndIndex >= 0) {
            videoName = videoName.substring(0, dataEndIndex);
        }
        if (videoName.length() > 15) {
            videoName = videoName.substring(0, 15);
        }
        if (videoName.isEmpty()) {
            videoName = "VID";
        }
        videoName += timeData;
        String format = configArgs.get("ARG_VIDEO_FORMAT");
        String sub = "Audio Video Editor/Video Change Audio";
        ExportFileDialog.showWithMetaInfo(getFragmentManager(), sub, "change_audio", videoName, format, 0,
                new ExportFileDialog.OnExportListener() {
                    @Override
                    public void onExport(ParcelableSettings builder) {
                        // The sub string is passed on as the output directory.
                        startConvert(builder, sub);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_TRIM_VIDEO) {
            if (resultCode == RESULT_OK && data != null) {
                int mTrimStartPosition = data.getIntExtra("EXTRA_TRIM_START_POSITION", -1);
                int mTrimTime = data.getIntExtra("EXTRA_TRIM_TIME", -1);
                // A result is accepted only with a non-negative start and at least 1000 ms of
                // length. A start of 3000 with 8000 ms reloads the range 3000..11000 and sets the
                // preview position to 3000.
                if (mTrimStartPosition >= 0 && mTrimTime >= 1000) {
                    previewPosition = mTrimStartPosition >= 200 ? mTrimStartPosition : 200;
                    mEnVideoView.reloadVideo(mTrimStartPosition, mTrimStartPosition + mTrimTime);
                }
            }
        } else if (requestCode == RESULT_VIDEO_CONFIG) {
            if (resultCode == RESULT_OK && data != null && data.getDataString() != null) {
                Map<String, String> dataMap = AudioVideoConfig.parseResultData(data.getDataString());
                if (dataMap != null && !dataMap.isEmpty()) {
                    // Returned keys overwrite existing ones and other keys keep their values.
                    // configChanged then forces re-encoding in mute mode.
                    configChanged = true;
                    configArgs.putAll(dataMap);
                }
            }
        } else if (requestCode == RESULT_PICK_AUDIO) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                // The URI string is scanned directly as the path.
                String path = data.getDataString();
                if (path == null) {
                    return;
                }
                VideoThumbnails.scanPathsWithProgress(this, new VideoThumbnails.Callback() {
                    @Override
                    public void onError() {
                        showErrorDialog(getResources().getQuantityString(R.plurals.read_file_error,
                                1));
                    }

                    @Override
                    public void onComplete(EffectParams... param) {
                        EffectParams ep = param[0];
                        if (ep != null && ep.hasAudio()) {
                            audioInfo = MediaInfo.fromParams(VideoAudioChanger.this, ep);
                            // Shows the picked file as base name and extension; tapping the name
                            // opens the file.
                            mTxtAudioFileName.setText(String.format(Locale.US, "%s.%s", audioInfo.getBaseName(), audioInfo.getExtension()));
                        } else {
                            showErrorDialog(getResources().getQuantityString(R.plurals.read_file_error,
                                    1));
                        }
                    }
                }, path);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_audio_changer);
        ButterKnife.bind(this);

        setTitle(R.string.audio_changer_title);

        clearAudioFile();

        setupListeners();

        loadInputFile(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Stops playback and dismisses the spinner so no dialog is left attached to the destroyed
        // activity.
        super.onDestroy();
        pauseVideo();
        mEnVideoView.stopPlayback();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        // Remembers where playback stood, at least 200 ms, so onResume seeks back to it.
        super.onPause();
        pauseVideo();
        previewPosition = mEnVideoView.getCurrentPosition();
        if (previewPosition < 200) {
            previewPosition = 200;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mEnVideoView.seekTo(previewPosition);
    }
}
