/*
 * Lets the user set a treble gain from -20 to +20 dB for one audio file, preview it and return the
 * choice. The seek bar holds gain plus 20. Seek, switch, range and player-ready events all call
 * updatePreview. Whenever the effect is enabled, even at 0 dB, updatePreview renders through an
 * FFmpeg command that trims to the AudioPreview range and applies a treble filter fixed at 10000
 * Hz with width type o. The result extras and saved presets carry the same gain, and a preset
 * picked on the presets screen comes back through onActivityResult.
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

import res.IdRes;
import res.LayoutIds;
import res.StringRes;

import base.BaseEffectActivity;

import app.equalizer.DebugLog;
import app.equalizer.PresetStore;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import ffmpeg.FFmpegCommand;

public class TrebleEffectActivity extends BaseEffectActivity {

    private AudioPreview audioPreview;

    private SwitchCompat enableSwitch;
    private AppCompatSeekBar gainSeekBar;
    private AppCompatTextView gainLabel;

    /**
     * applyIntent reads the treble and enabled extras back.
     */
    public static Intent createIntent(Context context, String path, long totalDuration, int treble, boolean enabled) {
        return new Intent(context, TrebleEffectActivity.class)
                .putExtra("ARG_PATH", path)
                .putExtra("ARG_TOTAL_DURATION", totalDuration)
                .putExtra("ARG_TREBLE", treble)
                .putExtra("ARG_TREBLE_ENABLED", enabled);
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updatePreview();
        }
    };

    /**
     * Every progress change rebuilds the preview. The label is refreshed here only for user drags,
     * so programmatic callers set it themselves.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updatePreview();
            if (fromUser)
                gainLabel.setText(String.format(Locale.US, "%d", progressToGain(progress)));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    /**
     * Maps gain onto the 0..40 bar: -20 gives 0, 0 gives 20 and 20 gives 40.
     */
    private int gainToProgress(int gain) {
        return gain + 20;
    }

    /**
     * The inverse: progress 26 becomes +6 dB.
     */
    private int progressToGain(int progress) {
        return progress - 20;
    }

    private void updatePreview() {
        // Unlike the speed screen, there is no neutral-value shortcut, so 0 dB is still rendered
        // when the switch is on.
        if (!enableSwitch.isChecked()) {
            audioPreview.reset();
        } else
            audioPreview.loadMedia(buildCommand(), outputFile.getAbsolutePath(), false);
    }

    @Override
    protected String getEffectName() {
        return "treble";
    }

    @Override
    protected void applyIntent(Intent intent) {
        enableSwitch.setChecked(intent.getBooleanExtra("ARG_TREBLE_ENABLED", true));
        // The listener is attached after setChecked, so setting the initial state does not build a
        // preview.
        enableSwitch.setOnCheckedChangeListener(checkedListener);

        audioPreview.setOnRangeSeekChangeListner(new AudioPreview.RangeChangeListener() {
            @Override
            public void onRangeChanged(float leftValue, float rightValue) {
                updatePreview();
            }
        });

        audioPreview.setOnMediaPlayerInitiated(new AudioPreview.MediaInitListener() {
            @Override
            public void onInitialized(boolean success) {
                // The preview is rebuilt when the player is ready, whatever the success value is.
                updatePreview();
            }
        });

        // A missing extra leaves the slider at its 0 dB default. Values outside -20..20 are
        // also ignored.
        int gain = intent.getIntExtra("ARG_TREBLE", Integer.MIN_VALUE);
        if (gain >= -20 && gain <= 20) {
            gainSeekBar.setProgress(gainToProgress(gain));
            gainLabel.setText(String.format(Locale.US, "%d", progressToGain(gainSeekBar.getProgress())));
        }

        audioPreview.setSource(Uri.parse(inputPath), (int) totalDuration);
    }

    @Override
    protected void initViews() {
        audioPreview = (AudioPreview) findViewById(IdRes.audioPreview);
        enableSwitch = (SwitchCompat) findViewById(IdRes.effectSwitch);
        gainSeekBar = (AppCompatSeekBar) findViewById(IdRes.trebleSeekBar);
        gainLabel = (AppCompatTextView) findViewById(IdRes.trebleValue);

        // A max of 40 with the 20 offset covers -20..20 dB.
        gainSeekBar.setMax(40);
        gainSeekBar.setProgress(gainToProgress(0));
        gainLabel.setText(String.format(Locale.US,"%d",
                progressToGain(gainSeekBar.getProgress())));
        // The listener is attached after the initial setProgress, so setup does not trigger a
        // preview build.
        gainSeekBar.setOnSeekBarChangeListener(seekListener);
    }

    @Override
    protected boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path);
    }

    @Override
    protected void finishWithResult() {
        int gain = progressToGain(gainSeekBar.getProgress());

        Intent intent = new Intent();
        intent.putExtra("EXTRA_ENABLED", enableSwitch.isChecked());
        intent.putExtra("EXTRA_TREBLE_GAIN_UNIT", "dB");
        intent.putExtra("EXTRA_TREBLE_GAIN", gain);
        // The width type and frequency are the constants that buildCommand puts into the filter,
        // reported so the caller can rebuild the same filter.
        intent.putExtra("EXTRA_TREBLE_WIDTH_TYPE", "o");
        intent.putExtra("EXTRA_TREBLE_FREQUENCY", 10000);
        intent.putExtra("EXTRA_TREBLE_FREQUENCY_UNIT", "hz");

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void resetToDefaults() {
        // When the gain actually changes, the seek listener's updatePreview runs before the
        // reset() call below.
        gainSeekBar.setProgress(gainToProgress(0));
        gainLabel.setText(String.format(Locale.US, "%d", progressToGain(gainSeekBar.getProgress())));
        audioPreview.reset();
    }

    @Override
    protected boolean saveAsPreset(String name) {
        JSONObject preset = new JSONObject();
        try {
            // onActivityResult reads "treble" back from the stored preset's "data" object.
            preset.put("treble_unit", "dB");
            preset.put("treble", progressToGain(gainSeekBar.getProgress()));
        } catch (JSONException e) {
            return false;
        }

        return PresetStore.getInstance(this)
                .savePreset("treble", name, preset);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        audioPreview.release();
    }

    @Override
    public void onToggleEnableEffect(View view) {
        enableSwitch.toggle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.treble_layout);
        setTitle(StringRes.trebleTitle);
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

    protected FFmpegCommand buildCommand() {
        float leftShift = audioPreview.getStartSeek();
        float rightShift = audioPreview.getEndSeek();

        // The seek values are divided by 1000 for atrim, which reads them as milliseconds turned
        // into seconds.
        leftShift /= 1000.0f;
        rightShift /= 1000.0f;

        // For example, gain 6 with a range of 0 to 10000 gives
        // "atrim=0.0:10.0,treble=frequency=10000:width_type=o:gain=6".
        String trebleArg =
                "treble=" + "frequency=" + 10000 + ":"
                + "width_type=" + "o"  + ":"
                + "gain=" + progressToGain(gainSeekBar.getProgress());

        FFmpegCommand.FfmpegCommandBuilder builder = new FFmpegCommand.FfmpegCommandBuilder();

        builder.addDefaults();
        builder.addArg("-i", inputPath);
        builder.addFlag("-vn");
        // Trimming comes before the treble filter, so the range refers to the input's own
        // timeline.
        builder.addArg("-filter:a", "atrim=" + leftShift + ":" + rightShift + "," + trebleArg);
        builder.setOutput(outputFile.getAbsolutePath(), true);

        return builder.build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with an OK result and data is handled. The preset name is the data
        // string.
        if (requestCode != 100 || resultCode != RESULT_OK || data == null)
            return;

        final String presetName = data.getDataString();
        PresetStore presetManager = PresetStore.getInstance(this);

        final JSONObject preset = presetManager.getPreset(presetName, "treble");
        // An unknown preset name is ignored silently.
        if (preset == null) return;

        DebugLog.log("onLoadPreset", presetName + "," + preset.toString());

        try {
            JSONObject trebleData = preset.getJSONObject("data");
            int gain = trebleData.getInt("treble");
            // The stored gain is not range-checked here. setProgress clamps it, so 30 gives
            // progress 50, clamped to 40, and the label shows 20.
            gainSeekBar.setProgress(gainToProgress(gain));
            gainLabel.setText(String.format(Locale.US, "%d", progressToGain(gainSeekBar.getProgress())));
            updatePreview();
        } catch (JSONException e) {
            // A malformed preset is only logged, and the slider keeps its value.
            e.printStackTrace();
        }
    }
}
