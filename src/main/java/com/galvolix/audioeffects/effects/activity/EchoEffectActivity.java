/*
 * Edits an echo effect with a delay of 0.01 to 5.00 seconds, a decay of 0.01 to 1.00 and an on/off
 * switch, and plays a live preview of the result. Each value has a seek bar and a text field.
 * Changes to a seek bar, the switch, the preview's trim range or media initialisation all go
 * through updatePreview, which builds an ffmpeg command (trim, then aecho) and loads it into the
 * preview, or resets the preview when the switch is off. Typed text moves the seek bars, and the
 * text is rewritten from them when the field loses focus, on Done, or when the user drags.
 * Settings arrive through intent extras, can be saved to or loaded from presets under "echo", and
 * are returned as result extras; applyIntent checks ranges against the seek bars' max values, so
 * initViews must run first.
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

import res.R;

import app.equalizer.DebugLog;
import app.equalizer.PresetStore;

import base.BaseEffectActivity;

import ffmpeg.FFmpegCommand;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EchoEffectActivity extends BaseEffectActivity {
    /**
     * The seek bars hold the real values; the command, the result and presets all read progress,
     * and the text fields only mirror it.
     */
    private AppCompatSeekBar delaySeekBar;
    private AppCompatEditText delayInput;
    private SwitchCompat enableSwitch;

    private AudioPreview audioPreview;
    private AppCompatSeekBar decaySeekBar;
    private AppCompatEditText decayInput;

    // Seek bar progress p stands for the value (p + 1) / 100.
    private float decayProgressToValue(int progress) {
        return (progress + 1) / 100.0f;
    }

    /**
     * The int cast truncates, so a value between steps drops to the lower step: 0.456 gives 45.6 -
     * 1 = 44.6, then 44, which reads back as 0.45.
     */
    private int decayValueToProgress(float value) {
        return (int) (value * 100.0f - 1.0f);
    }

    /**
     * Same step of 0.01 as decay, but in seconds: progress 0 is 0.01 s and progress 499 is 5.00 s.
     */
    private float delayProgressToValue(int progress) {
        return (progress + 1) / 100.0f;
    }

    private int delayValueToProgress(float value) {
        return (int) (value * 100.0f - 1.0f);
    }

    /**
     * Builds the intent that applyIntent reads; delay is in seconds, and the enabled flag and the
     * decay factor are restored onto the controls there.
     */
    public static Intent createIntent(Context context, String inputPath, long totalDuration, float delay, float decayFactor, boolean isEnabled) {
        return new Intent(context, EchoEffectActivity.class)
                .putExtra("ARG_PATH", inputPath)
                .putExtra("ARG_TOTAL_DURATION", totalDuration)
                .putExtra("ARG_DELAY", delay)
                .putExtra("ARG_DECAY_FACTOR", decayFactor)
                .putExtra("ARG_ECHO_ENABLED", isEnabled);
    }



    /**
     * Keeps the decay field and seek bar in step: typing moves the seek bar, and leaving the field
     * or pressing Done rewrites the text from the seek bar's clamped, stepped value, so typing 2
     * shows 1.00 afterwards.
     */
    private void bindDecayInputListeners() {
        this.decayInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override // android.view.View.OnFocusChangeListener
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    EchoEffectActivity.this.decayInput.setText(String.format(Locale.US, "%.2f", Float.valueOf(EchoEffectActivity.this.decayProgressToValue(EchoEffectActivity.this.decaySeekBar.getProgress()))));
                }
            }
        });
        this.decayInput.addTextChangedListener(new TextWatcher() {

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
                // The focus check keeps setText calls made by code while the field is unfocused
                // from feeding back into the seek bar.
                if (EchoEffectActivity.this.decayInput.hasFocus()) {
                    if (TextUtils.isEmpty(s.toString().trim())) {
                        // Empty text maps to the lowest step, 0.01 (progress 0), but the field
                        // stays empty until focus leaves or Done is pressed.
                        EchoEffectActivity.this.decaySeekBar.setProgress(EchoEffectActivity.this.decayValueToProgress(0.01f));
                        return;
                    }
                    try {
                        // Text is not rewritten while typing. Values below 0.01 give negative
                        // progress and values above 1.00 overshoot the max; the seek bar clamps
                        // both, so typing 0 lands on progress 0, which is 0.01.
                        EchoEffectActivity.this.decaySeekBar.setProgress(EchoEffectActivity.this.decayValueToProgress(Float.parseFloat(s.toString().trim())));
                    } catch (NumberFormatException e) {
                        // Unparsable text such as "-" falls back to 0.01 and is replaced at once;
                        // the setText below re-enters afterTextChanged, which then parses "0.01"
                        // cleanly.
                        EchoEffectActivity.this.decaySeekBar.setProgress(EchoEffectActivity.this.decayValueToProgress(0.01f));
                        EchoEffectActivity.this.decayInput.setText(String.format(Locale.US, "%.2f", Float.valueOf(EchoEffectActivity.this.decayProgressToValue(EchoEffectActivity.this.decaySeekBar.getProgress()))));
                    }
                }
            }
        });
        this.decayInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override // android.widget.TextView.OnEditorActionListener
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false in every case leaves the
                // platform's default Done handling in place.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                EchoEffectActivity.this.decayInput.setText(String.format(Locale.US, "%.2f", Float.valueOf(EchoEffectActivity.this.decayProgressToValue(EchoEffectActivity.this.decaySeekBar.getProgress()))));
                return false;
            }
        });
    }

    /**
     * Same wiring as bindDecayInputListeners, applied to the delay pair, whose range runs from
     * 0.01 to 5.00 seconds; typing 9 ends as 5.00.
     */
    private void bindDelayInputListeners() {
        this.delayInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override // android.view.View.OnFocusChangeListener
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    EchoEffectActivity.this.delayInput.setText(String.format(Locale.US, "%.2f", Float.valueOf(EchoEffectActivity.this.delayProgressToValue(EchoEffectActivity.this.delaySeekBar.getProgress()))));
                }
            }
        });
        this.delayInput.addTextChangedListener(new TextWatcher() {

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
                if (EchoEffectActivity.this.delayInput.hasFocus()) {
                    if (TextUtils.isEmpty(s.toString().trim())) {
                        EchoEffectActivity.this.delaySeekBar.setProgress(EchoEffectActivity.this.delayValueToProgress(0.01f));
                        return;
                    }
                    try {
                        EchoEffectActivity.this.delaySeekBar.setProgress(EchoEffectActivity.this.delayValueToProgress(Float.parseFloat(s.toString().trim())));
                    } catch (NumberFormatException e) {
                        EchoEffectActivity.this.delaySeekBar.setProgress(EchoEffectActivity.this.delayValueToProgress(0.01f));
                        EchoEffectActivity.this.delayInput.setText(String.format(Locale.US, "%.2f", Float.valueOf(EchoEffectActivity.this.delayProgressToValue(EchoEffectActivity.this.delaySeekBar.getProgress()))));
                    }
                }
            }
        });
        this.delayInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override // android.widget.TextView.OnEditorActionListener
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done only rewrites the text; other editor actions are passed on untouched.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                EchoEffectActivity.this.delayInput.setText(String.format(Locale.US, "%.2f", Float.valueOf(EchoEffectActivity.this.delayProgressToValue(EchoEffectActivity.this.delaySeekBar.getProgress()))));
                return false;
            }
        });
    }

    /**
     * Every progress change, including those made by code, rebuilds the preview. Only drags by the
     * user rewrite the text, because changes made from typed text arrive with fromUser false, and
     * rewriting then would replace what is being typed.
     */
    private SeekBar.OnSeekBarChangeListener delaySeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updatePreview();
            if (fromUser) {
                EchoEffectActivity.this.delayInput.setText(String.format(Locale.US, "%.2f", Float.valueOf(EchoEffectActivity.this.delayProgressToValue(progress))));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * With the switch off the preview is reset instead of loading a command. Otherwise a fresh
     * command for the current seek bars and trim range is loaded, writing to outputFile.
     */
    private void updatePreview() {
        if (!this.enableSwitch.isChecked()) {
            this.audioPreview.reset();
        } else {
            this.audioPreview.loadMedia(buildFfmpegCommand(), outputFile.getAbsolutePath(), false);
        }
    }

    private SeekBar.OnSeekBarChangeListener decaySeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updatePreview();
            if (fromUser) {
                EchoEffectActivity.this.decayInput.setText(String.format(Locale.US, "%.2f", Float.valueOf(EchoEffectActivity.this.decayProgressToValue(progress))));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    /**
     * Flipping the switch, directly or through onToggleEnableEffect, starts or clears the preview.
     */
    private CompoundButton.OnCheckedChangeListener enableCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            updatePreview();
        }
    };

    @Override
    protected String getEffectName() {
        return "echo";
    }

    /**
     * The switch is set before its listener is attached, so restoring the flag alone does not load
     * a preview. The range and media-init callbacks then refresh the preview whenever the trim
     * range moves or the player finishes initialising.
     */
    @Override
    protected void applyIntent(Intent intent) {
        enableSwitch.setChecked(intent.getBooleanExtra("ARG_ECHO_ENABLED", true));
        enableSwitch.setOnCheckedChangeListener(enableCheckListener);
        audioPreview.setOnRangeSeekChangeListner(new AudioPreview.RangeChangeListener() {
            @Override
            public void onRangeChanged(float startSeek, float endSeek) {
                updatePreview();
            }
        });
        audioPreview.setOnMediaPlayerInitiated(new AudioPreview.MediaInitListener() {
            @Override
            public void onInitialized(boolean status) {
                updatePreview();
            }
        });

        // -1 marks a missing extra. Values outside (0, max] are ignored and the defaults from
        // initViews stay, so the seek bars must already be bound with their max set.
        float delayIntent = intent.getFloatExtra("ARG_DELAY", -1.0f);
        float decayFactor = intent.getFloatExtra("ARG_DECAY_FACTOR", -1.0f);
        // An accepted delay of 1.234 becomes progress 122 and is shown as 1.23. These setProgress
        // calls fire the seek bar listeners, so updatePreview runs here, before setSource below.
        if (delayIntent != -1 && delayIntent > 0 && delayIntent <= delayProgressToValue(delaySeekBar.getMax())) {
            delaySeekBar.setProgress(delayValueToProgress(delayIntent));
            delayInput.setText(String.format(Locale.US, "%.2f", delayProgressToValue(delaySeekBar.getProgress())));
        }

        if (decayFactor != -1 && decayFactor > 0 && decayFactor <= decayProgressToValue(decaySeekBar.getMax())) {
            decaySeekBar.setProgress(decayValueToProgress(decayFactor));
            decayInput.setText(String.format(Locale.US, "%.2f", decayProgressToValue(decaySeekBar.getProgress())));
        }
        // totalDuration is narrowed to int for the preview.
        audioPreview.setSource(Uri.parse(inputPath), (int) totalDuration);
    }

    /**
     * Max values come from the same mapping: 5.0 gives progress 499 and 1.0 gives 99. The defaults
     * 0.4 and 0.3 sit at progress 39 and 29.
     */
    @Override
    protected void initViews() {
        audioPreview = findViewById(R.id.audio_preview);
        enableSwitch = findViewById(R.id.enable_switch);
        delaySeekBar = findViewById(R.id.delay_seek_bar);
        delayInput = findViewById(R.id.delay_input);
        delaySeekBar.setMax(delayValueToProgress(5.0f));
        delaySeekBar.setProgress(delayValueToProgress(0.4f));
        delayInput.setText(String.format(Locale.US, "%.2f", Float.valueOf(delayProgressToValue(delaySeekBar.getProgress()))));
        // The listener is attached only after the default progress is set, so setting the defaults
        // triggers no preview load.
        delaySeekBar.setOnSeekBarChangeListener(delaySeekListener);

        decaySeekBar = findViewById(R.id.decay_seek_bar);
        decayInput = findViewById(R.id.decay_input);
        decaySeekBar.setMax(decayValueToProgress(1.0f));
        decaySeekBar.setProgress(decayValueToProgress(0.3f));
        decayInput.setText(String.format(Locale.US, "%.2f", Float.valueOf(decayProgressToValue(decaySeekBar.getProgress()))));
        decaySeekBar.setOnSeekBarChangeListener(decaySeekListener);

        // Text listeners are bound after the initial setText calls, so the initial text does not
        // reach the seek bars through them.
        bindDelayInputListeners();
        bindDecayInputListeners();
    }

    /**
     * TextUtils.isEmpty treats null as empty, so null and "" are rejected; nothing checks that the
     * path exists.
     */
    @Override
    protected boolean isValidPath(String inputPath) {
        return !TextUtils.isEmpty(inputPath);
    }

    /**
     * Values come from the seek bars, so the result holds the last stepped, clamped value and
     * never the raw text; the unit extra marks the delay as seconds.
     */
    @Override
    protected void finishWithResult() {
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_ENABLED", enableSwitch.isChecked()).putExtra("EXTRA_ECHO_DELAY_UNIT", "seconds")
                .putExtra("EXTRA_DELAY", delayProgressToValue(delaySeekBar.getProgress()))
                .putExtra("EXTRA_DECAY_FACTOR", decayProgressToValue(decaySeekBar.getProgress()))
        );
        finish();
    }

    /**
     * The explicit updatePreview covers the case where both bars are already at their defaults,
     * since the listener fires only when progress actually changes.
     */
    @Override
    protected void resetToDefaults() {
        delaySeekBar.setProgress(delayValueToProgress(0.4f));
        delayInput.setText(String.format(Locale.US, "%.2f", Float.valueOf(delayProgressToValue(delaySeekBar.getProgress()))));
        decaySeekBar.setProgress(decayValueToProgress(0.3f));
        decayInput.setText(String.format(Locale.US, "%.2f", Float.valueOf(decayProgressToValue(decaySeekBar.getProgress()))));
        updatePreview();
    }

    /**
     * Stores the delay in seconds and the decay under the "echo" effect; a JSONException returns
     * false, and otherwise the store's own result is returned.
     */
    @Override
    protected boolean saveAsPreset(String Key) {
        JSONObject data = new JSONObject();
        try {
            data.put("delay_unit", "seconds");
            data.put("delay", delayProgressToValue(delaySeekBar.getProgress()));
            data.put("decay_factor", decayProgressToValue(decaySeekBar.getProgress()));
        } catch (JSONException exception) {
            return false;
        }
        return PresetStore.getInstance(this).savePreset("echo", Key, data);
    }

    /**
     * Trim points come from the preview in milliseconds and become seconds. With start 2000, end
     * 7500, delay progress 39 and decay progress 29, the filter is
     * "atrim=2.0:7.5,aecho=1.0:1.0:400.0:0.3".
     */
    protected FFmpegCommand buildFfmpegCommand() {
        float startSecond = audioPreview.getStartSeek() / 1000.0f;
        float endSecond = audioPreview.getEndSeek() / 1000.0f;
        // Delay is given to aecho in milliseconds.
        String filterCommand = "aecho=1.0:1.0:" + delayProgressToValue(delaySeekBar.getProgress()) * 1000.0f + ":" + decayProgressToValue(decaySeekBar.getProgress());
        FFmpegCommand.FfmpegCommandBuilder builder = new FFmpegCommand.FfmpegCommandBuilder();
        builder.addDefaultOptions();
        builder.addOption("-i", inputPath);
        builder.addFlag("-vn");
        // atrim comes before aecho in the chain, so the echo is built only from the selected
        // range.
        builder.addOption("-filter:a", "atrim=" + startSecond + ":" + endSecond + "," + filterCommand);
        builder.setOutput(outputFile.getAbsolutePath(), true);
        return builder.build();
    }




    /**
     * Request code 100 returns the chosen preset's id as the result's data string; any other
     * result, or no data, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            String id = data.getDataString();
            String effectTag = "echo";
            JSONObject preset = PresetStore.getInstance(this).getPreset(id, effectTag);
            if (preset == null) {
                return;
            }
            DebugLog.log("onLoadPreset", id + "," + preset.toString());
            try {

                // Both values are read before any control changes, so a preset lacking either key
                // throws here, and the empty catch leaves both controls untouched.
                JSONObject data2 = preset.getJSONObject("data");
                float delay = (float) data2.getDouble("delay");
                float decayFactor = (float) data2.getDouble("decay_factor");

                // Loaded values go through the same truncating mapping and seek bar clamping, and
                // the text is rewritten from the resulting progress.
                delaySeekBar.setProgress(delayValueToProgress(delay));
                delayInput.setText(String.format(Locale.US, "%.2f", delayProgressToValue(delaySeekBar.getProgress())));
                decaySeekBar.setProgress(decayValueToProgress(decayFactor));
                decayInput.setText(String.format(Locale.US, "%.2f", decayProgressToValue(decaySeekBar.getProgress())));
                // Covers a preset whose values equal the current ones, when no progress change
                // fires the listeners.
                updatePreview();
            } catch (JSONException exp) {

            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the layout and title here; view lookup happens in initViews.
        setContentView(R.layout.activity_echo_effect);
        setTitle(R.string.echo_effect_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the preview after the base class has finished its own teardown.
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

    @Override
    public void onToggleEnableEffect(View view) {
        // toggle fires enableCheckListener, which refreshes the preview as a direct tap on the
        // switch would.
        enableSwitch.toggle();
    }



}
