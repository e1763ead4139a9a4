/*
 * Builds a per-channel delay editor. Each channel gets one row with a seek bar and a text field
 * that are kept in step. A seek bar step is 0.01 s, from 0.00 to 5.00 seconds. Any change to a
 * channel, the switch or the preview range rebuilds an ffmpeg command. That command trims the
 * input to the preview range and applies adelay, and it is loaded into AudioPreview. The seek bars
 * are the only store of the values, and the result, presets and preset loading (request 100) all
 * read or write them.
 */
package com.galvolix.audioeffects.effects.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;

import com.galvolix.audioeffects.audiopreview.AudioPreview;

import res.IdRes;
import res.LayoutIds;
import res.StringRes;

import base.BaseEffectActivity;

import app.equalizer.DebugLog;
import app.equalizer.PresetStore;

import ffmpeg.FFmpegCommand;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelayEffectActivity extends BaseEffectActivity {
  /**
   * One seek bar per channel in channel order, sized to numChannels in applyIntent and read by
   * buildCommand, finishWithResult and saveAsPreset.
   */
  private AppCompatSeekBar[] seekBars;
  private SwitchCompat enableSwitch;
  private AudioPreview audioPreview;
  private int numChannels;
  private LinearLayout channelContainer;
  /**
   * Maps seconds to 0.01 s steps, truncating toward zero, so 1.239 becomes 123; setProgress clamps
   * the result, so a typed 7 ends as 500 and a negative value as 0.
   */
  private int toProgress(float value) {
    return (int) (value * 100);
  }
  /**
   * Inverse of toProgress: 123 becomes 1.23 and the maximum 500 becomes 5.00.
   */
  private float toValue(int progress) {
    return (float) progress / 100;
  }

  /**
   * Packs the keys applyIntent reads; delays are in seconds and may be null or shorter than
   * numChannels.
   */
  public static Intent createIntent(Context context,
      String mediaPath,
      long totalDuration,
      int numChannels,
      float[] delays,
      boolean enabled) {
    return new Intent(context, DelayEffectActivity.class)
        .putExtra("ARG_PATH", mediaPath)
        .putExtra("ARG_TOTAL_DURATION", totalDuration)
        .putExtra("ARG_DELAY_NUM_CHANNELS", numChannels)
        .putExtra("ARG_DELAY_DEFAULTS", delays)
        .putExtra("ARG_DELAY_ENABLED", enabled);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(LayoutIds.delay);

    setTitle(StringRes.delayTitle);
  }

  @Override protected String getEffectName() {
    return "delay";
  }
  /**
   * It is attached only after applyIntent sets the initial switch state, so that state does not
   * trigger a preview by itself.
   */
  private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      refreshPreview();
    }
  };
  /**
   * Needs initViews to have set enableSwitch, audioPreview and channelContainer. It builds the
   * rows, then applies the defaults, then hands the source to the preview, whose init callback
   * triggers the first refresh.
   */
  @Override protected void applyIntent(Intent intent) {
    enableSwitch.setChecked(intent.getBooleanExtra("ARG_DELAY_ENABLED", true));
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

    int requestedChannels = intent.getIntExtra("ARG_DELAY_NUM_CHANNELS", 2);
    // Zero or negative counts fall back to two channels, so seekBars and the delay string are
    // never empty.
    numChannels = requestedChannels >= 1 ? requestedChannels : 2;
    float[] defaultDelays = intent.getFloatArrayExtra("ARG_DELAY_DEFAULTS");
    LayoutInflater mInflater = LayoutInflater.from(this);
    seekBars = new AppCompatSeekBar[numChannels];
    // Clears earlier rows so a repeated call does not stack a second set.
    channelContainer.removeAllViews();
    for (int ii = 0; ii < numChannels; ++ii) {
      View seekBarContainer = mInflater.inflate(LayoutIds.channelItem, null);
      TextView txtChannelLabel = (TextView) seekBarContainer.findViewById(IdRes.channelLabel);
      txtChannelLabel.setText(getString(StringRes.channelLabel, ii + 1));
      final AppCompatEditText valueEdit = (AppCompatEditText) seekBarContainer.findViewById(IdRes.valueEdit);
      final AppCompatSeekBar seekBar = (AppCompatSeekBar) seekBarContainer.findViewById(IdRes.seekBar);
      // 500 steps of 0.01 s allow delays from 0.00 to 5.00 seconds.
      seekBar.setMax(500);
      seekBar.setProgress(toProgress(0));
      valueEdit.setText(String.format(Locale.US, "%.2f", toValue(seekBar.getProgress())));
      // On losing focus the field is rewritten from the seek bar, showing the clamped and
      // truncated value that is actually in effect.
      valueEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override public void onFocusChange(View v, boolean hasFocus) {
          if (!hasFocus) {
            valueEdit.setText(String.format(Locale.US, "%.2f", toValue(seekBar.getProgress())));
          }
        }
      });
      valueEdit.addTextChangedListener(new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterTextChanged(Editable ss) {
          // Reacting only while focused keeps programmatic setText calls from feeding back into
          // the seek bar.
          if (!valueEdit.hasFocus()) return;
          if (TextUtils.isEmpty(ss.toString().trim())) {
            seekBar.setProgress(toProgress(0));
          } else {
            try {
              float value = Float.parseFloat(ss.toString().trim());
              seekBar.setProgress(toProgress(value));
            } catch (NumberFormatException e) {
              seekBar.setProgress(toProgress(0));
              valueEdit.setText(String.format(Locale.US, "%.2f", toValue(seekBar.getProgress())));
            }
          }
        }
      });
      valueEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          if (actionId == EditorInfo.IME_ACTION_DONE) {
            valueEdit.setText(String.format(Locale.US, "%.2f", toValue(seekBar.getProgress())));
          }
          // Returning false leaves the default done-action handling in place.
          return false;
        }
      });
      seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          // Every progress change, programmatic ones included, rebuilds the preview; the field is
          // rewritten only for user drags, since typed input has already set the text.
          refreshPreview();
          if (fromUser) {
            valueEdit.setText(String.format(Locale.US, "%.2f", toValue(progress)));
          }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
      });
      seekBars[ii] = seekBar;

      LinearLayout.LayoutParams layoutParams =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      channelContainer.addView(seekBarContainer);
      seekBarContainer.setLayoutParams(layoutParams);
    }

    // Defaults outside 0 to 5 seconds become 0; extra entries are ignored, and channels without an
    // entry stay at 0. The text is set here because programmatic progress changes leave the field
    // untouched.
    if (defaultDelays != null) {
      for (int ii = 0; ii < seekBars.length && ii < defaultDelays.length; ++ii) {
        float value = defaultDelays[ii];
        if (value < 0 || value > 5) {
          value = 0;
        }

        seekBars[ii].setProgress(toProgress(value));
        // The edit field is found through the seek bar's parent, so the row layout must keep both
        // views under the same direct parent.
        ViewGroup parent = (ViewGroup) seekBars[ii].getParent();
        AppCompatEditText valueEdit = (AppCompatEditText) parent.findViewById(IdRes.valueEdit);
        valueEdit.setText(String.format(Locale.US, "%.2f", toValue(seekBars[ii].getProgress())));
      }
    }
    audioPreview.setSource(Uri.parse(inputPath), (int) totalDuration);
  }

  /**
   * When the switch is off, the preview is reset and no command is built. Otherwise the trimmed,
   * delayed audio is rendered to outputFile and loaded.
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
    enableSwitch = (SwitchCompat) findViewById(IdRes.enableSwitch);
    audioPreview = (AudioPreview) findViewById(IdRes.audioPreview);
    channelContainer = (LinearLayout) findViewById(IdRes.channelContainer);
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
   * Delays are returned in seconds, one per channel in channel order, with the unit, channel count
   * and enabled flag.
   */
  @Override protected void finishWithResult() {
    float[] delays = new float[numChannels];
    for (int ii = 0; ii < seekBars.length; ++ii) {
      delays[ii] = toValue(seekBars[ii].getProgress());
    }

    Bundle bundle = new Bundle();
    bundle.putBoolean("EXTRA_ENABLED", enableSwitch.isChecked());
    bundle.putString("EXTRA_DELAY_UNIT", "seconds");
    bundle.putInt("EXTRA_NUM_CHANNELS", numChannels);
    bundle.putFloatArray("EXTRA_DELAYS", delays);

    Intent intent = new Intent();
    intent.putExtras(bundle);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  /**
   * Zeroes every channel and rewrites each field, since setProgress alone does not update the
   * text.
   */
  @Override protected void resetToDefaults() {
    for (AppCompatSeekBar seekBar : seekBars) {
      seekBar.setProgress(0);
      ViewGroup parent = (ViewGroup) seekBar.getParent();
      AppCompatEditText valueEdit = (AppCompatEditText) parent.findViewById(IdRes.valueEdit);
      valueEdit.setText(String.format(Locale.US, "%.2f", toValue(seekBar.getProgress())));
    }
  }

  /**
   * Stores delay_unit, num_channels and a delays array under the delay category. A JSON failure
   * returns false without saving; otherwise the store's result is returned.
   */
  @Override protected boolean saveAsPreset(String presetName) {
    JSONObject data = new JSONObject();
    try {
      data.put("delay_unit", "seconds");
      data.put("num_channels", numChannels);
      JSONArray delays = new JSONArray();
      for (int i = 0; i < numChannels; i++) {
        delays.put(toValue(seekBars[i].getProgress()));
      }
      data.put("delays", delays);
    } catch (JSONException e) {
      return false;
    }
    return PresetStore.getInstance(this).savePreset("delay", presetName, data);
  }

  protected FFmpegCommand buildCommand() {
    // The preview range is in milliseconds and is converted to seconds for atrim, so 1500 ms
    // becomes 1.5.
    int startMillis = audioPreview.getStartSeek();
    int endMillis = audioPreview.getEndSeek();

    float start = startMillis / 1000.f;
    float end = endMillis / 1000.f;

    FFmpegCommand.FfmpegCommandBuilder b = new FFmpegCommand.FfmpegCommandBuilder();

    b.addDefaultOptions();
    b.addOption("-i", inputPath);
    b.addFlag("-vn");
    // adelay takes one delay per channel in milliseconds, separated by '|'
    String delays = "";
    for (int i = 0; i < numChannels; i++) {
      // Seconds become whole milliseconds, and zero becomes 1 ms. Two channels at 0.25 s and 0 s
      // give 250|1| before the trailing separator is removed.
      int delay = (int) (toValue(seekBars[i].getProgress()) * 1000);
      delays += (delay > 0 ? delay : 1) + "|";
    }
    if (delays.endsWith("|")) {
      delays = delays.substring(0, delays.length()-1);
    }
    // For a 1.5 s to 10 s range with those delays this yields atrim=1.5:10.0,adelay=250|1.
    String audioFilter = "atrim=" + start + ":" + end + "," + (TextUtils.isEmpty(delays) ? "" : "adelay=" + delays);
    b.addOption("-filter:a", audioFilter);
    b.setOutput(outputFile.getAbsolutePath(), true);
    FFmpegCommand processedCmd = b.build();

    return processedCmd;
  }

  @Override public void onToggleEnableEffect(View view) {
    enableSwitch.toggle();
  }

  /**
   * Request code 100 carries a preset name in the result's data string. The preset's num_channels
   * only has to be positive. Values are applied up to the smaller of this activity's channel count
   * and the array length, and the preview is refreshed once afterwards. A JSON error partway
   * leaves the channels already set in place.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 100: {
        if (resultCode == RESULT_OK && data != null) {
          String presetName = data.getDataString();
          JSONObject presets = PresetStore.getInstance(this).getPreset(presetName, "delay");
          if (presets == null) return;
          DebugLog.log("onLoadPreset", presetName + "," + presets.toString());
          try {
            JSONObject presetData = presets.getJSONObject("data");
            int numChannels = presetData.getInt("num_channels");
            if (numChannels > 0) {
              JSONArray delays = presetData.getJSONArray("delays");
              for (int i = 0; i < this.numChannels; i++) {
                if (i >= delays.length()) break;

                // Preset values are not range-checked here; setProgress clamps them to 0 to 5
                // seconds.
                float delay = (float) delays.getDouble(i);
                seekBars[i].setProgress(toProgress(delay));
                ViewGroup parent = (ViewGroup) seekBars[i].getParent();
                AppCompatEditText valueEdit = (AppCompatEditText) parent.findViewById(IdRes.valueEdit);
                valueEdit.setText(String.format(Locale.US, "%.2f", toValue(seekBars[i].getProgress())));
              }
              refreshPreview();
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

}
