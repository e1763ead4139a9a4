/*
 * Lets the user choose a bass gain from -20 to +20 dB in whole-dB steps, preview it on a selected
 * range of the input audio, and return it together with fixed filter settings. Seek-bar progress
 * holds the value, and progressToGain and gainToProgress convert it by a fixed offset of 20. The
 * shared seek listener, the switch, range changes and the player's init callback all call
 * updatePreview, which rebuilds an FFmpeg trim-plus-bass command while the effect is enabled.
 * Views are looked up in initViews and used by applyIntent and every later callback.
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

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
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

public class BassEffectActivity extends BaseEffectActivity {
    private SwitchCompat enabledSwitch;
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            updatePreview();
        }
    };
    private AudioPreview audioPreview;
    private AppCompatSeekBar seekBar;
    private AppCompatTextView valueLabel;
    /**
     * Once attached in initViews it sees every setProgress call, so programmatic changes also
     * refresh the preview, while only user drags update the label here.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updatePreview();
            if (fromUser) {
                valueLabel.setText(String.format(Locale.US, "%d", progressToGain(progress)));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @Override
    protected String getEffectName() {
        return "bass";
    }

    // Seek bar progress 0..40 maps to a gain of -20..+20 dB
    private int gainToProgress(int gain) {
        return gain + 20;
    }

    /**
     * bass is a whole-dB gain; applyIntent ignores any value outside -20..+20.
     */
    public static Intent createIntent(Context context, String inputPath, long totalDuration, int bass, boolean enaled) {
        return new Intent(context, BassEffectActivity.class).putExtra("ARG_PATH", inputPath)
                .putExtra("ARG_TOTAL_DURATION", totalDuration)
                .putExtra("ARG_BASS", bass).putExtra("ARG_BASS_ENABLED", enaled);
    }

    private int progressToGain(int progress) {
        return progress - 20;
    }

    private void updatePreview() {
        // There is no special case for 0 gain, so an enabled effect at 0 dB still builds and runs
        // a command.
        if (!enabledSwitch.isChecked()) {
            audioPreview.reset();
            return;
        }

        audioPreview.loadMedia(buildCommand(), outputFile.getAbsolutePath(), false);
    }

    @Override
    public void onToggleEnableEffect(View view) {
        enabledSwitch.toggle();
    }

    @Override
    protected void applyIntent(Intent intent) {
        enabledSwitch.setChecked(intent.getBooleanExtra("ARG_BASS_ENABLED", true));
        // Attached after the initial setChecked, so restoring the saved state does not trigger a
        // preview.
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

        // A missing extra falls back to a value outside the range, which leaves the seek bar at
        // 0.
        int intentBass = intent.getIntExtra("ARG_BASS", Integer.MIN_VALUE);

        if (intentBass >= -20 && intentBass <= 20) {
            // For example, 5 dB becomes progress 25. setProgress fires seekListener, which
            // refreshes the preview but not the label, so the label is set explicitly.
            seekBar.setProgress(gainToProgress(intentBass));
            valueLabel.setText(String.format(Locale.US, "%d", progressToGain(seekBar.getProgress())));
        }

        // totalDuration is narrowed from long to int for the preview.
        audioPreview.setSource(Uri.parse(inputPath), (int) totalDuration);
    }

    @Override
    protected void initViews() {
        audioPreview = findViewById(IdRes.audio_preview);
        enabledSwitch = (SwitchCompat) findViewById(IdRes.enable_switch);
        seekBar = (AppCompatSeekBar) findViewById(IdRes.bass_seek_bar);
        valueLabel = (AppCompatTextView) findViewById(IdRes.bass_value);

        // 40 steps of 1 dB, with progress 20 as 0 dB.
        seekBar.setMax(40);

        // seekListener is attached only after this line, so setting the default does not start a
        // preview.
        seekBar.setProgress(gainToProgress(0));
        valueLabel.setText(String.format(Locale.US, "%d", progressToGain(seekBar.getProgress())));

        seekBar.setOnSeekBarChangeListener(seekListener);
    }

    @Override
    protected boolean isValidPath(String outFile) {
        return !TextUtils.isEmpty(outFile);
    }

    @Override
    protected void finishWithResult() {
        int value = progressToGain(seekBar.getProgress());
        Intent intent = new Intent();
        intent.putExtra("EXTRA_ENABLED", enabledSwitch.isChecked());
        intent.putExtra("EXTRA_BASS_GAIN_UNIT", "dB");
        intent.putExtra("EXTRA_BASS_GAIN", value);
        // Width type "o" and the 100 Hz frequency match the constants in buildCommand's bass
        // filter.
        intent.putExtra("EXTRA_BASS_WIDTH_TYPE", "o");
        intent.putExtra("EXTRA_BASS_FREQUENCY", 100);
        intent.putExtra("EXTRA_BASS_FREQUENCY_UNIT", "Hz");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void resetToDefaults() {
        seekBar.setProgress(gainToProgress(0));
        valueLabel.setText(String.format(Locale.US, "%d", progressToGain(seekBar.getProgress())));
        // Clears the preview explicitly, since setProgress would not notify the listener if the
        // bar was already at 0 dB.
        audioPreview.reset();
    }

    @Override
    protected boolean saveAsPreset(String presetName) {
        JSONObject effectData = new JSONObject();
        try {
            effectData.put("bass_unit", "dB");
            effectData.put("bass", progressToGain(seekBar.getProgress()));
        } catch (JSONException e) {
            return false;
        }
        // Saved under the "bass" category with the gain as an integer, the form onActivityResult
        // reads back with getInt.
        return PresetStore.getInstance(this).savePreset("bass", presetName, effectData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 100 with data is handled; its data string
        // names the preset to load.
        if (requestCode != 100 || resultCode != RESULT_OK || data == null) {
            return;
        }

        String preset = data.getDataString();
        JSONObject presetData = PresetStore.getInstance(this).getPreset(preset, "bass");
        if (presetData == null) return;
        DebugLog.log("onLoadPreset", preset + "," + presetData.toString());
        JSONObject data_ = null;
        try {
            data_ = presetData.getJSONObject("data");
            int value = data_.getInt("bass");
            // There is no explicit preview refresh here, because setProgress goes through
            // seekListener, which calls updatePreview when the progress changes.
            seekBar.setProgress(gainToProgress(value));
            valueLabel.setText(String.format(Locale.US, "%d", progressToGain(seekBar.getProgress())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_bass_effect);
        setTitle(StringRes.bass_title);
    }

    protected FFmpegCommand buildCommand() {
        // Preview bounds are in milliseconds and are divided by 1000 to get seconds for atrim.
        float startTime = (float) audioPreview.getStartSeek() / 1000.f;
        float endTime = (float) audioPreview.getEndSeek() / 1000.f;

        // For progress 25 this gives "bass=frequency=100:width_type=o:gain=5".
        String bassStr = "bass=frequency=100:width_type=o:gain=" + progressToGain(this.seekBar.getProgress());
        FFmpegCommand.FfmpegCommandBuilder builder = new FFmpegCommand.FfmpegCommandBuilder();
        builder.addDefaultOptions();
        builder.addOption("-i", inputPath);
        builder.addFlag("-vn");
        // The trim runs exactly over the selected range, so 1500 and 4000 ms give "atrim=1.5:4.0".
        builder.addOption("-filter:a", "atrim=" + startTime + ":" + endTime + "," + bassStr);
        builder.setOutput(outputFile.getAbsolutePath(), true);

        return builder.build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the preview's player when the activity is destroyed.
        audioPreview.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses preview playback while the activity is not in the foreground, and onResume
        // resumes it.
        audioPreview.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        audioPreview.resume();
    }

}
