/*
 * Provides the screen that edits the parameters of an FFmpeg chorus audio filter and previews the
 * result. It has four parameters (delay, decay, depth and rate), and each one is shown both as a
 * seek bar and as a two-decimal text field that are kept in sync. Any change to a bar, the enable
 * switch or the preview range calls updatePreview, which rebuilds the FFmpeg command through
 * buildFfmpegTask and reloads the AudioPreview. Values come in through the launching Intent or a
 * loaded preset. They leave through finishWithResult or saveAsPreset, always read back from seek
 * bar progress. The view fields are assigned in initViews, and every other method here depends on
 * them.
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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;

import com.galvolix.audioeffects.audiopreview.AudioPreview;

import app.equalizer.DebugLog;
import app.equalizer.PresetStore;

import res.IdRes;
import res.LayoutIds;
import res.StringRes;

import base.BaseEffectActivity;

import ffmpeg.FFmpegCommand;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ChorusEffectActivity extends BaseEffectActivity {
    /**
     * Each parameter has a text field paired with a seek bar. The seek bar's progress is the
     * stored value, and the text only mirrors it or feeds it.
     */
    private AppCompatEditText delayEditText;
    private AppCompatEditText rateEditText;
    private AppCompatEditText depthEditText;
    private AppCompatEditText decayEditText;
    private AppCompatSeekBar delaySeekBar;
    private AppCompatSeekBar rateSeekBar;
    private AppCompatSeekBar depthSeekBar;
    private AppCompatSeekBar decaySeekBar;
    private SwitchCompat enableSwitch;
    /**
     * Plays the chosen range of the input after the chorus command runs. It is reset while the
     * effect is disabled.
     */
    private AudioPreview audioPreview;

    /**
     * Every progress change refreshes the preview, but the text is rewritten only for user drags.
     * A programmatic setProgress from the text watcher would otherwise overwrite the text while it
     * is being typed.
     */
    private SeekBar.OnSeekBarChangeListener delayProgressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs before the text update, so the preview follows programmatic changes too, such
            // as presets, defaults and intent values.
            updatePreview();
            if (fromUser) {
                delayEditText.setText(String.format(Locale.US, "%.2f", fromDelayProgress(progress)));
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
     * Same pattern as the delay listener, applied to the decay pair.
     */
    private SeekBar.OnSeekBarChangeListener decayProgressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updatePreview();
            if (fromUser) {
                decayEditText.setText(String.format(Locale.US, "%.2f", fromDecayProgress(progress)));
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
     * Same pattern as the delay listener, applied to the depth pair.
     */
    private SeekBar.OnSeekBarChangeListener depthProgressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updatePreview();
            if (fromUser) {
                depthEditText.setText(String.format(Locale.US, "%.2f", fromDepthProgress(progress)));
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
     * Same pattern as the delay listener, applied to the rate pair.
     */
    private SeekBar.OnSeekBarChangeListener rateProgressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updatePreview();
            if (fromUser) {
                rateEditText.setText(String.format(Locale.US, "%.2f", fromRateProgress(progress)));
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
     * Switching the effect off resets the preview, and switching it on re-renders it with the
     * current values.
     */
    private CompoundButton.OnCheckedChangeListener enableCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updatePreview();
        }
    };

    /**
     * Maps a value with two-decimal resolution to progress via value*100-1, so progress 0 means
     * 0.01. For example, 0.5 gives 49 and 1.0 gives 99. The cast truncates toward zero, so finer
     * digits are dropped. Inputs of zero or below give negative progress, which SeekBar clamps to
     * 0.
     */
    private int toDecayProgress(float decay) {
        return (int) (decay * 100 - 1);
    }

    /**
     * Inverse of toDecayProgress: (progress+1)/100. Progress 49 gives 0.50, and the decay maximum
     * of 99 gives 1.00.
     */
    private float fromDecayProgress(int progress) {
        return ((float) (progress + 1)) / 100.0f;
    }

    /**
     * Uses the same mapping as decay. With the maximum set in initViews, delay progress 0..9999
     * covers 0.01..100.00.
     */
    private int toDelayProgress(float delay) {
        return (int) (delay * 100 - 1);
    }

    private float fromDelayProgress(int progress) {
        return ((float) (progress + 1)) / 100.0f;
    }

    /**
     * Uses the same value*100-1 mapping. Depth progress 0..999 covers 0.01..10.00.
     */
    private int toDepthProgress(float depth) {
        return (int) (depth * 100 - 1);
    }

    /**
     * The extra keys must match the ones read in applyIntent.
     */
    public static Intent createIntent(Context context, String mediaPath, long totalDuration, float delay, float decayFactor, float depth, float rate, boolean enabled) {
        // Every parameter is sent as a float extra. applyIntent ignores any value that is not
        // above zero or that exceeds its seek bar's maximum.
        return new Intent(context, ChorusEffectActivity.class)
                .putExtra("ARG_PATH", mediaPath)
                .putExtra("ARG_TOTAL_DURATION", totalDuration)
                .putExtra("ARG_DELAY", delay)
                .putExtra("ARG_DEPTH", depth)
                .putExtra("ARG_RATE", rate)
                .putExtra("ARG_DECAY_FACTOR", decayFactor)
                .putExtra("ARG_CHORUS_ENABLED", enabled);
    }

    /**
     * Wires three text-field behaviours for the decay pair: live parsing into the seek bar while
     * typing, then rewriting the text to the seek bar's value on focus loss or Done.
     */
    private void bindDecayInput() {
        decayEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Rewriting on focus loss shows the value actually stored after clamping and
                // truncation. For example, a typed "5" becomes "1.00" because decay cannot exceed
                // 1.00.
                if (!hasFocus) {
                    decayEditText.setText(String.format(Locale.US, "%.2f", fromDecayProgress(decaySeekBar.getProgress())));
                }
            }
        });
        decayEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Programmatic setText calls happen while the field is unfocused and return here.
                // This stops them from feeding back into the seek bar and from looping.
                if (!decayEditText.hasFocus()) {
                    return;
                }
                // An empty or blank field selects the minimum 0.01 (progress 0). The text itself
                // is left blank until focus is lost.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    decaySeekBar.setProgress(toDecayProgress(0.01f));
                } else {
                    try {
                        // Out-of-range numbers are clamped by SeekBar to 0..max. A huge number
                        // saturates the int cast at Integer.MAX_VALUE and still lands on the
                        // maximum.
                        float value = Float.parseFloat(s.toString().trim());
                        decaySeekBar.setProgress(toDecayProgress(value));
                    } catch (NumberFormatException f) {
                        decaySeekBar.setProgress(toDecayProgress(0.01f));
                        decayEditText.setText(String.format(Locale.US, "%.2f", fromDecayProgress(decaySeekBar.getProgress())));
                    }
                }
            }
        });
        decayEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done normalises the text the same way focus loss does. Returning false keeps the
                // keyboard's default Done handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    decayEditText.setText(String.format(Locale.US, "%.2f", fromDecayProgress(decaySeekBar.getProgress())));
                }
                return false;
            }
        });
    }

    /**
     * Same focus, typing and Done handling as the decay input, for delay values from 0.01 to
     * 100.00.
     */
    private void bindDelayInput() {
        delayEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    delayEditText.setText(String.format(Locale.US, "%.2f", fromDelayProgress(delaySeekBar.getProgress())));
                }
            }
        });
        delayEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!delayEditText.hasFocus()) {
                    return;
                }
                if (TextUtils.isEmpty(s.toString().trim())) {
                    delaySeekBar.setProgress(toDelayProgress(0.01f));
                } else {
                    try {
                        float value = Float.parseFloat(s.toString().trim());
                        delaySeekBar.setProgress(toDelayProgress(value));
                    } catch (NumberFormatException f) {
                        delaySeekBar.setProgress(toDelayProgress(0.01f));
                        delayEditText.setText(String.format(Locale.US, "%.2f", fromDelayProgress(delaySeekBar.getProgress())));
                    }
                }
            }
        });
        delayEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    delayEditText.setText(String.format(Locale.US, "%.2f", fromDelayProgress(delaySeekBar.getProgress())));
                }
                return false;
            }
        });
    }

    /**
     * Same focus, typing and Done handling as the decay input, for depth values from 0.01 to
     * 10.00.
     */
    private void bindDepthInput() {
        depthEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    depthEditText.setText(String.format(Locale.US, "%.2f", fromDepthProgress(depthSeekBar.getProgress())));
                }
            }
        });
        depthEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!depthEditText.hasFocus()) {
                    return;
                }
                if (TextUtils.isEmpty(s.toString().trim())) {
                    depthSeekBar.setProgress(toDepthProgress(0.01f));
                } else {
                    try {
                        float value = Float.parseFloat(s.toString().trim());
                        depthSeekBar.setProgress(toDepthProgress(value));
                    } catch (NumberFormatException f) {
                        depthSeekBar.setProgress(toDepthProgress(0.01f));
                        depthEditText.setText(String.format(Locale.US, "%.2f", fromDepthProgress(depthSeekBar.getProgress())));
                    }
                }
            }
        });
        depthEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    depthEditText.setText(String.format(Locale.US, "%.2f", fromDepthProgress(depthSeekBar.getProgress())));
                }
                return false;
            }
        });
    }

    /**
     * Same focus, typing and Done handling as the decay input, for rate values from 0.01 to 20.00.
     */
    private void bindRateInput() {
        rateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    rateEditText.setText(String.format(Locale.US, "%.2f", fromRateProgress(rateSeekBar.getProgress())));
                }
            }
        });
        rateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!rateEditText.hasFocus()) {
                    return;
                }
                if (TextUtils.isEmpty(s.toString().trim())) {
                    rateSeekBar.setProgress(toRateProgress(0.01f));
                } else {
                    try {
                        float value = Float.parseFloat(s.toString().trim());
                        rateSeekBar.setProgress(toRateProgress(value));
                    } catch (NumberFormatException f) {
                        rateSeekBar.setProgress(toRateProgress(0.01f));
                        rateEditText.setText(String.format(Locale.US, "%.2f", fromRateProgress(rateSeekBar.getProgress())));
                    }
                }
            }
        });
        rateEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    rateEditText.setText(String.format(Locale.US, "%.2f", fromRateProgress(rateSeekBar.getProgress())));
                }
                return false;
            }
        });
    }

    /**
     * Inverse of toDepthProgress. The depth maximum of 999 gives 10.00.
     */
    private float fromDepthProgress(int progress) {
        return ((float) (progress + 1)) / 100.0f;
    }

    /**
     * Inverse of toRateProgress. The rate maximum of 1999 gives 20.00.
     */
    private float fromRateProgress(int progress) {
        return ((float) (progress + 1)) / 100.0f;
    }

    /**
     * Same value*100-1 mapping as the other parameters. Rate progress 0..1999 covers 0.01..20.00.
     */
    private int toRateProgress(float rate) {
        return (int) (rate * 100 - 1);
    }

    /**
     * When enabled, it builds a fresh command from the current seek bar values every time, so the
     * preview never uses stale parameters. It writes to the inherited outputFile.
     */
    private void updatePreview() {
        if (!enableSwitch.isChecked()) {
            audioPreview.reset();
        } else {
            audioPreview.loadMedia(buildFfmpegTask(), outputFile.getAbsolutePath(), false);
        }
    }

    @Override
    protected String getEffectName() {
        return "chorus";
    }

    /**
     * Needs the views from initViews. The switch state is set before its listener is attached, so
     * restoring it does not trigger a preview on its own.
     */
    @Override
    protected void applyIntent(Intent args) {
        enableSwitch.setChecked(args.getBooleanExtra("ARG_CHORUS_ENABLED", true));
        enableSwitch.setOnCheckedChangeListener(enableCheckListener);
        // Moving either end of the preview range changes the atrim bounds, so the command must be
        // rebuilt.
        audioPreview.setOnRangeSeekChangeListner(new AudioPreview.RangeChangeListener() {
            @Override
            public void onRangeChanged(float startProgress, float endProgress) {
                updatePreview();
            }
        });
        // Renders a preview once the player reports initialisation, whether or not it succeeded.
        audioPreview.setOnMediaPlayerInitiated(new AudioPreview.MediaInitListener() {
            @Override
            public void onInitialized(boolean success) {
                updatePreview();
            }
        });
        // -1 is the missing-extra default. The range checks below also reject zero, negatives and
        // values above the maximum, so those leave the initViews defaults in place.
        float delay = args.getFloatExtra("ARG_DELAY", -1);
        float decayFactor = args.getFloatExtra("ARG_DECAY_FACTOR", -1);
        float depth = args.getFloatExtra("ARG_DEPTH", -1);
        float rate = args.getFloatExtra("ARG_RATE", -1);
        // The upper bound comes from the seek bar's maximum. For delay that is
        // fromDelayProgress(9999) = 100.00, so 100 is accepted and 100.01 is ignored.
        if (delay != -1 && delay > 0 && delay <= fromDelayProgress(delaySeekBar.getMax())) {
            delaySeekBar.setProgress(toDelayProgress(delay));
            delayEditText.setText(String.format(Locale.US, "%.2f", fromDelayProgress(delaySeekBar.getProgress())));
        }
        if (decayFactor != -1 && decayFactor > 0 && decayFactor <= fromDecayProgress(decaySeekBar.getMax())) {
            decaySeekBar.setProgress(toDecayProgress(decayFactor));
            decayEditText.setText(String.format(Locale.US, "%.2f", fromDecayProgress(decaySeekBar.getProgress())));
        }
        if (depth != -1 && depth > 0 && depth <= fromDepthProgress(depthSeekBar.getMax())) {
            depthSeekBar.setProgress(toDepthProgress(depth));
            depthEditText.setText(String.format(Locale.US, "%.2f", fromDepthProgress(depthSeekBar.getProgress())));
        }
        if (rate != -1 && rate > 0 && rate <= fromRateProgress(rateSeekBar.getMax())) {
            rateSeekBar.setProgress(toRateProgress(rate));
            // "%1.2f" gives the same two-decimal text as the "%.2f" used elsewhere, because the
            // width of 1 never pads.
            rateEditText.setText(String.format(Locale.US, "%1.2f", fromRateProgress(rateSeekBar.getProgress())));
        }
        // Starts the preview on the inherited input path and duration after the parameters are in
        // place. The duration is narrowed to int here.
        audioPreview.setSource(Uri.parse(inputPath), (int) totalDuration);
    }

    @Override
    protected void initViews() {
        audioPreview = (AudioPreview) findViewById(IdRes.audioPreview);
        enableSwitch = (SwitchCompat) findViewById(IdRes.enableSwitch);
        enableSwitch.setChecked(true);
        depthSeekBar = (AppCompatSeekBar) findViewById(IdRes.depthSeekBar);
        depthEditText = (AppCompatEditText) findViewById(IdRes.depthEditText);
        // A maximum of 10.0 gives progress 999, which caps depth at 10.00.
        depthSeekBar.setMax(toDepthProgress(10.0f));
        depthSeekBar.setProgress(toDepthProgress(4.26f));
        depthEditText.setText(String.format(Locale.US, "%.2f", fromDepthProgress(depthSeekBar.getProgress())));
        depthSeekBar.setOnSeekBarChangeListener(depthProgressListener);
        delaySeekBar = (AppCompatSeekBar) findViewById(IdRes.delaySeekBar);
        delayEditText = (AppCompatEditText) findViewById(IdRes.delayEditText);
        // A maximum of 100.0 gives progress 9999, which caps delay at 100.00.
        delaySeekBar.setMax(toDelayProgress(100.0f));
        delaySeekBar.setProgress(toDelayProgress(80.4f));
        delayEditText.setText(String.format(Locale.US, "%.2f", fromDelayProgress(delaySeekBar.getProgress())));
        delaySeekBar.setOnSeekBarChangeListener(delayProgressListener);
        rateSeekBar = (AppCompatSeekBar) findViewById(IdRes.rateSeekBar);
        rateEditText = (AppCompatEditText) findViewById(IdRes.rateEditText);
        // A maximum of 20.0 gives progress 1999, which caps rate at 20.00.
        rateSeekBar.setMax(toRateProgress(20.0f));
        rateSeekBar.setProgress(toRateProgress(6.4f));
        rateEditText.setText(String.format(Locale.US, "%.2f", fromRateProgress(rateSeekBar.getProgress())));
        rateSeekBar.setOnSeekBarChangeListener(rateProgressListener);
        decaySeekBar = (AppCompatSeekBar) findViewById(IdRes.decaySeekBar);
        decayEditText = (AppCompatEditText) findViewById(IdRes.decayEditText);
        // A maximum of 1.0 gives progress 99, which caps decay at 1.00. The default 0.5 gives
        // progress 49.
        decaySeekBar.setMax(toDecayProgress(1.0f));
        decaySeekBar.setProgress(toDecayProgress(0.5f));
        decayEditText.setText(String.format(Locale.US, "%.2f", fromDecayProgress(decaySeekBar.getProgress())));
        decaySeekBar.setOnSeekBarChangeListener(decayProgressListener);
        // The text bindings come last because their listeners read the seek bars, which must
        // already exist.
        bindDelayInput();
        bindRateInput();
        bindDepthInput();
        bindDecayInput();
    }

    @Override
    protected boolean isValidPath(String name) {
        // Any non-empty path is accepted. Only null and "" are rejected.
        return !TextUtils.isEmpty(name);
    }

    @Override
    protected void finishWithResult() {
        // Every value is derived from seek bar progress, not text, so a half-typed field returns
        // whatever was last parsed into its bar. Units are sent alongside: ms for delay and Hz for
        // rate.
        setResult(Activity.RESULT_OK, new Intent()
                .putExtra("EXTRA_ENABLED", enableSwitch.isChecked())
                .putExtra("EXTRA_CHORUS_DELAY_UNIT", "ms")
                .putExtra("EXTRA_CHORUS_RATE_UNIT", "Hz")
                .putExtra("EXTRA_DELAY", fromDelayProgress(delaySeekBar.getProgress()))
                .putExtra("EXTRA_DECAY_FACTOR", fromDecayProgress(decaySeekBar.getProgress()))
                .putExtra("EXTRA_DEPTH", fromDepthProgress(depthSeekBar.getProgress()))
                .putExtra("EXTRA_RATE", fromRateProgress(rateSeekBar.getProgress())));
        finish();
    }

    @Override
    protected void resetToDefaults() {
        depthSeekBar.setProgress(toDepthProgress(4.26f));
        depthEditText.setText(String.format(Locale.US, "%.2f", fromDepthProgress(depthSeekBar.getProgress())));
        delaySeekBar.setProgress(toDelayProgress(80.4f));
        delayEditText.setText(String.format(Locale.US, "%.2f", fromDelayProgress(delaySeekBar.getProgress())));
        rateSeekBar.setProgress(toRateProgress(6.4f));
        rateEditText.setText(String.format(Locale.US, "%.2f", fromRateProgress(rateSeekBar.getProgress())));
        decaySeekBar.setProgress(toDecayProgress(0.5f));
        decayEditText.setText(String.format(Locale.US, "%.2f", fromDecayProgress(decaySeekBar.getProgress())));
        updatePreview();
    }

    @Override
    protected boolean saveAsPreset(String presetName) {
        // Stores the decoded values, not progress, together with unit strings. onActivityResult
        // later reads the numbers back from the preset's "data" object.
        JSONObject data = new JSONObject();
        try {
            data.put("delay_unit", "ms");
            data.put("rate_unit", "hz");
            data.put("delay", fromDelayProgress(delaySeekBar.getProgress()));
            data.put("rate", fromRateProgress(rateSeekBar.getProgress()));
            data.put("depth", fromDepthProgress(depthSeekBar.getProgress()));
            data.put("decay_factor", fromDecayProgress(decaySeekBar.getProgress()));
        } catch (JSONException e) {
            // A JSON failure reports that nothing was saved. Otherwise the result is whatever the
            // preset store returns.
            return false;
        }
        return PresetStore.getInstance(this).savePreset("chorus", presetName, data);
    }

    /**
     * Builds an audio-only command (-vn drops video). It trims the chosen range, then applies the
     * chorus. The output goes to outputFile, overwriting it.
     */
    protected FFmpegCommand buildFfmpegTask() {
        // The preview range is divided by 1000 to give the seconds that atrim expects.
        float startSec = audioPreview.getStartSeek() / 1000.0f;
        float endSec = audioPreview.getEndSeek() / 1000.0f;
        float delay = fromDelayProgress(delaySeekBar.getProgress());
        float decayFactor = fromDecayProgress(decaySeekBar.getProgress());
        float depth = fromDepthProgress(depthSeekBar.getProgress());
        float rate = fromRateProgress(rateSeekBar.getProgress());
        StringBuilder builder = new StringBuilder();
        // Assembles the positional arguments of FFmpeg's chorus filter:
        // in-gain:out-gain:delay:decay:speed:depth. Both gains are fixed at 1.0. Decay at progress
        // 49, for example, appends "0.5", giving "chorus=1.0:1.0:<delay>:0.5:<rate>:<depth>".
        builder.append("chorus=");
        builder.append(1.0f);
        builder.append(":");//in-gain
        builder.append(1.0);
        builder.append(":");//out-gain
        builder.append(delay);
        builder.append(":");//delay
        builder.append(decayFactor);
        builder.append(":");//decay
        builder.append(rate);
        builder.append(":");//rate
        builder.append(depth);//depth
        String effect = builder.toString();
        FFmpegCommand.FfmpegCommandBuilder ffmpegCommandBuilder = new FFmpegCommand.FfmpegCommandBuilder();
        ffmpegCommandBuilder.init();
        ffmpegCommandBuilder.addOption("-i", inputPath);
        ffmpegCommandBuilder.addFlag("-vn");
        // atrim runs first in the comma-separated chain, so the chorus is applied only to the
        // selected segment. Without it, the whole file would be processed.
        ffmpegCommandBuilder.addOption("-filter:a", "atrim=" + startSec + ":" + endSec + "," + effect);
        ffmpegCommandBuilder.setOutput(outputFile.getAbsolutePath(), true);
        return ffmpegCommandBuilder.build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 returns the chosen preset's name as the result's data string. That name
        // is looked up under the "chorus" effect, and a missing preset leaves the controls
        // unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            String name = data.getDataString();
            JSONObject preset = PresetStore.getInstance(this).getPreset(name, "chorus");
            if (preset == null) {
                return;
            }
            DebugLog.log("onLoadPreset", name + "," + preset.toString());
            try {
                // A missing or non-numeric key throws before any seek bar is touched, so a bad
                // preset changes nothing. Stored values outside a bar's range are clamped by
                // setProgress.
                JSONObject values = preset.getJSONObject("data");
                float delay = (float) values.getDouble("delay");
                float rate = (float) values.getDouble("rate");
                float depth = (float) values.getDouble("depth");
                float decayFactor = (float) values.getDouble("decay_factor");
                // Text is rewritten from the clamped progress rather than from the preset number,
                // so the field always matches what the bar holds.
                depthSeekBar.setProgress(toDepthProgress(depth));
                depthEditText.setText(String.format(Locale.US, "%.2f", fromDepthProgress(depthSeekBar.getProgress())));
                delaySeekBar.setProgress(toDelayProgress(delay));
                delayEditText.setText(String.format(Locale.US, "%.2f", fromDelayProgress(delaySeekBar.getProgress())));
                rateSeekBar.setProgress(toRateProgress(rate));
                rateEditText.setText(String.format(Locale.US, "%.2f", fromRateProgress(rateSeekBar.getProgress())));
                decaySeekBar.setProgress(toDecayProgress(decayFactor));
                decayEditText.setText(String.format(Locale.US, "%.2f", fromDecayProgress(decaySeekBar.getProgress())));
                // Renders once more after all four values are applied, even if none of the bars
                // changed.
                updatePreview();
            } catch (JSONException e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the chorus layout and title. The view lookups in initViews depend on this layout
        // being in place.
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layout_chorus);
        setTitle(StringRes.chorusTitle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the preview's player when the activity is torn down.
        audioPreview.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback while the screen is not in the foreground, and onResume restarts it.
        audioPreview.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        audioPreview.resume();
    }

    @Override
    public void onToggleEnableEffect(View view) {
        enableSwitch.toggle();
    }
}
