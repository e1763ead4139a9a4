/*
 * Loads one video from the launching intent and lets the user pick an output container (mp4, 3gp
 * or webm), a trim range and encoding settings, then hands an FFmpeg command to a separate
 * conversion screen. On create, loadInputFile scans the source path, and its callback fills
 * inputMedia. onInputLoaded then builds one settings map per container into settingsByCodec and
 * starts playback behind a progress dialog. Trimming and the settings editor run as separate
 * activities whose results come back through onActivityResult, updating either the video view or
 * the selected container's map. Saving opens an export dialog, and its result drives
 * buildFfmpegCommand, which reads the trim positions from the video view and the settings stored
 * under selectedCodecId.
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
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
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

import app.export.ExportFileDialog;
import app.export.ParcelableSettings;
import app.main.MainToolbarActivity;
import app.media2.VideoThumbnails;

import audio.effects.MediaConfig;

import app.media2.ClickDebouncer;

import app.media2.MediaIntents;

import ffmpeg.EffectParams;
import ffmpeg.FFmpegCommand;

import app.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoConverter extends MainToolbarActivity {

  @BindView(R.id.codec_opts) RadioGroup mRadioGroup;

  @BindView(R.id.layout_surface_view) EnVideoView mEnVideoView;

  @BindView(R.id.change_settings_btn) Button mChangeOutSettings;

  /**
   * These request codes tell trimmer results apart from settings-editor results in
   * onActivityResult.
   */
  private static final int VIDEO_TRIMMER_REQ_CODE = 5001;
  private static final int CONFIG_ACTIVITY = 5000;
  private MediaConfig inputMedia;
  /**
   * Playback position in milliseconds that onResume seeks to. It is set on prepare, on pause and
   * on trim return, usually with 200 as its floor.
   */
  private int resumePosition;
  private ProgressDialog progressDialog;

  /**
   * Maps each radio button id to a container extension, which is used for the output file name and
   * passed to the settings and video-argument builders.
   */
  private static Map<Integer, String> codecFormats = new HashMap<Integer, String>() {{
    put(R.id.mp4_codec, "mp4");
    put(R.id.threeGP_codec, "3gp");
    put(R.id.webm_codec, "webm");
  }};

  /**
   * Id of the checked radio button. It is the key into both codecFormats and settingsByCodec, so
   * it must be one of the three mapped ids before any settings lookup.
   */
  private int selectedCodecId;
  /**
   * Holds one string-keyed settings Map per radio id, so edits made for one container stay
   * separate from the others. Only buildSettingsMap fills it.
   */
  SparseArray settingsByCodec = new SparseArray();

  /**
   * This method performs video format change
   */
  private void startConversion(ParcelableSettings settings, String outputDir) {
    // The output path from the export dialog goes into both the command and the process entry, and
    // the trim duration is cast to int for the process. This activity then finishes, leaving the
    // conversion screen, which is given MainActivity as a target class.
    String filePath = settings.filePath;
    FFmpegCommand ffmpegCommand = buildFfmpegCommand(settings);
    long outputDuration = mEnVideoView.getTrimDuration();
    MultiConvertActivity.ProcessBuilder processBuilder = MultiConvertActivity.ProcessBuilder.create()
        .addProcess(ffmpegCommand, filePath, (int) outputDuration, outputDir);
    Intent intent = MultiConvertActivity
        .createIntent(this, MainActivity.class, R.drawable.ic_notification, MyApp.bannerAdId,
                      MyApp.interstitialAdId, processBuilder);
    startActivity(intent);
    finish();
  }

  private FFmpegCommand buildFfmpegCommand(ParcelableSettings settings) {
    // Positions are in milliseconds from the video view; for a trim from 2000 to 14500 the
    // duration is 12500.
    final long startOffset = mEnVideoView.getStartPosition();
    long outputDuration = mEnVideoView.getEndPosition() - startOffset;

    Map videoSettings = (Map) settingsByCodec.get(selectedCodecId);
    FFmpegCommand.FfmpegCommandBuilder commandBuilder = new FFmpegCommand.FfmpegCommandBuilder();
    commandBuilder.reset();
    // Placing -ss before -i seeks the input; the option is skipped when the trim starts at zero.
    if (startOffset > 0) {
      commandBuilder.addOption("-ss", MediaIntents.formatTime("HH:mm:ss.SS", startOffset));
    }
    commandBuilder.addOption("-i", inputMedia.getSourcePath());
    // Whenever a rotation filter will be applied, the rotate tag of the first video stream is
    // reset to 0, since the filter itself turns the frames.
    if (!TextUtils.isEmpty(rotationFilter((String) videoSettings
        .get("ARG_VIDEO_ROTATION")))) {
      commandBuilder.addOption("-metadata:s:v:0", "rotate=0");
    }
    String filter = scaleFilter();
    if (!TextUtils.isEmpty(filter)) {
      commandBuilder.addOption("-filter:v", filter);
    }

    addVideoArgs(commandBuilder);

    // A missing ARG_VIDEO_HAS_AUDIO value parses as false, so in that case audio is dropped with
    // -an.
    final Boolean isEnabled = Boolean.valueOf(
        (String) videoSettings.get("ARG_VIDEO_HAS_AUDIO"));

    if (!isEnabled) {
      commandBuilder.addFlag("-an");
    } else {
      addAudioArgs(commandBuilder);
    }

    // The duration is given in seconds, so 12500 ms becomes "12.5".
    commandBuilder.addOption("-t", outputDuration / 1000d + "");

    commandBuilder.setMetadata(settings.title, settings.author, settings.note);
    commandBuilder.setOutput(settings.filePath, true);

    return commandBuilder.build();
  }

  /**
   * Maps a rotation in degrees to ffmpeg transpose steps: 90 gives one clockwise transpose, 270
   * one counter-clockwise, and 180 two counter-clockwise. Null, blank or any other value gives an
   * empty string.
   */
  private String rotationFilter(String degrees) {
    if (degrees == null) {
      return "";
    }
    degrees = degrees.trim();
    switch (degrees) {
      case "180":
        return "transpose=2,transpose=2";
      case "90":
        return "transpose=1";
      case "270":
        return "transpose=2";
      default:
        return "";
    }
  }

  // Pads and scales the video to the selected frame size, then appends the rotation filter
  private String scaleFilter() {
    // Here inPoint is the frame size selected in the settings and outPoint is the source video's
    // dimensions. With no selected size, or one equal to the source, only the rotation filter is
    // returned.
    Map videoSettings = (Map) settingsByCodec.get(selectedCodecId);
    String inFrameSize = (String) videoSettings.get("ARG_VIDEO_FRAME_SIZE");
    String rotation = rotationFilter((String) videoSettings.get("ARG_VIDEO_ROTATION"));
    Point inPoint = AudioVideoConfig.parseSize(inFrameSize);
    Point outPoint = AudioVideoConfig.parseSize(inputMedia.getDimensions());
    String filter = "";
    if (inPoint != null && !inPoint.equals(outPoint)) {
      int inWidth = inPoint.x;
      int inHeight = inPoint.y;
      double aspectRatio = (double) inWidth / inHeight;
      double inverRatio = (double) inHeight / inWidth;
      if (outPoint != null) {
        int outWidth = outPoint.x;
        int outHeight = outPoint.y;
        int scaleHeight;
        int scaleWidth;
        // The source canvas grows along one axis to match the selected aspect ratio. For a
        // selected 1280x720 (ratio about 1.78) and a 640x480 source, 640/480 is not above 1.78, so
        // the height stays 480 and the width becomes (int)(1.78*480) = 853.
        if ((double) outWidth / (double) outHeight > aspectRatio) {
          scaleHeight = (int) (inverRatio * outWidth);
          scaleWidth = outWidth;
        } else {
          scaleHeight = outHeight;
          scaleWidth = (int) (aspectRatio * outHeight);
        }
        // Taking the larger value of each pair means the pad never shrinks the source.
        outHeight = scaleHeight >= outHeight ? scaleHeight : outHeight;
        outWidth = scaleWidth >= outWidth ? scaleWidth : outWidth;
        // Odd sizes are raised to the next even number, so 853 becomes 854, giving pad=854:480
        // before scale=1280:720.
        if (outHeight % 2 != 0) {
          outHeight = outHeight / 2 * 2 + 2;
        }
        if (outWidth % 2 != 0) {
          outWidth = outWidth / 2 * 2 + 2;
        }

        filter = "pad=" + outWidth + ":" + outHeight + ":(ow-iw)/2:(oh-ih)/2," + "scale=" + inWidth
            + ":" + inHeight + "," + "setdar=" + "dar=" + aspectRatio + "," + "setsar=sar=1/1"
            + "";
      } else {
        // Without known source dimensions, the pad size is left to ffmpeg expressions on the input
        // aspect a, which widen or heighten the frame to the selected ratio in the same way.
        filter = "pad='if(gt(a," + aspectRatio + "),iw,ih*" + aspectRatio + ")':'if(gt" + "(a,"
            + aspectRatio + "),iw*" + inverRatio + ",ih)':(ow-iw)/2:(oh-ih)/2," + "scale=" + inWidth
            + ":" + inHeight + "," + "setdar=dar=" + aspectRatio + "," + "setsar=sar=1/1" + "";
      }
    }
    // A comma joins the two filters only when both are present.
    if (!TextUtils.isEmpty(filter) && !TextUtils.isEmpty(rotation)) {
      filter += ",";
    }
    filter += rotation;
    return filter;
  }

  private void addAudioArgs(FFmpegCommand.FfmpegCommandBuilder commandBuilder) {
    // Audio arguments are built from the whole settings map of the selected container.
    Map audioSettings = (Map) settingsByCodec.get(selectedCodecId);
    if (commandBuilder == null) {
      commandBuilder = new FFmpegCommand.FfmpegCommandBuilder();
    }
    commandBuilder.addArgs(AudioVideoConfig.buildAudioArgs(audioSettings));
  }

  private void addVideoArgs(FFmpegCommand.FfmpegCommandBuilder commandBuilder) {
    // Video arguments come from the selected container's extension, its selected frame size and
    // its quality setting; the frame-rate setting is then appended as -r.
    Map encSettings = (Map) settingsByCodec.get(selectedCodecId);
    String frameRate = (String) encSettings.get("ARG_VIDEO_FRAME_RATE");
    if (commandBuilder == null) {
      commandBuilder = new FFmpegCommand.FfmpegCommandBuilder();
    }
    commandBuilder.addArgs(AudioVideoConfig
                               .buildVideoArgs(this, codecFormats.get(selectedCodecId),
                                               AudioVideoConfig.parseSize((String) encSettings
                                                                            .get("ARG_VIDEO_FRAME_SIZE")),
                                               (String) encSettings
                                                   .get("ARG_VIDEO_QUALITY")));
    commandBuilder.addOption("-r", frameRate);
  }

  private void loadInputFile(Intent intent) {
    // A missing intent ends the screen at once. Otherwise the path resolved from the intent's data
    // is scanned with a progress UI, and only the first result passed to the callback is used.
    if (null == intent) {
      Toast.makeText(this.getApplicationContext(), R.string.invalid_data, Toast.LENGTH_SHORT).show();
      finish();
    } else {
      VideoThumbnails.scanPathsWithProgress(this, new VideoThumbnails.Callback() {
        @Override public void onComplete(EffectParams... params) {
          EffectParams params1 = params[0];
          if (params1 != null && params1.isValid()) {
            inputMedia = MediaConfig.fromParams(VideoConverter.this, params1);
            onInputLoaded();
          } else {
            // A null or invalid scan result shows the error dialog, which closes the screen.
            showErrorDialog(getResources().getQuantityString(R.plurals.read_file_error, 1));
          }
        }

        @Override public void onError() {
          showErrorDialog(getResources().getQuantityString(R.plurals.read_file_error, 1));
        }
      }, FileUtils.getPath(this, intent.getData()));
    }
  }

  /**
   * Builds defaults for every container from the source's frame rate, dimensions, audio codec,
   * size, duration and audio presence, so inputMedia must already be set. When the reported size
   * is not positive, the size falls back to the file's length on disk.
   */
  private void buildSettingsMap() {
    for (final int id : codecFormats.keySet()) {
      Map audioSettings = AudioVideoConfig.buildSettings(
          codecFormats.get(id), inputMedia.getFrameRate(),
          inputMedia.getDimensions(), inputMedia.getAudioCodec(),
          inputMedia.getFileSize() > 0 ? inputMedia.getFileSize() : new File(inputMedia.getSourcePath()).length(),
          inputMedia.getDuration(), inputMedia.hasAudio(), false, null);
      settingsByCodec.put(id, audioSettings);
    }
  }

  private void onSaveClicked() {
    chooseOutputFile();
  }

  private void onInputLoaded() {
    setToolbarTitle(inputMedia.getBaseName());
    // Checking mp4 and also setting selectedCodecId directly gives settings lookups a valid key
    // before the user touches the radio group.
    mRadioGroup.check(R.id.mp4_codec);
    selectedCodecId = R.id.mp4_codec;
    buildSettingsMap();
    // The dialog is created before setVideoPath so the prepared or error listener can dismiss it.
    // It is not cancelable, so it stays until one of those listeners runs.
    progressDialog = new ProgressDialog(VideoConverter.this);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setMessage(getString(R.string.progress_dialog_preparing_video));
    progressDialog.setIndeterminate(true);
    progressDialog.setCancelable(false);
    // The trim range starts as the whole video, from 0 to its full duration.
    mEnVideoView.initTrim((int) inputMedia.getDuration(), 0,
                          (int) inputMedia.getDuration());
    if (!isFinishing()) {
      progressDialog.show();
    }
    mEnVideoView.setVideoPath(inputMedia.getSourcePath());
  }

  private void pausePlayer() {
    mEnVideoView.pause();
  }

  private void setupListeners() {
    mEnVideoView.setAspectRatio(1.5);
    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checkedId of -1 arrives when the group's check is cleared; ignoring it keeps
        // selectedCodecId a valid key.
        if (checkedId != -1) {
          selectedCodecId = checkedId;
        }
      }
    });
    findViewById(R.id.video_converter_save).setOnClickListener(new ClickDebouncer() {
      @Override public void onDebouncedClick(View view) {
        onSaveClicked();
      }
    });
    mEnVideoView.addOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override public void onPrepared(MediaPlayer mp) {
        if (progressDialog != null) {
          progressDialog.dismiss();
        }
        // Seeks to 200 ms for clips longer than 200 ms, otherwise to the start.
        resumePosition =
            mEnVideoView.getTotalDuration() <= 200 ? 0 : 200;
        mEnVideoView.seekTo(resumePosition);
      }
    });
    mEnVideoView.addOnErrorListener(new MediaPlayer.OnErrorListener() {
      // Returning true marks the error as handled, so MediaPlayer does not go on to call its
      // completion listener. Continue keeps the screen open so conversion can go ahead without a
      // preview; Back closes the screen.
      @Override public boolean onError(MediaPlayer mp, final int what, final int extra) {
        if (progressDialog != null) {
          progressDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(
            VideoConverter.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
            .setTitle(R.string.unable_play_video_title).setMessage(
                getString(R.string.unable_play_video_but_still_continue_message, getString(R.string.unable_to_play_video_convert_action))
            )
            .setPositiveButton(R.string.continue_txt, new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
              }
            }).setNegativeButton(R.string.back_to_list, new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int which) {
                finish();
              }
            }).setCancelable(false);
        Dialog dialog = builder.create();
        if (!isFinishing()) {
          dialog.show();
        }
        return true;
      }
    });
    mEnVideoView.setOnTrimClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        pausePlayer();
        // The trimmer receives the full duration and the current start and end, so it opens on the
        // present range.
        final Intent intent = VidTrimmer.createIntent(
            VideoConverter.this, inputMedia.getSourcePath(),
            mEnVideoView.getTotalDuration(),
            1000, -1, mEnVideoView.getStartPosition(), mEnVideoView.getEndPosition(),
            getString(R.string.trim_view_video_btn_txt), inputMedia.getBaseName());
        startActivityForResult(intent, VIDEO_TRIMMER_REQ_CODE);
      }
    });
    mChangeOutSettings.setOnClickListener(new ClickDebouncer() {
      @Override public void onDebouncedClick(View view) {
        // The editor receives a copy of the selected map, so the stored settings change only when
        // its result returns through onActivityResult. It is also told whether audio is enabled in
        // those settings and whether the input has audio at all.
        Map curSettings = new HashMap();
        curSettings.putAll((Map) settingsByCodec.get(selectedCodecId));
        AVConfigActivity.launchWithOptions(VideoConverter.this, 1,
                                           Boolean.valueOf((String) ((Map) settingsByCodec.get(selectedCodecId))
                                                               .get("ARG_VIDEO_HAS_AUDIO")),
                                           inputMedia.hasAudio(), false, curSettings, false,
                                           CONFIG_ACTIVITY);
      }
    });
  }

  private void showErrorDialog(String error) {
    // Both the OK button and any dismissal, including a cancel, finish the activity.
    Dialog dialog = new AlertDialog.Builder(VideoConverter.this)
            .setTitle(R.string.error)
            .setMessage(error)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                finish();
              }
            })
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
              @Override public void onDismiss(DialogInterface dialog) {
                              finish();
                            }
            })
            .setCancelable(true).create();
    if (!isFinishing()) {
      dialog.show();
    }
  }

  private void chooseOutputFile() {
    // The name is the base name cut to 15 characters, or "VID" when empty, plus "-<millis>".
    // For example, "HolidayTripToTheBeach" becomes "HolidayTripToTh-<millis>".
    final String addStr = "-" + System.currentTimeMillis();
    String fileName = inputMedia.getBaseName();
    final int idx = fileName.lastIndexOf(addStr);
    if (idx >= 0) {
      fileName = fileName.substring(0, idx);
    }
    if (fileName.length() > 15) {
      fileName = fileName.substring(0, 15);
    }
    if (fileName.isEmpty()) {
      fileName = "VID";
    }
    fileName += addStr;
    String ext = codecFormats.get(selectedCodecId);
    // The same relative folder goes to the export dialog and is later passed to startConversion as
    // the output directory.
    final String folderPath = "Audio Video Editor/Video Change Format";
    ExportFileDialog
        .showWithMetaInfo(getFragmentManager(), folderPath, "change_format", fileName, ext, 0,
                          new ExportFileDialog.OnExportListener() {
                            @Override public void onExport(ParcelableSettings settings) {
                              startConversion(settings, folderPath);
                            }
                          });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == VIDEO_TRIMMER_REQ_CODE) {
      if (resultCode == RESULT_OK && data != null) {
        // Missing extras read as -1, so they fail the check below, and ranges shorter than 1000 ms
        // are also ignored. For example, a start of 3000 and a length of 5000 reload the view over
        // 3000 to 8000 and set resumePosition to 3000.
        final int startTime = data.getIntExtra("EXTRA_TRIM_START_POSITION", -1);
        final int totalTime = data.getIntExtra("EXTRA_TRIM_TIME", -1);
        if (startTime < 0 || totalTime < 1000) {
          return;
        }
        resumePosition = startTime < 200 ? 200 : startTime;
        mEnVideoView.reloadVideo(startTime, startTime + totalTime);

      }
    } else if (requestCode == CONFIG_ACTIVITY) {
      if (resultCode == RESULT_OK && null != data && null != data.getDataString()) {
        // Only a parsed, non-empty result is merged, and only into the selected container's map,
        // overwriting any keys it already holds.
        Map settings = AudioVideoConfig.parseResultData(data.getDataString());
        if (settings != null && !settings.isEmpty()) {
          ((Map) settingsByCodec.get(selectedCodecId)).putAll(settings);
        }
      }
    }
  }

  /**
   * Views are bound before setupListeners, which uses the bound fields. Listeners are set before
   * the input loads, so the prepared and error callbacks are in place when playback starts.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_converter);
    ButterKnife.bind(this);
    setTitle(R.string.converter_title);
    setupListeners();
    loadInputFile(getIntent());
  }

  /**
   * Stops playback and dismisses a progress dialog that may still be showing as the screen is torn
   * down.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    pausePlayer();
    mEnVideoView.stopPlayback();
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  @Override protected void onPause() {
    super.onPause();
    pausePlayer();
    // Saves the current position, with a 200 ms floor, for onResume to seek back to.
    resumePosition = mEnVideoView.getCurrentPosition();
    if (resumePosition < 200)
      resumePosition = 200;
  }

  @Override protected void onResume() {
    super.onResume();
    mEnVideoView.seekTo(resumePosition);
  }
}
