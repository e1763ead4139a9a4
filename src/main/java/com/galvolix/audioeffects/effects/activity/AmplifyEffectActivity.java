/*
 * Lets the user pick a volume change from -20 to +20 dB, previews it on a chosen range of the
 * input audio, and returns the value to the caller. The seek bar holds the value. The label, the
 * FFmpeg filter, the saved preset and the result are all derived from its progress through
 * progressToDb. Switch, seek-bar and range changes, plus the player's init callback, all go
 * through updatePreview, which either resets the preview or builds a trim-plus-volume command for
 * it. initViews must run before applyIntent, since applyIntent uses the views it looks up.
 */
package com.galvolix.audioeffects.effects.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;

import com.galvolix.audioeffects.audiopreview.AudioPreview;

import app.equalizer.DebugLog;
import app.equalizer.PresetStore;

import res.LayoutIds;
import res.IdRes;
import res.StringRes;

import base.BaseEffectActivity;

import ffmpeg.FFmpegCommand;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AmplifyEffectActivity extends BaseEffectActivity {

    private SwitchCompat enabledSwitch;
    /**
     * Any toggle, by the user or by onToggleEnableEffect, rebuilds or clears the preview through
     * this listener.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            updatePreview();
        }
    };
    AudioPreview audioPreview;
    TextView valueLabel;
    AppCompatSeekBar seekBar;

    /**
     * The amplify value is in dB. applyIntent replaces anything outside -20..+20 with 0.
     */
    public static Intent createIntent(Context context, String inputPath, long totalDuration, float amplifyValueDb, boolean isEnabled) {
        return new Intent(context, AmplifyEffectActivity.class).putExtra("ARG_PATH", inputPath)
                .putExtra("ARG_TOTAL_DURATION", totalDuration)
                .putExtra("ARG_AMPLIFY_VALUE", amplifyValueDb).putExtra("ARG_AMPLIFY_ENABLED", isEnabled);
    }

    // Seek bar progress 0..400 maps to -20..+20 dB in 0.1 dB steps
    private float progressToDb(int progress) {return -20 + (float)progress / 10.F;}

    /**
     * A value that is not on a 0.1 dB step is rounded to the nearest step. For
     * example, 5.25 dB gives 252.5, which becomes progress 253 and reads back as 5.3 dB.
     */
    private int dbToProgress(float db) {return Math.round((db + 20) * 10);}

    @Override
    protected String getEffectName() {
        return "amplify";
    }

    @Override
    public void onToggleEnableEffect(View view) {
        enabledSwitch.toggle();
    }

    @Override
    public void applyIntent(Intent intent) {
        enabledSwitch.setChecked(intent.getBooleanExtra("ARG_AMPLIFY_ENABLED", true));
        // Attached only after the initial setChecked, so restoring the saved state does not start
        // a preview.
        enabledSwitch.setOnCheckedChangeListener(checkedListener);
        audioPreview.setOnRangeSeekChangeListner(new AudioPreview.RangeChangeListener() {
            @Override
            public void onRangeChanged(float start, float end) {
                updatePreview();
            }
        });
        audioPreview.setOnMediaPlayerInitiated(new AudioPreview.MediaInitListener() {
            @Override
            public void onInitialized(boolean initialized) {
                updatePreview();
            }
        });

        // A missing extra reads as 0 dB, the neutral value that updatePreview treats as no effect.
        float valueDb = intent.getFloatExtra("ARG_AMPLIFY_VALUE", 0);
        DebugLog.log("Amplify::", "" + valueDb);
        if (valueDb < -20 || valueDb > 20) {
            valueDb = 0;
        }

        // setProgress fires the seek-bar listener, which refreshes the preview but leaves the
        // label alone because fromUser is false, so the label is set explicitly.
        seekBar.setProgress(dbToProgress(valueDb));
        valueLabel.setText(String.format(Locale.US, "%.1f dB", progressToDb(seekBar.getProgress())));

        // totalDuration arrives as a long and is narrowed to int for the preview.
        audioPreview.setSource(Uri.parse(inputPath), (int)totalDuration);
    }

    @Override
    protected void initViews() {
        enabledSwitch = (SwitchCompat)findViewById(IdRes.enable_switch);
        valueLabel = (TextView)findViewById(IdRes.amplify_value);
        seekBar = (AppCompatSeekBar)findViewById(IdRes.amplify_seek_bar);
        audioPreview = (AudioPreview) findViewById(IdRes.audio_preview);

        // 400 steps of 0.1 dB span the 40 dB range, and progress 200 is 0 dB.
        seekBar.setMax(400);

        // The seek-bar listener is not attached yet, so setting this default does not trigger a
        // preview.
        seekBar.setProgress(dbToProgress(0));
        valueLabel.setText(String.format(Locale.US, "%.1f dB", progressToDb(seekBar.getProgress())));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updatePreview();
                // Programmatic changes skip the label here, so every caller of setProgress in this
                // class sets the label itself.
                if (fromUser) {
                    valueLabel.setText(String.format(Locale.US, "%.1f dB", progressToDb(progress)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        TextView tips = (TextView)findViewById(IdRes.amplify_range);
        // Uses the default locale, unlike the value label, which is fixed to Locale.US so it
        // always shows a '.' decimal point.
        String levels = String.format(Locale.getDefault(), "%d - %d dB", -20, 20);
        tips.setText(getResources().getString(StringRes.amplify_range_format, levels));
    }

    @Override
    protected boolean isValidPath(String outFile) {
        // TextUtils.isEmpty treats null as empty, so both null and "" are rejected.
        return !TextUtils.isEmpty(outFile);
    }

    @Override
    protected void finishWithResult() {
        float value = progressToDb(seekBar.getProgress());
        Intent intent = new Intent();
        intent.putExtra("EXTRA_ENABLED", enabledSwitch.isChecked());
        intent.putExtra("EXTRA_AMPLIFY", value);
        intent.putExtra("EXTRA_AMPLIFY_UNIT", "dB");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void resetToDefaults() {
        seekBar.setProgress(dbToProgress(0));
        valueLabel.setText(String.format(Locale.US, "%.1f dB", progressToDb(seekBar.getProgress())));
        // Clears the preview even if the seek bar was already at 0 dB, when no listener callback
        // would do it.
        audioPreview.reset();
    }

    private void updatePreview() {
        // A disabled effect or exactly 0 dB (progress 200, since -20 + 200 / 10 = 0) means no
        // change, so the preview is reset instead of running FFmpeg.
        if (!enabledSwitch.isChecked() || progressToDb(seekBar.getProgress()) == 0.f) {
            audioPreview.reset();
            return;
        }

        // outputFile is both the command's output target and the path handed to loadMedia.
        audioPreview.loadMedia(
                buildCommand(), outputFile.getAbsolutePath(), false
        );
    }

    @Override
    protected boolean saveAsPreset(String presetName) {
        JSONObject effectData = new JSONObject();
        try {
            effectData.put("amplify_unit", "dB");
            // Stores the value as read from the seek bar, so it is always on a 0.1 dB step within
            // -20..+20.
            effectData.put("amplify_value", progressToDb(seekBar.getProgress()));
        } catch (JSONException e) {
            return false;
        }

        return PresetStore.getInstance(this).savePreset("amplify", presetName, effectData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 100 that carries data is handled; its data
        // string names the preset looked up in the "amplify" category.
        if (requestCode != 100 || resultCode != RESULT_OK || data == null) {
            return;
        }
        String preset = data.getDataString();
        JSONObject presetData = PresetStore.getInstance(this).getPreset(preset, "amplify");
        if (presetData == null) return;
        DebugLog.log("onLoadPreset", preset + "," + presetData.toString());
        JSONObject data_ = null;
        try {
            // The saved values sit under "data". A missing key or value throws JSONException,
            // which is swallowed and leaves the controls unchanged.
            data_ = presetData.getJSONObject("data");
            float value = (float) data_.getDouble("amplify_value");
            seekBar.setProgress(dbToProgress(value));
            valueLabel.setText(String.format(Locale.US, "%.1f dB", progressToDb(seekBar.getProgress())));
            updatePreview();
        } catch (JSONException e) {}
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_amplify_effect);
        setTitle(StringRes.amplify_title);
    }

    protected FFmpegCommand buildCommand() {
        // The preview range bounds are in milliseconds and are converted to seconds for atrim.
        float startTime = (float)audioPreview.getStartSeek() / 1000.f;
        float endTime = (float)audioPreview.getEndSeek() / 1000.f;

        String amplify = "volume=" + progressToDb(seekBar.getProgress()) + "dB";
        FFmpegCommand.FfmpegCommandBuilder builder = new FFmpegCommand.FfmpegCommandBuilder();
        builder.addDefaultOptions();
        builder.addOption("-i", inputPath);
        builder.addFlag("-vn");
        // For start 1500 ms, end 4000 ms and progress 250 this gives "atrim=1.5:4.5,volume=5.0dB",
        // with the end extended 0.5 s past the selected range.
        builder.addOption("-filter:a", "atrim=" + startTime + ":" + (endTime + 0.5) + "," + amplify);
        builder.setOutput(outputFile.getAbsolutePath(), true);
        return builder.build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the preview's player once the activity is torn down.
        audioPreview.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        audioPreview.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        audioPreview.resume();
    }
}
