/*
 * Offers the earwax audio filter as a plain on/off effect. Each toggle or preview-range change
 * rebuilds an ffmpeg command that trims the input to the selected range, resamples it to 44100 Hz
 * and applies earwax, then loads it into AudioPreview. Switching the effect off resets the preview
 * instead. The result holds only the enabled flag, and presets and reset-to-defaults do nothing.
 */
package com.galvolix.audioeffects.effects.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.galvolix.audioeffects.audiopreview.AudioPreview;

import res.IdRes;
import res.LayoutIds;
import res.StringRes;

import base.BaseEffectActivity;

import ffmpeg.FFmpegCommand;

public class EarwaxEffectActivity extends BaseEffectActivity {
  private SwitchCompat enableSwitch;
  private AudioPreview audioPreview;

  /**
   * Only the path, duration and enabled flag are passed, since the effect has no parameters.
   */
  public static Intent createIntent(Context context,
      String mediaPath,
      long totalDuration,
      boolean enabled) {
    return new Intent(context, EarwaxEffectActivity.class)
        .putExtra("ARG_PATH", mediaPath)
        .putExtra("ARG_TOTAL_DURATION", totalDuration)
        .putExtra("ARG_EARWAX_ENABLED", enabled);
  }

  /**
   * Rebuilds or clears the preview on every toggle once attached in applyIntent.
   */
  private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      refreshPreview();
    }
  };

  @Override protected String getEffectName() {
    return null;
  }
  /**
   * The listener is attached after setChecked, so neither this call nor the one in initViews
   * triggers a preview.
   */
  @Override protected void applyIntent(Intent intent) {
    // This overrides the true set in initViews. A missing extra also means enabled.
    enableSwitch.setChecked(intent.getBooleanExtra("ARG_EARWAX_ENABLED", true));
    enableSwitch.setOnCheckedChangeListener(switchListener);

    audioPreview.setOnRangeSeekChangeListner(new AudioPreview.RangeChangeListener() {
      @Override public void onRangeChanged(float startRatio, float endRatio) {
        refreshPreview();
      }
    });
    audioPreview.setOnMediaPlayerInitiated(new AudioPreview.MediaInitListener() {
      @Override public void onInitialized(boolean playing) {
        refreshPreview();
      }
    });
    // The source is set after both callbacks are registered, so its init callback can trigger the
    // first preview.
    audioPreview.setSource(Uri.parse(inputPath), (int) totalDuration);
  }

  /**
   * When the switch is off, the preview is reset and no command is built. Otherwise the filtered
   * audio is rendered to outputFile and loaded.
   */
  private void refreshPreview() {
    if (!enableSwitch.isChecked()) {
      audioPreview.reset();
      return;
    }
    FFmpegCommand cmd = buildCommand();
    audioPreview.loadMedia(cmd, outputFile.getAbsolutePath(), false);
  }

  @Override protected void initViews() {
    audioPreview = (AudioPreview) findViewById(IdRes.audioPreview);
    enableSwitch = (SwitchCompat) findViewById(IdRes.enableSwitch);
    enableSwitch.setChecked(true);
    // The toggle view and onToggleEnableEffect flip the same switch, which fires switchListener
    // once applyIntent has attached it.
    findViewById(IdRes.toggle).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        enableSwitch.toggle();
      }
    });
  }

  @Override protected boolean isValidPath(String name) {
    return !TextUtils.isEmpty(name);
  }

  @Override protected void onPause() {
    super.onPause();
    audioPreview.pause();
  }

  @Override protected void onResume() {
    super.onResume();
    audioPreview.resume();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    audioPreview.release();
  }

  /**
   * Only the enabled flag is returned, because the filter has no settings.
   */
  @Override protected void finishWithResult() {
    Intent intent = new Intent();
    intent.putExtra("EXTRA_ENABLED", enableSwitch.isChecked());
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  /**
   * Left empty because there are no values to reset.
   */
  @Override protected void resetToDefaults() {
  }

  /**
   * Always reports failure, since there is nothing to store.
   */
  @Override protected boolean saveAsPreset(String presetName) {
    return false;
  }

  protected FFmpegCommand buildCommand() {
    int startMillis = audioPreview.getStartSeek();
    int endMillis = audioPreview.getEndSeek();

    float start = startMillis / 1000.f;
    float end = endMillis / 1000.f;

    FFmpegCommand.FfmpegCommandBuilder b = new FFmpegCommand.FfmpegCommandBuilder();

    b.addDefaultOptions();
    b.addOption("-i", inputPath);
    b.addFlag("-vn");
    // For a 2 s to 8 s range this gives atrim=2.0:8.0,aresample=44100,earwax; the sample rate is
    // fixed to 44100 Hz before earwax runs.
    String audioFilter = "atrim=" + start + ":" + end + "," + "aresample=44100," + "earwax";
    b.addOption("-filter:a", audioFilter);
    b.setOutput(outputFile.getAbsolutePath(), true);
    FFmpegCommand processedCmd = b.build();

    return processedCmd;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(LayoutIds.earwax);

    setTitle(StringRes.earwaxTitle);

    setup();
  }

  @Override public void onToggleEnableEffect(View view) {
    enableSwitch.toggle();
  }
}
