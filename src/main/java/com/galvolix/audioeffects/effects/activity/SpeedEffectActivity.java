/*
 * Lets the user set a playback speed from 50 to 200 percent for one audio file, hear a preview and
 * return the choice. The seek bar holds speed minus 50, and every change calls updatePreview. When
 * the effect is enabled and the speed is not 100, updatePreview builds an FFmpeg command that
 * trims to the AudioPreview range and applies atempo. applyIntent uses the views that initViews
 * looks up, so initViews must run first. A preset chosen on the presets screen comes back through
 * onActivityResult and is loaded into the slider.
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

public class SpeedEffectActivity extends BaseEffectActivity {

    AppCompatSeekBar speedSeekBar;
    TextView speedLabel;
    AudioPreview audioPreview;

    private SwitchCompat enableSwitch;

    /**
     * applyIntent reads back the speed and enabled extras. A speed outside 50..200 falls back to
     * 100 there.
     */
    public static Intent createIntent(Context context, String path, long totalDuration, int speed, boolean enabled) {
        Intent intent = new Intent(context, SpeedEffectActivity.class);
        intent.putExtra("ARG_PATH", path);
        intent.putExtra("ARG_TOTAL_DURATION", totalDuration);
        intent.putExtra("ARG_SPEED", speed);
        intent.putExtra("ARG_SPEED_ENABLED", enabled);
        return intent;
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updatePreview();
        }
    };

    /**
     * Maps speed onto the 0..150 bar: 50 gives 0, 100 gives 50 and 200 gives 150.
     */
    private int speedToProgress(int speed) {
        return speed - 50;
    }

    /**
     * The inverse: progress 75 becomes 125 percent.
     */
    private int progressToSpeed(int progress) {
        return progress + 50;
    }

    private void updatePreview() {
        // At exactly 100 percent, atempo would leave the audio unchanged, so the preview is reset
        // instead of rendered, just as when the switch is off.
        if (!enableSwitch.isChecked() || progressToSpeed(speedSeekBar.getProgress()) == 100)
            audioPreview.reset();
        else
            audioPreview.loadMedia(buildCommand(), outputFile.getAbsolutePath(), false);
    }

    @Override
    protected String getEffectName() {
        return "speed";
    }

    @Override
    protected void applyIntent(Intent intent) {
        enableSwitch.setChecked(intent.getBooleanExtra("ARG_SPEED_ENABLED", true));
        // The listener is attached after setChecked, so setting the initial state does not trigger
        // a preview build.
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
                // The preview is rebuilt once the player reports ready, whatever the success value
                // is.
                updatePreview();
            }
        });

        int speed = intent.getIntExtra("ARG_SPEED", 100);
        // A missing extra already defaults to 100. Out-of-range values such as 300 or 20 are also
        // replaced by 100.
        if (speed < 50 || speed > 200)
            speed = 100;

        speedSeekBar.setProgress(speedToProgress(speed));
        speedLabel.setText(String.format(Locale.US, "%d %%", progressToSpeed(speedSeekBar.getProgress())));
        audioPreview.setSource(Uri.parse(inputPath), (int) totalDuration);
    }

    @Override
    protected void initViews() {
        enableSwitch = (SwitchCompat) findViewById(IdRes.effectSwitch);
        speedLabel = (TextView) findViewById(IdRes.speedValue);
        speedSeekBar = (AppCompatSeekBar) findViewById(IdRes.speedSeekBar);
        // A max of 150 with the +50 offset gives exactly the 50..200 range shown in the hint.
        speedSeekBar.setMax(150);
        speedSeekBar.setProgress(speedToProgress(100));

        speedLabel.setText(String.format(Locale.US, "%d %%", progressToSpeed(speedSeekBar.getProgress())));
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This runs on programmatic setProgress calls too, from applyIntent, reset and
                // preset loading, so those also rebuild the preview. The label is updated here
                // only for user drags, so those callers set it themselves.
                updatePreview();

                if (fromUser) {
                    speedLabel.setText(String.format(Locale.US, "%d %%",
                            progressToSpeed(progress)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        audioPreview = (AudioPreview) findViewById(IdRes.audioPreview);

        final TextView rangeHintTextView = (TextView) findViewById(IdRes.speedRange);
        String rangeHint = String.format(Locale.getDefault(),
                "%d - %d%%", 50, 200);
        rangeHintTextView.setText(getResources().getString(StringRes.rangeHint, rangeHint));
    }

    @Override
    protected boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path);
    }

    @Override
    protected void finishWithResult() {
        int speed = progressToSpeed(speedSeekBar.getProgress());

        Intent intent = new Intent();
        intent.putExtra("EXTRA_ENABLED", enableSwitch.isChecked());
        intent.putExtra("EXTRA_SPEED", speed);
        intent.putExtra("EXTRA_SPEED_UNIT", "%");

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void resetToDefaults() {
        // The enable switch is left as it is.
        speedSeekBar.setProgress(speedToProgress(100));
        speedLabel.setText(String.format(Locale.US, "%d %%", progressToSpeed(speedSeekBar.getProgress())));
        audioPreview.reset();
    }

    @Override
    protected boolean saveAsPreset(String name) {
        JSONObject preset = new JSONObject();
        try {
            // onActivityResult later reads "speed" from the stored preset's "data" object.
            preset.put("speed_unit", "%");
            preset.put("speed", progressToSpeed(speedSeekBar.getProgress()));
        } catch ( JSONException e) {
            return false;
        }

        return PresetStore.getInstance(this)
                .savePreset("speed", name, preset);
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
        setContentView(LayoutIds.speed_layout);
        setTitle(StringRes.speedTitle);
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
        // The seek values are divided by 1000 for atrim, which reads them as milliseconds turned
        // into seconds. For example, 1500 and 6000 with speed 125 give
        // "atrim=1.5:6.0,atempo=1.25". Trimming comes before atempo, so the range refers to the
        // original timeline.
        float leftShift = audioPreview.getStartSeek();
        float rightShift = audioPreview.getEndSeek();

        leftShift /= 1000.0f;
        rightShift /= 1000.0f;

        // Float division keeps the fraction: 150 becomes 1.5.
        String speedArg = "atempo=" + (progressToSpeed(speedSeekBar.getProgress()) / 100.0f);

        FFmpegCommand.FfmpegCommandBuilder builder = new FFmpegCommand.FfmpegCommandBuilder();

        builder.addDefaults();
        builder.addArg("-i", inputPath);
        builder.addFlag("-vn");
        builder.addArg("-filter:a", "atrim=" + leftShift + ":" + rightShift + "," + speedArg);
        builder.setOutput(outputFile.getAbsolutePath(), true);

        return builder.build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with an OK result and data is handled. The preset name arrives as
        // the data string.
        if (requestCode != 100 || resultCode != RESULT_OK || data == null)
            return;

        final String presetName = data.getDataString();
        PresetStore presetManager = PresetStore.getInstance(this);

        final JSONObject preset = presetManager.getPreset(presetName, "speed");
        // An unknown preset name is ignored silently.
        if (preset == null) return;

        DebugLog.log("onLoadPreset", presetName + "," + preset.toString());

        try {
            JSONObject speedData = preset.getJSONObject("data");
            int speed = speedData.getInt("speed");
            // The stored speed is not range-checked here. setProgress clamps it, so 250 gives
            // progress 200, clamped to 150, and the label shows 200 %.
            speedSeekBar.setProgress(speedToProgress(speed));
            speedLabel.setText(String.format(Locale.US, "%d %%", progressToSpeed(speedSeekBar.getProgress())));
            updatePreview();
        } catch (JSONException e) {
            // A malformed preset is only logged, and the slider keeps its value.
            e.printStackTrace();
        }
    }
}
