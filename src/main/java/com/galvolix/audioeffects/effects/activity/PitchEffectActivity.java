/*
 * Lets the user change the sample rate of a trimmed range of an audio file, in 0.1 kHz steps from
 * 1 to 150 kHz, and preview the result. A seek bar holds the value and a text field mirrors it:
 * edits in the focused field move the seek bar, and seek bar drags rewrite the field. Changes to
 * the seek bar, to the enable switch or to the preview's trim range call updatePreview, which
 * renders buildCommand's atrim plus asetrate filter while the effect is on. A main frequency read
 * from the launch intent is the fallback and the reset target, and the chosen value leaves as
 * result extras or as a JSON preset.
 */
package com.galvolix.audioeffects.effects.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;

import com.galvolix.audioeffects.audiopreview.AudioPreview;

import ffmpeg.FFmpegCommand;

import res.LayoutIds;
import res.StringRes;
import res.ViewIds;

import app.equalizer.DebugLog;
import app.equalizer.PresetStore;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PitchEffectActivity extends base.BaseEffectActivity {

    private SwitchCompat enableSwitch;
    private AppCompatSeekBar pitchSeekBar;
    private AudioPreview audioPreview;
    private AppCompatEditText pitchInput;
    /**
     * Reference value in kHz, taken from the intent, or 48.1 when that is missing or outside 1 to
     * 150; resetToDefaults returns the seek bar to it, and it is passed back in results and
     * presets.
     */
    private float mainFrequency;

    @Override
    protected void initViews() {
        audioPreview = (AudioPreview) findViewById(ViewIds.audio_preview);
        enableSwitch = (SwitchCompat) findViewById(ViewIds.effect_switch);
        pitchSeekBar = (AppCompatSeekBar) findViewById(ViewIds.pitch_seek_bar);
        pitchInput = (AppCompatEditText) findViewById(ViewIds.pitch_input);
        // 1490 steps of 0.1 kHz above 1 kHz give a top value of 150.0 kHz, matching the range that
        // applyIntent accepts.
        pitchSeekBar.setMax(1490);
        // The initial value is set before the listener is attached, so it does not trigger a
        // preview build.
        pitchSeekBar.setProgress(frequencyToProgress(48.1f));
        pitchSeekBar.setOnSeekBarChangeListener(seekListener);
        pitchInput.setText(String.format(Locale.US, "%.1f", progressToFrequency(pitchSeekBar.getProgress())));
        setupListeners();
    }

    private void setupListeners() {
        // On focus loss the text is rewritten from the seek bar, so a partial or out-of-range
        // entry shows the value actually in use.
        pitchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    pitchInput.setText(String.format(Locale.US, "%.1f", progressToFrequency(pitchSeekBar.getProgress())));
                }
            }
        });
        pitchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only typing in the focused field drives the seek bar; text written from code
                // while the field is unfocused is ignored here, which stops the two controls from
                // feeding each other.
                if (!pitchInput.hasFocus()) return;
                // Empty input moves the seek bar to 1 kHz (progress 0) but leaves the field empty.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    pitchSeekBar.setProgress(frequencyToProgress(1));
                    return;
                }
                try {
                    float number = Float.parseFloat(editable.toString().trim());
                    // Values below 1 are ignored and the seek bar stays where it was; values above
                    // 150 give a progress beyond 1490, which the seek bar clamps to its maximum.
                    if (number < 1) return;
                    pitchSeekBar.setProgress(frequencyToProgress(number));
                } catch (NumberFormatException ex) {
                    // Unparseable text falls back to 1 kHz and is replaced by 1.0; writing that
                    // text runs this watcher again, which parses cleanly and sets the same
                    // progress.
                    pitchSeekBar.setProgress(frequencyToProgress(1));
                    pitchInput.setText(String.format(Locale.US, "%.1f", progressToFrequency(pitchSeekBar.getProgress())));
                }
            }
        });
        pitchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Done normalises the text the same way focus loss does; returning false leaves
                // the default handling of the action in place.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    pitchInput.setText(String.format(Locale.US, "%.1f", progressToFrequency(pitchSeekBar.getProgress())));
                }
                return false;
            }
        });
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Rebuilds on every change, including changes set from code, but only user drags
            // rewrite the field, so code that sets progress writes the text itself.
            updatePreview();
            if (!fromUser) return;
            pitchInput.setText(String.format(Locale.US, "%.1f", progressToFrequency(progress)));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    // Seek bar steps are 0.1 kHz, starting at 1 kHz.
    private int frequencyToProgress(float frequency) {
        // Example: 2.5 kHz gives (2.5 - 1) * 10 = 15, and progress 15 gives 15 / 10 + 1 = 2.5. The
        // result is rounded, so input between steps goes to the nearest step.
        return Math.round((frequency - 1) * 10);
    }

    /**
     * Inverse of frequencyToProgress; for example, progress 470 gives 48.0 kHz.
     */
    private float progressToFrequency(int progress) {
        return progress / 10f + 1;
    }

    @Override
    protected boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path);
    }

    public static Intent createIntent(Context context, String path, float mainFrequency, float pitchFrequency, boolean pitchEnabled) {
        // Frequencies are in kHz; applyIntent replaces a main frequency outside 1 to 150 with
        // 48.1, and a pitch outside that range with the main frequency.
        return new Intent(context, PitchEffectActivity.class).putExtra("ARG_PATH", path).putExtra("ARG_PITCH_MAIN_FREQUENCY", mainFrequency).putExtra("ARG_PITCH_FREQUENCY", pitchFrequency).putExtra("ARG_PITCH_ENABLED", pitchEnabled);
    }

    @Override
    protected void finishWithResult() {
        // The pitch is read back from the seek bar, so it always sits on the 0.1 kHz grid, and it
        // is returned even when the effect is switched off.
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_ENABLED", enableSwitch.isChecked()).putExtra("EXTRA_PITCH_FREQUENCY", progressToFrequency(pitchSeekBar.getProgress())).putExtra("EXTRA_PITCH_MAIN_FREQUENCY", mainFrequency).putExtra("EXTRA_FREQUENCY_UNIT", "kHz"));
        finish();
    }

    @Override
    protected void resetToDefaults() {
        // Setting progress runs the seek listener, which rebuilds the preview, but no listener
        // fires when the value is unchanged, so updatePreview is also called explicitly.
        pitchSeekBar.setProgress(frequencyToProgress(mainFrequency));
        pitchInput.setText(String.format(Locale.US, "%.1f", progressToFrequency(pitchSeekBar.getProgress())));
        updatePreview();
    }

    @Override
    protected boolean saveAsPreset(String name) {
        // Saved under the "pitch" type; a JSONException reports failure without saving.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("frequency_unit", "kHz");
            jsonObject.put("pitch", progressToFrequency(pitchSeekBar.getProgress()));
            jsonObject.put("main_frequency", mainFrequency);
        } catch (JSONException e) {
            return false;
        }
        return PresetStore.getInstance(PitchEffectActivity.this).savePreset("pitch", name, jsonObject);
    }

    @Override
    protected String getEffectName() {
        return "pitch";
    }

    @Override
    protected void applyIntent(Intent intent) {
        // The switch is restored before its listener is attached, so the initial state builds no
        // preview.
        enableSwitch.setChecked(intent.getBooleanExtra("ARG_PITCH_ENABLED", true));
        enableSwitch.setOnCheckedChangeListener(checkListener);
        audioPreview.setOnRangeSeekChangeListner(new AudioPreview.RangeChangeListener() {
            @Override
            public void onRangeChanged(float downTime, float upTime) {
                updatePreview();
            }
        });
        audioPreview.setOnMediaPlayerInitiated(new AudioPreview.MediaInitListener() {
            @Override
            public void onInitialized(boolean success) {
                updatePreview();
            }
        });

        mainFrequency = intent.getFloatExtra("ARG_PITCH_MAIN_FREQUENCY", -1);
        float frequency = intent.getFloatExtra("ARG_PITCH_FREQUENCY", -1);
        // Missing extras read as -1 and fail these checks; for example, a pitch extra of 200 falls
        // back to the main frequency.
        if (mainFrequency < 1 || mainFrequency > 150) {
            mainFrequency = 48.1f;
        }
        if (frequency < 1 || frequency > 150) {
            frequency = mainFrequency;
        }
        // The seek listener is already attached, so this setProgress rebuilds the preview whenever
        // the value changes.
        pitchSeekBar.setProgress(frequencyToProgress(frequency));
        pitchInput.setText(String.format(Locale.US, "%.1f", progressToFrequency(pitchSeekBar.getProgress())));
        audioPreview.setSource(Uri.parse(inputPath), (int) totalDuration);
    }

    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            updatePreview();
        }
    };

    private void updatePreview() {
        // While the effect is on, a preview is built every time, even when the pitch equals the
        // main frequency.
        if (!enableSwitch.isChecked()) {
            audioPreview.reset();
        } else {
            audioPreview.loadMedia(buildCommand(), outputFile.getAbsolutePath(), false);
        }
    }

    @Override
    public void onToggleEnableEffect(View v) {
        enableSwitch.toggle();
    }

    protected FFmpegCommand buildCommand() {
        float start = audioPreview.getStartSeek() / 1000f;
        float end = audioPreview.getEndSeek() / 1000f;
        float pitchFrequency = progressToFrequency(pitchSeekBar.getProgress());
        // asetrate takes Hz, so kHz is multiplied by 1000; progress 470 gives 48.0 kHz and the
        // filter asetrate=48000.0, which is appended after the trim.
        String filterString = "asetrate=" + pitchFrequency * 1000f;
        FFmpegCommand.FfmpegCommandBuilder builder = new FFmpegCommand.FfmpegCommandBuilder();
        builder.clear();
        builder.addOption("-i", inputPath);
        builder.addFlag("-vn");
        builder.addOption("-filter:a", "atrim=" + start + ":" + end + "," + filterString);
        builder.setOutput(outputFile.getAbsolutePath(), true);

        return builder.build();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_pitch);
        setTitle(StringRes.pitch_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with an OK result carries the preset name as its data string, which is
        // looked up under the "pitch" type.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            String preset = data.getDataString();
            JSONObject jsonObject = PresetStore.getInstance(PitchEffectActivity.this).getPreset(preset, "pitch");
            if (jsonObject == null) {
                return;
            }
            DebugLog.log("onLoadPreset", preset + "," + jsonObject.toString());
            try {
                // Only the pitch value is applied from the stored "data" object; the switch and
                // the main frequency stay as they are, and a missing key is ignored without
                // changing anything.
                jsonObject = jsonObject.getJSONObject("data");
                float frequency = (float) jsonObject.getDouble("pitch");
                pitchSeekBar.setProgress(frequencyToProgress(frequency));
                pitchInput.setText(String.format(Locale.US, "%.1f", progressToFrequency(pitchSeekBar.getProgress())));
                // An explicit refresh covers the case where the loaded value equals the current
                // progress and the seek listener does not fire.
                updatePreview();
            } catch (JSONException e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the preview player after the base teardown; the preview must not be used after
        // this.
        audioPreview.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes preview playback when the activity returns to the foreground.
        audioPreview.resume();
    }
}
