/*
 * Lets the user pick a video, trim a time range on it, choose an output audio format and export
 * only the audio through an ffmpeg command run by a separate conversion screen. onCreate wires
 * listeners, then loadInputFile scans the chosen file in the background; its callback stores
 * mediaInfo and calls loadVideoPreview, which fills per-format argument maps and selects a default
 * format before the player loads. The first onPrepared, or the error dialog's continue button,
 * opens the trimmer, whose result reloads the player with new bounds. The Extract button asks for
 * a file name and metadata, then buildExtractCommand turns the player's trim range, the selected
 * radio id and its stored arguments into the command handed to the converter.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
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
import com.galvolix.videotrimmer.VidTrimmer;
import com.lannoza.audiovideoeditor.MyApp;
import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.activity.MainActivity;

import app.main.MainToolbarActivity;
import app.export.ExportFileDialog;
import app.export.ParcelableSettings;
import ffmpeg.EffectParams;
import ffmpeg.FFmpegCommand;
import app.util.FileUtils;
import app.media2.ClickDebouncer;
import app.media2.MediaIntents;
import audio.effects.MediaConfig;
import app.media2.VideoThumbnails;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AudioExtractor extends MainToolbarActivity {
    /**
     * Request code for the trimmer; its result carries the new start position and length in
     * milliseconds.
     */
    public static final int REQ_CODE_VIDEO_TRIMMER = 3000;
    /**
     * Request code for the format settings screen; it is used only when a re-encoding format is
     * selected, so no settings result arrives for the copy entry.
     */
    public static final int REQ_CHANGE_SETTINGS = 3001;
    @BindView(R.id.layout_surface_view)
    EnVideoView mEnVideoView;
    @BindView(R.id.main_codecs)
    RadioGroup mMainCodecGroup;
    @BindView(R.id.first_group_codecs)
    RadioGroup mFirstCodecGroup;
    @BindView(R.id.second_group_codecs)
    RadioGroup mSecondCodecGroup;
    @BindView(R.id.change_settings_btn)
    Button mBtnChangeSettings;
    private MediaConfig mediaInfo;
    /**
     * Maps each format radio button id to its own mutable map of argument names to values;
     * prepareCodecArgs fills it and settings results update it.
     */
    SparseArray codecArgsByCodec = new SparseArray();
    private ProgressDialog progressDialog;
    /**
     * Radio button id to output file extension; the map is static, so the puts made for the copy
     * entry are shared by every instance of this screen.
     */
    private static Map codecExtensions = new HashMap() {
        {
            put(R.id.copy_codec, "m4a");
            put(R.id.mp3_codec, "mp3");
            put(R.id.m4a_codec, "m4a");
            put(R.id.ogg_codec, "ogg");
            put(R.id.flac_codec, "flac");
            put(R.id.wav_codec, "wav");
            put(R.id.amr_codec, "amr");
            put(R.id.threeGP_codec, "3gp");
        }
    };
    /**
     * Set while one group's listener clears the other groups, so the nested callbacks do not treat
     * the clear as a new selection.
     */
    private boolean updatingCodecGroups;
    /**
     * Id of the checked radio button across all three groups; it keys both codecExtensions and
     * codecArgsByCodec.
     */
    private int selectedCodecId;
    /**
     * Player position in milliseconds that onResume seeks back to; onPause keeps it at 200 or
     * more.
     */
    private int lastPlaybackPosition;
    /**
     * Makes sure the trimmer opens automatically only once, whether from onPrepared or from the
     * error dialog.
     */
    private boolean initialSeekDone = false;

    /**
     * Looks up the argument map of the selected format, either the defaults or values merged in
     * from the settings screen, and appends what AudioVideoConfig builds from it.
     */
    private void applyCodecArgs(FFmpegCommand.FfmpegCommandBuilder ffmpegCommandBuilder) {
        if (ffmpegCommandBuilder == null) {
            ffmpegCommandBuilder = new FFmpegCommand.FfmpegCommandBuilder();
        }
        ffmpegCommandBuilder.addArgs(AudioVideoConfig.buildAudioArgs((Map) this.codecArgsByCodec.get(this.selectedCodecId)));
    }

    private FFmpegCommand buildExtractCommand(ParcelableSettings parcelableSettings) {
        // Copy mode keeps the source audio stream as it is; any other selection re-encodes with
        // the stored arguments.
        int copyMode = selectedCodecId == R.id.copy_codec ? 1 : 0;
        long startPosition = this.mEnVideoView.getStartPosition();
        // Trim bounds come from the player in milliseconds; e.g. start 5000 and end 35000 give a
        // -ss of 5 seconds and a -t of 30.0.
        long trimDuration = this.mEnVideoView.getEndPosition() - startPosition;
        FFmpegCommand.FfmpegCommandBuilder ffmpegCommandBuilder = new FFmpegCommand.FfmpegCommandBuilder();
        ffmpegCommandBuilder.reset();
        ffmpegCommandBuilder.addOption("-i", this.mediaInfo.getSourcePath());
        // -vn drops the video stream, so only audio is written.
        ffmpegCommandBuilder.addFlag("-vn");
        // A start of zero adds no -ss, so the output begins at the start of the input.
        if (startPosition > 0) {
            ffmpegCommandBuilder.addOption("-ss", MediaIntents.formatTime("HH:mm:ss.SS", startPosition));
        }
        if (copyMode != 0) {
            ffmpegCommandBuilder.addOption("-acodec", "copy");
        } else {
            applyCodecArgs(ffmpegCommandBuilder);
        }
        // Duration goes out in seconds as a decimal string: 30000 ms becomes "30.0".
        ffmpegCommandBuilder.addOption("-t", "" + (((double) trimDuration) / 1000.0d));
        ffmpegCommandBuilder.setMetadata(parcelableSettings.title, parcelableSettings.author, parcelableSettings.note);
        ffmpegCommandBuilder.setOutput(parcelableSettings.filePath, true);
        return ffmpegCommandBuilder.build();
    }

    private void updateCodecSelection() {
        // Derives the extension that fits the source audio codec for stream copy; e.g. an aac
        // source gives m4a, so the copy entry is labelled as a fast m4a extraction.
        String copyExtension = mapCodecToExtension(this.mediaInfo.getAudioCodec().toLowerCase().trim());
        int codecId = R.id.copy_codec;
        ((RadioButton) findViewById(R.id.copy_codec)).setText(getString(R.string.extract_audio_fast, copyExtension));
        // Updates the shared extension table so exportAudio names the copy output with the
        // matching extension.
        codecExtensions.put(codecId, copyExtension);
        // A codec mapCodecToExtension does not know yields an empty string, which hides the copy
        // option and falls back to mp3.
        boolean hasCopyOption = true ^ TextUtils.isEmpty(copyExtension);
        findViewById(R.id.copy_codec).setVisibility(!hasCopyOption ? View.GONE : View.VISIBLE);
        codecId = !hasCopyOption ? R.id.mp3_codec : codecId;
        this.selectedCodecId = codecId;
        // Checking the main group fires its listener when the selection changes, which clears the
        // other two groups and sets selectedCodecId.
        this.mMainCodecGroup.check(codecId);
        updateSettingsButtonText();
    }

    private void startConversion(ParcelableSettings parcelableSettings, String str) {
        FFmpegCommand buildExtractCommand = buildExtractCommand(parcelableSettings);
        String str2 = parcelableSettings.filePath;
        // Hands the single extraction job to MultiConvertActivity with the output path, the trim
        // length in milliseconds as an int and the save folder name, then finishes this screen so
        // back does not return to it.
        startActivity(MultiConvertActivity.createIntent(this, MainActivity.class,
                R.drawable.ic_notification, MyApp.bannerAdId, MyApp.interstitialAdId, MultiConvertActivity.ProcessBuilder.create().addProcess(buildExtractCommand, str2, (int) this.mEnVideoView.getTrimDuration(), str)));
        finish();
    }

    /**
     * Maps a codec name to a container extension by substring, first match wins: "mp4a" hits the
     * aac/mp4 test and gives m4a, "pcm_s16le" gives wav, "vorbis" gives ogg, and an unknown name
     * such as "opus" gives "", which disables stream copy. Null or empty input also gives "".
     */
    private String mapCodecToExtension(String codec) {
        if (TextUtils.isEmpty(codec)) {
            return "";
        }
        String normalized = codec.toLowerCase().trim();
        if (normalized.contains("aac") || normalized.contains("mp4") || normalized.contains("m4a")) {
            return "m4a";
        }
        if (normalized.contains("mp3")) {
            return "mp3";
        }
        if (normalized.contains("ogg") || normalized.contains("vorbis")) {
            return "ogg";
        }
        if (normalized.contains("amr")) {
            return "amr";
        }
        if (normalized.contains("pcm")) {
            return "wav";
        }
        if (normalized.contains("flac")) {
            return "flac";
        }
        return "";
    }

    /**
     * A null intent shows a toast and closes the screen; otherwise the URI is resolved to a file
     * path and scanned in the background, and only the first result is used.
     */
    private void loadInputFile(Intent intent) {
        if (intent != null) {
            String[] paths = new String[]{FileUtils.getPath(this, intent.getData())};
            VideoThumbnails.scanPathsWithProgress(this, new VideoThumbnails.Callback() {
                @Override
                public void onError() {
                    showErrorDialog(getResources().getQuantityString(R.plurals.read_file_error, 1));
                }

                @Override
                public void onComplete(EffectParams... effectParamsArr) {
                    EffectParams effectParams = effectParamsArr[0];
                    // An unreadable file or one without an audio stream shows an error dialog that
                    // closes the screen; only a valid result with audio reaches loadVideoPreview.
                    if (effectParams == null || !effectParams.isValid()) {
                        showErrorDialog(getResources().getQuantityString(R.plurals.read_file_error, 1));
                    } else if (effectParams.hasAudio()) {
                        AudioExtractor.this.mediaInfo = MediaConfig.fromParams(AudioExtractor.this, effectParams);
                        AudioExtractor.this.loadVideoPreview();
                    } else {
                        showErrorDialog(getString(R.string.extact_audio_no_audio_stream));
                    }
                }
            }, paths);
            return;
        }
        Toast.makeText(getApplicationContext(), R.string.invalid_data, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Reads mediaInfo, so it can run only after the scan; it rebuilds one argument map per entry
     * in codecExtensions.
     */
    private void prepareCodecArgs() {
        codecArgsByCodec.clear();
        for (Integer codecId : (Set<Integer>) codecExtensions.keySet()) {
            Map args = new HashMap();
            // The copy entry describes the source stream instead of encoder defaults, so the
            // settings screen can show what will be kept.
            if (codecId.intValue() == R.id.copy_codec) {
                args.put("ARG_BITRATE_MODE", "cbr");
                args.put("ARG_AUDIO_FORMAT", mapCodecToExtension(this.mediaInfo.getAudioCodec()));
                args.put("ARG_AUDIO_CODEC", this.mediaInfo.getAudioCodec());
                // Bitrate and sample rate arrive with a unit, and only the first token is kept:
                // "128 kb/s" gives "128" and "44100 Hz" gives "44100".
                String[] split = this.mediaInfo.getAudioBitrate().split(" ");
                String bitrate = split[0];
                if (TextUtils.isEmpty(bitrate)) {
                    bitrate = "";
                }
                args.put("ARG_BITRATE", bitrate);
                args.put("ARG_AUDIO_SAMPLE_RATE", this.mediaInfo.getSampleRate().split(" ")[0]);
                args.put("ARG_AUDIO_CHANNEL", this.mediaInfo.getChannelLayout());
            } else {
                // Every other format starts from AudioVideoConfig's defaults for its extension.
                args = AudioVideoConfig.defaultParams((String) codecExtensions.get(codecId), null);
            }
            codecArgsByCodec.put(codecId.intValue(), args);
        }
    }

    private void startExtraction() {
        exportAudio();
    }

    /**
     * Copy mode labels the button as viewing settings and other formats as changing them; before
     * mediaInfo is loaded the label is left alone.
     */
    private void updateSettingsButtonText() {
        if (mediaInfo != null) {
            TextView textView;
            int i;
            if (selectedCodecId == R.id.copy_codec) {
                textView = mBtnChangeSettings;
                i = R.string.extract_audio_view_settings;
            } else {
                textView = mBtnChangeSettings;
                i = R.string.change_video_settings;
            }
            textView.setText(getString(i));
        }
    }

    /**
     * Runs from the scan callback once mediaInfo is set; prepareCodecArgs must come before
     * updateCodecSelection, because the radio id it checks needs an argument map already stored.
     */
    private void loadVideoPreview() {
        setToolbarTitle(this.mediaInfo.getBaseName());
        prepareCodecArgs();
        updateCodecSelection();
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(getString(R.string.progress_dialog_preparing_video));
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        String sourcePath = this.mediaInfo.getSourcePath();
        // Without a source path there is nothing to preview or extract, so the screen closes.
        if (TextUtils.isEmpty(sourcePath)) {
            this.progressDialog.dismiss();
            finish();
            return;
        }
        // The trim range starts as the whole clip, from 0 to the duration in milliseconds.
        this.mEnVideoView.initTrim((int) this.mediaInfo.getDuration(), 0, (int) this.mediaInfo.getDuration());
        if (!isFinishing()) {
            // The spinner stays up until onPrepared or onError dismisses it, and the user cannot
            // cancel it.
            this.progressDialog.show();
        }
        this.mEnVideoView.setVideoPath(sourcePath);
    }

    private void pausePlayback() {
        this.mEnVideoView.pause();
    }

    /**
     * Registers all click, player and radio listeners; onCreate calls it before loadInputFile, so
     * they are in place when the player prepares.
     */
    private void setupListeners() {
        findViewById(R.id.extract).setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(View view) {
                startExtraction();
            }
        });
        this.mBtnChangeSettings.setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(View view) {
                // Copy mode passes -1, so no REQ_CHANGE_SETTINGS result is matched in
                // onActivityResult and the copy arguments can only be viewed; other formats can be
                // edited.
                int requestCode = -1;
                boolean copyMode = AudioExtractor.this.selectedCodecId == R.id.copy_codec;
                if (!copyMode) {
                    requestCode = REQ_CHANGE_SETTINGS;
                }
                // The stored map is copied, so the settings screen works on a separate map and
                // changes come back only through onActivityResult.
                Map args = new HashMap();
                args.putAll((Map) AudioExtractor.this.codecArgsByCodec.get(AudioExtractor.this.selectedCodecId));
                AVConfigActivity.launch(AudioExtractor.this, 2, args, false, requestCode);
            }
        });
        this.mEnVideoView.addOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (AudioExtractor.this.progressDialog != null) {
                    AudioExtractor.this.progressDialog.dismiss();
                }
                // The preview starts 200 ms in when the clip is longer than that, otherwise at 0.
                AudioExtractor.this.lastPlaybackPosition = AudioExtractor.this.mEnVideoView.getTotalDuration() > 200 ? 200 : 0;
                AudioExtractor.this.mEnVideoView.seekTo(AudioExtractor.this.lastPlaybackPosition);
                // The first prepare opens the trimmer automatically; later prepares after
                // reloadVideo only seek.
                if (!AudioExtractor.this.initialSeekDone) {
                    AudioExtractor.this.mEnVideoView.performTrimClick();
                    AudioExtractor.this.initialSeekDone = true;
                }
            }
        });
        // A playback error does not block extraction: the dialog lets the user continue without
        // preview or go back.
        this.mEnVideoView.addOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                if (AudioExtractor.this.progressDialog != null) {
                    AudioExtractor.this.progressDialog.dismiss();
                }
                Dialog create = new AlertDialog.Builder(AudioExtractor.this,
                        android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                        .setTitle(R.string.unable_play_video_title)
                        .setMessage(getString(R.string.unable_play_video_but_still_continue_message, new Object[]{getString(R.string.unable_to_play_video_extract_audio_action)}))
                        .setPositiveButton(R.string.continue_txt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                if (!AudioExtractor.this.initialSeekDone) {
                                    AudioExtractor.this.mEnVideoView.performTrimClick();
                                    AudioExtractor.this.initialSeekDone = true;
                                }
                            }
                        }).setNegativeButton(R.string.back_to_list, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                AudioExtractor.this.finish();
                            }
                        }).setCancelable(false).create();
                if (!AudioExtractor.this.isFinishing()) {
                    create.show();
                }
                // Returning true marks the error as handled, so MediaPlayer does not also report
                // completion.
                return true;
            }

        });
        this.mEnVideoView.setOnTrimClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback is paused before the trimmer opens, and the current bounds are passed
                // so it starts with them.
                AudioExtractor.this.pausePlayback();
                Intent createIntent = VidTrimmer.createIntent(AudioExtractor.this,
                        AudioExtractor.this.mediaInfo.getSourcePath(),
                        AudioExtractor.this.mEnVideoView.getTotalDuration(),
                        1000, -1,
                        AudioExtractor.this.mEnVideoView.getStartPosition(),
                        AudioExtractor.this.mEnVideoView.getEndPosition(),
                        AudioExtractor.this.getString(R.string.trim_view_video_btn_txt),
                        AudioExtractor.this.mediaInfo.getBaseName());
                AudioExtractor.this.startActivityForResult(createIntent, REQ_CODE_VIDEO_TRIMMER);
            }
        });
        // The three groups act as one: checking in one clears the other two.
        this.mMainCodecGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // clearCheck reports -1 to the cleared group's listener, and that nested call
                // resets updatingCodecGroups to false on exit; this is why the flag is set again
                // before the second clear.
                if (i != -1 && !AudioExtractor.this.updatingCodecGroups) {
                    AudioExtractor.this.updatingCodecGroups = true;
                    AudioExtractor.this.mFirstCodecGroup.clearCheck();
                    AudioExtractor.this.updatingCodecGroups = true;
                    AudioExtractor.this.mSecondCodecGroup.clearCheck();
                    AudioExtractor.this.selectedCodecId = i;
                    AudioExtractor.this.updateSettingsButtonText();
                }
                // Reset on every call, including the nested ones that clearCheck triggers.
                AudioExtractor.this.updatingCodecGroups = false;
            }
        });
        this.mFirstCodecGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Same guard as the main group, clearing the second and main groups instead.
                if (i != -1 && !AudioExtractor.this.updatingCodecGroups) {
                    AudioExtractor.this.updatingCodecGroups = true;
                    AudioExtractor.this.mSecondCodecGroup.clearCheck();
                    AudioExtractor.this.updatingCodecGroups = true;
                    AudioExtractor.this.mMainCodecGroup.clearCheck();
                    AudioExtractor.this.selectedCodecId = i;
                    AudioExtractor.this.updateSettingsButtonText();
                }
                AudioExtractor.this.updatingCodecGroups = false;
            }
        });
        this.mSecondCodecGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Same guard again, clearing the first and main groups.
                if (i != -1 && !AudioExtractor.this.updatingCodecGroups) {
                    AudioExtractor.this.updatingCodecGroups = true;
                    AudioExtractor.this.mFirstCodecGroup.clearCheck();
                    AudioExtractor.this.updatingCodecGroups = true;
                    AudioExtractor.this.mMainCodecGroup.clearCheck();
                    AudioExtractor.this.selectedCodecId = i;
                    AudioExtractor.this.updateSettingsButtonText();
                }
                AudioExtractor.this.updatingCodecGroups = false;
            }
        });
        // Defaults before media loads: copy is selected and its extension reset to m4a, because
        // the static table may still hold the value an earlier instance set; updateCodecSelection
        // replaces both once the source codec is known.
        this.selectedCodecId = R.id.copy_codec;
        codecExtensions.put(R.id.copy_codec, "m4a");
        ((RadioButton) findViewById(R.id.mp3_codec)).setText((CharSequence) codecExtensions.get(Integer.valueOf(R.id.mp3_codec)));
        ((RadioButton) findViewById(R.id.copy_codec)).setText((CharSequence) codecExtensions.get(Integer.valueOf(R.id.copy_codec)));
        findViewById(R.id.copy_codec).setVisibility(View.VISIBLE);
    }

    /**
     * Every way out of the dialog closes the screen: OK and dismissal both finish, and it is
     * cancelable, so back also dismisses it.
     */
    private void showErrorDialog(String message) {
        Dialog create = new AlertDialog.Builder(this)
                .setTitle(R.string.error).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AudioExtractor.this.finish();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        AudioExtractor.this.finish();
                    }
                }).setCancelable(true).create();
        if (!isFinishing()) {
            create.show();
        }
    }

    private void exportAudio() {
        // Output name: source name cut to 15 characters plus a timestamp suffix.
        String suffix = "-" + System.currentTimeMillis();
        String name = this.mediaInfo.getBaseName();
        int lastIndexOf = name.lastIndexOf(suffix);
        if (lastIndexOf >= 0) {
            name = name.substring(0, lastIndexOf);
        }
        if (name.length() > 15) {
            name = name.substring(0, 15);
        }
        // An empty name falls back to "AUD"; e.g. "my_family_holiday_video" becomes
        // "my_family_holid-" followed by the current milliseconds.
        if (name.isEmpty()) {
            name = "AUD";
        }
        final String defaultName = new StringBuilder()
                .append(name).append(suffix).toString();
        // The extension follows the selected format, so the copy entry uses the one
        // updateCodecSelection stored for the source codec.
        String extension = (String) codecExtensions.get(Integer.valueOf(this.selectedCodecId));
        final String saveDirName = "Audio Video Editor/Video Extract Audio";
        // The dialog collects the output path and metadata; its callback starts the conversion
        // under the fixed folder name.
        ExportFileDialog.showWithMetaInfo(getFragmentManager(), saveDirName,
                "extract_audio", defaultName, extension, 0,
                new ExportFileDialog.OnExportListener() {
                    @Override
                    public void onExport(ParcelableSettings parcelableSettings) {
                        startConversion(parcelableSettings, saveDirName);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Settings results are merged into the selected format's stored map, so
        // buildExtractCommand picks them up; a cancelled or empty result keeps the previous
        // values.
        if (requestCode == REQ_CHANGE_SETTINGS) {
            Map fromDataString;
            if (resultCode == RESULT_OK && intent != null && intent.getDataString() != null) {
                fromDataString = AudioVideoConfig.parseResultData(intent.getDataString());
                if (fromDataString != null && !fromDataString.isEmpty()) {
                    ((Map) codecArgsByCodec.get(selectedCodecId)).putAll(fromDataString);
                }
            }
        } else if (requestCode == REQ_CODE_VIDEO_TRIMMER && resultCode == RESULT_OK && intent != null) {
            int trimStart = intent.getIntExtra("EXTRA_TRIM_START_POSITION", -1);
            int trimLength = intent.getIntExtra("EXTRA_TRIM_TIME", -1);
            // Only trims of at least 1000 ms with a valid start are applied; e.g. start 4500 and
            // length 10000 reload the player on 4500 to 14500 and resume from 4500, while a start
            // of 0 resumes from 200.
            if (trimStart >= 0 && trimLength >= 1000) {
                this.lastPlaybackPosition = trimStart >= 200 ? trimStart : 200;
                this.mEnVideoView.reloadVideo(trimStart, trimStart + trimLength);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be inflated before ButterKnife.bind and findViewById, since both look up
        // views in it.
        setContentView(R.layout.activity_audio_extractor);
        ButterKnife.bind(this);
        setTitle(R.string.audio_extractor_title);
        ((TextView) findViewById(R.id.txt_change_settings)).setText(R.string.audio_settings);
        setupListeners();
        loadInputFile(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and dismisses the spinner so no dialog stays attached to a destroyed
        // activity.
        pausePlayback();
        this.mEnVideoView.stopPlayback();
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
        // Saves the current position in milliseconds, raised to 200 if lower, for onResume to
        // restore.
        this.lastPlaybackPosition = this.mEnVideoView.getCurrentPosition();
        if (this.lastPlaybackPosition < 200) {
            this.lastPlaybackPosition = 200;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mEnVideoView.seekTo(this.lastPlaybackPosition);
    }
}
