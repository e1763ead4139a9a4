/*
 * Provides a screen for tuning an audio flanger. Six seek bars, each paired with a text field,
 * hold delay, depth, mix, rate, phase and feedback as integer progress values, and a switch turns
 * the effect on or off. Private converter pairs map each parameter to and from its bar's progress,
 * and every read of a parameter goes through its bar, so the bars hold the state and the text
 * fields only mirror them. Any change to a bar, the switch or the preview's trim range rebuilds an
 * ffmpeg flanger command over the trimmed range and hands it to the preview. Values are seeded
 * from intent extras or a stored preset, can be saved as a JSON preset, and are returned to the
 * caller as result extras.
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

import res.IdRes;
import res.LayoutIds;
import res.StringRes;

import base.BaseEffectActivity;

import app.equalizer.DebugLog;
import app.equalizer.PresetStore;

import ffmpeg.FFmpegCommand;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the flanger effect, built on the shared effect-activity lifecycle that calls
 * initViews, applyIntent, finishWithResult, resetToDefaults and saveAsPreset.
 */
public class FlangeEffectActivity extends BaseEffectActivity {

    /**
     * Unit labels written next to the numeric values in the result extras and, for delay and
     * feedback, in saved presets.
     */
    private static final String DELAY_UNIT = "ms";
    private static final String FEEDBACK_UNIT = "%";
    private static final String RATE_UNIT = "Hz";

    /**
     * Packs the starting parameters under the same keys that applyIntent reads back. A value
     * outside its slider range is ignored there, and that control keeps its default.
     */
    public static Intent createIntent(Context context, String uri, long totalDuration, float delay, float depth, int feedback, int mixLevel, float rate, int phase, boolean enable) {
        return new Intent(context, FlangeEffectActivity.class)
                .putExtra("ARG_PATH", uri)
                .putExtra("ARG_TOTAL_DURATION", totalDuration)
                .putExtra("ARG_DELAY", delay)
                .putExtra("ARG_DEPTH", depth)
                .putExtra("ARG_FEEDBACK", feedback)
                .putExtra("ARG_MIX", mixLevel)
                .putExtra("ARG_RATE", rate)
                .putExtra("ARG_PHASE", phase)
                .putExtra("ARG_FLANGER_ENABLED", enable);
    }

    /**
     * Preview player that runs the built ffmpeg command and supplies the trim range in
     * milliseconds.
     */
    private AudioPreview audioPreview;
    private SwitchCompat enableSwitch;

    /**
     * Delay is stored in hundredths on the bar. The cast truncates toward zero, so 30 ms gives
     * 3000 and 0.255 gives 25.
     */
    private int delayToProgress(float delay) {
        return (int) (delay * 100);
    }

    /**
     * Depth uses the same hundredths scale: the maximum 10 gives 1000 and the default 2 gives 200.
     */
    private int depthToProgress(float depth) {
        return (int) (depth * 100);
    }

    /**
     * Mix maps one to one onto a 0..100 bar.
     */
    private int mixToProgress(int mixLevel) {
        return mixLevel;
    }

    /**
     * Shifts rate so that 0.1 sits at progress 0. For example, 0.5 gives 5 - 1 = 4 and 10 gives
     * 99. Rates below 0.1 give zero or a negative progress, which the seek bar clamps to 0.
     */
    private int rateToProgress(float rate) {
        return (int) (rate * 10 - 1);
    }

    /**
     * Phase maps one to one onto a 0..100 bar.
     */
    private int phaseToProgress(int phase) {
        return phase;
    }


    /**
     * Shifts the signed feedback range -95..95 onto the non-negative bar range 0..190, so 0 sits
     * at 95.
     */
    private int feedbackToProgress(int feedback) {
        return feedback + 95;
    }

    /**
     * Inverse of delayToProgress: 2550 gives 25.5.
     */
    private float progressToDelay(int progress) {
        return progress / 100.f;
    }

    private float progressToDepth(int progress) {
        return progress / 100.f;
    }

    private int progressToMix(int progress) {
        return progress;
    }

    /**
     * Inverse of rateToProgress: 4 gives (4 + 1) / 10 = 0.5 and 99 gives 10.0.
     */
    private float progressToRate(int progress) {
        return (progress + 1) / 10.f;
    }

    private int progressToPhase(int progress) {
        return progress;
    }

    /**
     * Inverse of feedbackToProgress: progress 0 gives -95 and 190 gives 95.
     */
    private int progressToFeedback(int progress) {
        return progress - 95;
    }

    /**
     * Each bar and text field pair shows one parameter. The bar's progress is the value used
     * everywhere, and the field is rewritten from it.
     */
    private AppCompatSeekBar delaySeekBar;
    private AppCompatEditText delayInput;
    private AppCompatSeekBar depthSeekBar;
    private AppCompatEditText depthInput;
    private AppCompatSeekBar mixSeekBar;
    private AppCompatEditText mixInput;
    private AppCompatSeekBar rateSeekBar;
    private AppCompatEditText rateInput;
    private AppCompatSeekBar phaseSeekBar;
    private AppCompatEditText phaseInput;
    private AppCompatSeekBar feedbackSeekBar;
    private AppCompatEditText feedbackInput;

    /**
     * Rebuilds the preview on every progress change, including changes made in code. The text
     * field is rewritten only for user drags, so a change driven by typing never overwrites what
     * is being typed.
     */
    private SeekBar.OnSeekBarChangeListener delayChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updatePreview();

            if (!fromUser)
                return;

            // Two decimals match the 0.01 ms step of the bar.
            delayInput.setText(String.format(Locale.US, "%.2f", progressToDelay(progress)));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private SeekBar.OnSeekBarChangeListener depthChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updatePreview();

            if (!fromUser)
                return;

            // Two decimals match the 0.01 step of the depth bar.
            depthInput.setText(String.format(Locale.US, "%.2f", progressToDepth(progress)));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private SeekBar.OnSeekBarChangeListener mixChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updatePreview();

            if (!fromUser)
                return;

            // Mix is whole numbers, so the field shows an integer.
            mixInput.setText(String.format(Locale.US, "%d", progressToMix(progress)));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private SeekBar.OnSeekBarChangeListener rateChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updatePreview();

            if (!fromUser)
                return;

            // One decimal matches the 0.1 step produced by progressToRate.
            rateInput.setText(String.format(Locale.US, "%.1f", progressToRate(progress)));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private SeekBar.OnSeekBarChangeListener phaseChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updatePreview();

            if (!fromUser)
                return;

            phaseInput.setText(String.format(Locale.US, "%d", progressToPhase(progress)));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private SeekBar.OnSeekBarChangeListener feedbackChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updatePreview();

            if (!fromUser)
                return;

            // Shows the signed feedback value, not the raw 0..190 progress.
            feedbackInput.setText(String.format(Locale.US, "%d", progressToFeedback(progress)));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Toggling the switch either rebuilds the preview or resets it, as decided in updatePreview.
     */
    private CompoundButton.OnCheckedChangeListener enableChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updatePreview();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.flange_effect);
        setTitle(StringRes.flangeTitle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Frees the preview's player when the screen is destroyed.
        audioPreview.release();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses playback while the screen is not in the foreground, and resumes it on return.
        audioPreview.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        audioPreview.resume();
    }

    @Override
    protected void initViews() {
        audioPreview = findViewById(IdRes.audioPreview);
        enableSwitch = findViewById(IdRes.enableSwitch);

        delaySeekBar = findViewById(IdRes.delaySeekBar);
        delayInput = findViewById(IdRes.delayInput);

        // The maximum must be set before the progress. With the default maximum of 100, the depth
        // default of 200 would be clamped to 100.
        delaySeekBar.setMax(delayToProgress(30));
        delaySeekBar.setProgress(delayToProgress(0));
        delayInput.setText(String.format(Locale.US, "%.2f", progressToDelay(delaySeekBar.getProgress())));

        delaySeekBar.setOnSeekBarChangeListener(delayChangeListener);

        depthSeekBar = findViewById(IdRes.depthSeekBar);
        depthInput = findViewById(IdRes.depthInput);

        depthSeekBar.setMax(depthToProgress(10));
        depthSeekBar.setProgress(depthToProgress(2));
        depthInput.setText(String.format(Locale.US, "%.2f", progressToDepth(depthSeekBar.getProgress())));

        depthSeekBar.setOnSeekBarChangeListener(depthChangeListener);

        mixSeekBar = findViewById(IdRes.mixSeekBar);
        mixInput = findViewById(IdRes.mixInput);

        mixSeekBar.setMax(100);
        mixSeekBar.setProgress(mixToProgress(71));
        mixInput.setText(String.format(Locale.US, "%d", progressToMix(mixSeekBar.getProgress())));

        mixSeekBar.setOnSeekBarChangeListener(mixChangeListener);

        rateSeekBar = findViewById(IdRes.rateSeekBar);
        rateInput = findViewById(IdRes.rateInput);

        // A maximum of 99 gives a rate range of 0.1..10 Hz in 0.1 steps.
        rateSeekBar.setMax(rateToProgress(10));
        rateSeekBar.setProgress(rateToProgress(0.5f));
        rateInput.setText(String.format(Locale.US, "%.1f", progressToRate(rateSeekBar.getProgress())));

        rateSeekBar.setOnSeekBarChangeListener(rateChangeListener);

        phaseSeekBar = findViewById(IdRes.phaseSeekBar);
        phaseInput = findViewById(IdRes.phaseInput);

        phaseSeekBar.setMax(100);
        phaseSeekBar.setProgress(phaseToProgress(25));
        phaseInput.setText(String.format(Locale.US, "%d", progressToPhase(phaseSeekBar.getProgress())));

        phaseSeekBar.setOnSeekBarChangeListener(phaseChangeListener);

        feedbackSeekBar = findViewById(IdRes.feedbackSeekBar);
        feedbackInput = findViewById(IdRes.feedbackInput);

        // 190 steps cover feedback from -95 to 95 through the offset of 95.
        feedbackSeekBar.setMax(190);
        feedbackSeekBar.setProgress(feedbackToProgress(0));
        feedbackInput.setText(String.format(Locale.US, "%d", progressToFeedback(feedbackSeekBar.getProgress())));

        feedbackSeekBar.setOnSeekBarChangeListener(feedbackChangeListener);

        // Typed-input handling is wired after the fields hold their initial text.
        bindDelayInput();
        bindDepthInput();
        bindMixInput();
        bindRateInput();
        bindPhaseInput();
        bindFeedbackInput();
    }

    /**
     * Keeps the delay field and bar in step. Typing moves the bar, and losing focus or pressing
     * Done rewrites the field from the bar in its canonical format.
     */
    private void bindDelayInput() {
        delayInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On leaving the field, an out-of-range entry is replaced by the clamped bar
                // value. For example, typing 50 shows 30.00 afterwards.
                if (!hasFocus) {
                    delayInput.setText(String.format(Locale.US, "%.2f", progressToDelay(delaySeekBar.getProgress())));
                }
            }
        });
        delayInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ignores text set in code while the field is not focused, such as rewrites from
                // the seek listener, so those writes do not loop back into the bar.
                if (!delayInput.hasFocus())
                    return;

                // An empty or blank field counts as zero delay.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    delaySeekBar.setProgress(delayToProgress(0.0f));
                } else {
                    try {
                        float angle = Float.parseFloat(s.toString().trim());
                        // Values past the maximum are clamped by the seek bar. Because this call
                        // comes from code, the seek listener rebuilds the preview but leaves the
                        // typed text alone.
                        delaySeekBar.setProgress(delayToProgress(angle));
                    } catch (NumberFormatException e) {
                        // Unparsable text resets the delay to 0 and rewrites the field. That
                        // rewrite re-enters this watcher while focused, parses 0.00 cleanly and
                        // sets the same progress.
                        delaySeekBar.setProgress(delayToProgress(0.0f));
                        delayInput.setText(String.format(Locale.US, "%.2f", progressToDelay(delaySeekBar.getProgress())));
                    }
                }
            }
        });
        delayInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done snaps the text to the bar's value. Returning false leaves the event
                // unconsumed, so the default editor action still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    delayInput.setText(String.format(Locale.US, "%.2f", progressToDelay(delaySeekBar.getProgress())));
                }
                return false;
            }
        });
    }

    /**
     * Same scheme as the delay field, applied to depth with the same hundredths scale and
     * two-decimal format.
     */
    private void bindDepthInput() {
        depthInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    depthInput.setText(String.format(Locale.US, "%.2f", progressToDepth(depthSeekBar.getProgress())));
                }
            }
        });
        depthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!depthInput.hasFocus())
                    return;

                // A blank depth field counts as 0.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    depthSeekBar.setProgress(depthToProgress(0.0f));
                } else {
                    try {
                        float angle = Float.parseFloat(s.toString().trim());
                        depthSeekBar.setProgress(depthToProgress(angle));
                    } catch (NumberFormatException e) {
                        depthSeekBar.setProgress(depthToProgress(0.0f));
                        depthInput.setText(String.format(Locale.US, "%.2f", progressToDepth(depthSeekBar.getProgress())));
                    }
                }
            }
        });
        depthInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    depthInput.setText(String.format(Locale.US, "%.2f", progressToDepth(depthSeekBar.getProgress())));
                }
                return false;
            }
        });
    }

    /**
     * Same scheme for mix, but it parses integers, so an entry such as 5.5 fails and resets the
     * mix to 0.
     */
    private void bindMixInput() {
        mixInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mixInput.setText(String.format(Locale.US, "%d", progressToMix(mixSeekBar.getProgress())));
                }
            }
        });
        mixInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mixInput.hasFocus())
                    return;

                // A blank mix field counts as 0.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mixSeekBar.setProgress(mixToProgress(0));
                } else {
                    try {
                        int volume = Integer.parseInt(s.toString().trim());
                        mixSeekBar.setProgress(mixToProgress(volume));
                    } catch (NumberFormatException e) {
                        mixSeekBar.setProgress(mixToProgress(0));
                        mixInput.setText(String.format(Locale.US, "%d", progressToMix(mixSeekBar.getProgress())));
                    }
                }
            }
        });
        mixInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mixInput.setText(String.format(Locale.US, "%d", progressToMix(mixSeekBar.getProgress())));
                }
                return false;
            }
        });
    }

    /**
     * Same scheme for rate, using one decimal.
     */
    private void bindRateInput() {
        rateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    rateInput.setText(String.format(Locale.US, "%.1f", progressToRate(rateSeekBar.getProgress())));
                }
            }
        });
        rateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!rateInput.hasFocus())
                    return;

                // A blank rate field maps to 0.1, the lowest rate the bar can hold, which is
                // progress 0.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    rateSeekBar.setProgress(rateToProgress(0.1f));
                } else {
                    try {
                        float rate = Float.parseFloat(s.toString().trim());
                        rateSeekBar.setProgress(rateToProgress(rate));
                    } catch (NumberFormatException e) {
                        rateSeekBar.setProgress(rateToProgress(0.1f));
                        rateInput.setText(String.format(Locale.US, "%.1f", progressToRate(rateSeekBar.getProgress())));
                    }
                }
            }
        });
        rateInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    rateInput.setText(String.format(Locale.US, "%.1f", progressToRate(rateSeekBar.getProgress())));
                }
                return false;
            }
        });
    }

    /**
     * Same scheme for phase, parsed as an integer in 0..100.
     */
    private void bindPhaseInput() {
        phaseInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    phaseInput.setText(String.format(Locale.US, "%d", progressToPhase(phaseSeekBar.getProgress())));
                }
            }
        });
        phaseInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!phaseInput.hasFocus())
                    return;

                // A blank phase field counts as 0.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    phaseSeekBar.setProgress(phaseToProgress(0));
                } else {
                    try {
                        int phase = Integer.parseInt(s.toString().trim());
                        phaseSeekBar.setProgress(phaseToProgress(phase));
                    } catch (NumberFormatException e) {
                        phaseSeekBar.setProgress(phaseToProgress(0));
                        phaseInput.setText(String.format(Locale.US, "%d", progressToPhase(phaseSeekBar.getProgress())));
                    }
                }
            }
        });
        phaseInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    phaseInput.setText(String.format(Locale.US, "%d", progressToPhase(phaseSeekBar.getProgress())));
                }
                return false;
            }
        });
    }

    /**
     * Same scheme for feedback, which unlike the other fields accepts negative integers.
     */
    private void bindFeedbackInput() {
        feedbackInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    feedbackInput.setText(String.format(Locale.US, "%d", progressToFeedback(feedbackSeekBar.getProgress())));
                }
            }
        });
        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!feedbackInput.hasFocus())
                    return;

                // A lone minus sign is treated like an empty field and maps to -95.
                // Integer.parseInt rejects "-", so without this check typing the first character
                // of a value such as -40 would reset and rewrite the field.
                if (TextUtils.isEmpty(s.toString().trim()) || "-".equals(s.toString().trim())) {
                    feedbackSeekBar.setProgress(feedbackToProgress(-95));
                } else {
                    try {
                        int feedback = Integer.parseInt(s.toString().trim());
                        feedbackSeekBar.setProgress(feedbackToProgress(feedback));
                    } catch (NumberFormatException e) {
                        feedbackSeekBar.setProgress(feedbackToProgress(-95));
                        feedbackInput.setText(String.format(Locale.US, "%d", progressToFeedback(feedbackSeekBar.getProgress())));
                    }
                }
            }
        });
        feedbackInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    feedbackInput.setText(String.format(Locale.US, "%d", progressToFeedback(feedbackSeekBar.getProgress())));
                }
                return false;
            }
        });
    }

    @Override
    protected String getEffectName() {
        return "flanger";
    }

    @Override
    protected void applyIntent(Intent intent) {
        // The switch is set before its listener is attached, so restoring the saved state does not
        // rebuild the preview by itself.
        enableSwitch.setChecked(intent.getBooleanExtra("ARG_FLANGER_ENABLED", true));
        enableSwitch.setOnCheckedChangeListener(enableChangeListener);

        // Moving the trim range changes the atrim bounds, so the command is rebuilt.
        audioPreview.setOnRangeSeekChangeListner(new AudioPreview.RangeChangeListener() {
            @Override
            public void onRangeChanged(float left, float right) {
                updatePreview();
            }
        });
        // Once the player reports initialization, the first preview command is built for the
        // current settings.
        audioPreview.setOnMediaPlayerInitiated(new AudioPreview.MediaInitListener() {
            @Override
            public void onInitialized(boolean result) {
                updatePreview();
            }
        });

        float delay = intent.getFloatExtra("ARG_DELAY", -1.f);
        float depth = intent.getFloatExtra("ARG_DEPTH", -1.f);
        int mixLevel = intent.getIntExtra("ARG_MIX", -1);
        float rate = intent.getFloatExtra("ARG_RATE", -1.f);
        int phase = intent.getIntExtra("ARG_PHASE", -1);
        // Integer.MIN_VALUE is the missing-value marker here, because -1 is a valid feedback
        // value.
        int feedback = intent.getIntExtra("ARG_FEEDBACK", Integer.MIN_VALUE);

        // A missing extra reads as -1 and fails the range check, so any absent or out-of-range
        // value keeps the default from initViews. Each accepted value goes through its bar, and
        // the field is rewritten from the bar.
        if (delay != -1 && delay >= 0f && delay <= 30f) {
            delaySeekBar.setProgress(delayToProgress(delay));
            delayInput.setText(String.format(Locale.US, "%.2f", progressToDelay(delaySeekBar.getProgress())));
        }

        if (depth != -1 && depth >= 0f && depth <= 10f) {
            depthSeekBar.setProgress(depthToProgress(depth));
            depthInput.setText(String.format(Locale.US, "%.2f", progressToDepth(depthSeekBar.getProgress())));
        }

        if (mixLevel != -1 && mixLevel >= 0 && mixLevel <= 100) {
            mixSeekBar.setProgress(mixToProgress(mixLevel));
            mixInput.setText(String.format(Locale.US, "%d", progressToMix(mixSeekBar.getProgress())));
        }

        // Rate must be strictly positive. Zero is rejected because the bar's lowest value is 0.1.
        if (rate != -1 && rate > 0f && rate <= 10f) {
            rateSeekBar.setProgress(rateToProgress(rate));
            rateInput.setText(String.format(Locale.US, "%.1f", progressToRate(rateSeekBar.getProgress())));
        }

        if (phase != -1 && phase >= 0 && phase <= 100) {
            phaseSeekBar.setProgress(phaseToProgress(phase));
            phaseInput.setText(String.format(Locale.US, "%d", progressToPhase(phaseSeekBar.getProgress())));
        }

        // Accepts the full signed range. Only the MIN_VALUE marker and values beyond ±95 are
        // skipped.
        if (feedback >= -95 && feedback <= 95) {
            feedbackSeekBar.setProgress(feedbackToProgress(feedback));
            feedbackInput.setText(String.format(Locale.US, "%d", progressToFeedback(feedbackSeekBar.getProgress())));
        }

        // The source is set only after every control holds its starting value. totalDuration is
        // narrowed to int milliseconds here.
        audioPreview.setSource(Uri.parse(inputPath), (int) totalDuration);
    }

    @Override
    public void onToggleEnableEffect(View view) {
        enableSwitch.toggle();
    }

    @Override
    protected boolean isValidPath(String preset) {
        return !TextUtils.isEmpty(preset);
    }

    @Override
    protected void finishWithResult() {
        setResult(RESULT_OK, new Intent()
                .putExtra("EXTRA_ENABLED", enableSwitch.isChecked())
                .putExtra("EXTRA_FLANGER_DELAY_UNIT", DELAY_UNIT)
                .putExtra("EXTRA_DELAY", progressToDelay(delaySeekBar.getProgress()))
                .putExtra("EXTRA_DEPTH", progressToDepth(depthSeekBar.getProgress()))
                .putExtra("EXTRA_FLANGER_FEEDBACK_UNIT", FEEDBACK_UNIT)
                .putExtra("EXTRA_FEEDBACK", progressToFeedback(feedbackSeekBar.getProgress()))
                .putExtra("EXTRA_MIX", progressToMix(mixSeekBar.getProgress()))
                .putExtra("EXTRA_FLANGER_RATE_UNIT", RATE_UNIT)
                .putExtra("EXTRA_RATE", progressToRate(rateSeekBar.getProgress()))
                .putExtra("EXTRA_PHASE", progressToPhase(phaseSeekBar.getProgress()))
                .putExtra("EXTRA_INTERP", "linear")
                .putExtra("EXTRA_SHAPE", "sinusoidal")
        );
        finish();
    }

    @Override
    protected void resetToDefaults() {
        delaySeekBar.setProgress(delayToProgress(0.f));
        delayInput.setText(String.format(Locale.US, "%.2f", progressToDelay(delaySeekBar.getProgress())));
        depthSeekBar.setProgress(depthToProgress(2.f));
        depthInput.setText(String.format(Locale.US, "%.2f", progressToDepth(depthSeekBar.getProgress())));
        mixSeekBar.setProgress(mixToProgress(71));
        mixInput.setText(String.format(Locale.US, "%d", progressToMix(mixSeekBar.getProgress())));
        rateSeekBar.setProgress(rateToProgress(0.5f));
        rateInput.setText(String.format(Locale.US, "%.1f", progressToRate(rateSeekBar.getProgress())));
        phaseSeekBar.setProgress(phaseToProgress(25));
        phaseInput.setText(String.format(Locale.US, "%d", progressToPhase(phaseSeekBar.getProgress())));
        feedbackSeekBar.setProgress(feedbackToProgress(0));
        feedbackInput.setText(String.format(Locale.US, "%d", progressToFeedback(feedbackSeekBar.getProgress())));

        // Called explicitly because a seek bar does not notify its listener when the progress is
        // unchanged. If every value was already at its default, no rebuild would happen otherwise.
        updatePreview();
    }

    @Override
    protected boolean saveAsPreset(String preset) {
        JSONObject presetData = new JSONObject();
        try {
            presetData.put("delay_unit", DELAY_UNIT);
            // Stored as the literal "hz", separate from the RATE_UNIT value put into the result
            // extras.
            presetData.put("rate_unit", "hz");
            presetData.put("feedback_unit", FEEDBACK_UNIT);
            presetData.put("delay", progressToDelay(delaySeekBar.getProgress()));
            presetData.put("depth", progressToDepth(depthSeekBar.getProgress()));
            presetData.put("mix_level", progressToMix(mixSeekBar.getProgress()));
            presetData.put("rate", progressToRate(rateSeekBar.getProgress()));
            presetData.put("sweep_phase", progressToPhase(phaseSeekBar.getProgress()));
            presetData.put("feedback", progressToFeedback(feedbackSeekBar.getProgress()));
        } catch (JSONException e) {
            return false;
        }

        // Saved under the "flanger" category, the same category used when loading a preset.
        return PresetStore.getInstance(this).savePreset("flanger", preset, presetData);
    }

    /**
     * Builds the command that trims the input to the preview range and then applies the flanger.
     */
    protected FFmpegCommand buildFfmpegCommand() {
        // The preview reports milliseconds, and atrim takes seconds: 1500 becomes 1.5.
        float startSeek = audioPreview.getStartSeek() / 1000.0f;
        float endSeek = audioPreview.getEndSeek() / 1000.0f;
        // The flanger options are positional, in this order: delay, depth, feedback, mix, rate,
        // shape, phase, interpolation. Floats are concatenated with Java's default formatting, so
        // a depth of 2 appears as 2.0.
        String filter = "flanger=" + progressToDelay(delaySeekBar.getProgress())
                + ":" + progressToDepth(depthSeekBar.getProgress())
                + ":" + progressToFeedback(feedbackSeekBar.getProgress())
                + ":" + progressToMix(mixSeekBar.getProgress())
                + ":" + progressToRate(rateSeekBar.getProgress())
                + ":" + "sinusoidal"
                + ":" + progressToPhase(phaseSeekBar.getProgress())
                + ":" + "linear";

        FFmpegCommand.FfmpegCommandBuilder commandBuilder = new FFmpegCommand.FfmpegCommandBuilder();
        commandBuilder.init();
        commandBuilder.addOption("-i", inputPath);
        // Drops any video stream so that only audio is processed.
        commandBuilder.addFlag("-vn");
        // The filters are chained with a comma, so trimming happens before the flanger is applied.
        commandBuilder.addOption("-filter:a", "atrim=" + startSeek + ":" + endSeek + "," + filter);
        commandBuilder.setOutput(outputFile.getAbsolutePath(), true);

        return commandBuilder.build();
    }

    private void updatePreview() {
        // When the effect is off, the preview is reset rather than rebuilt. Otherwise a fresh
        // command is loaded on every call, which means once for each step of a slider drag.
        if (!enableSwitch.isChecked()) {
            audioPreview.reset();
        } else {
            FFmpegCommand ffmpegCommand = buildFfmpegCommand();
            audioPreview.loadMedia(ffmpegCommand, outputFile.getAbsolutePath(), false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            if (resultCode == RESULT_OK && data != null) {
                String presetName = data.getDataString();
                PresetStore presetStore = PresetStore.getInstance(this);
                JSONObject jsonObject = presetStore.getPreset(presetName, "flanger");
                // An unknown preset name leaves every control untouched.
                if (jsonObject == null)
                    return;

                DebugLog.log("onLoadPreset", presetName + "," + jsonObject.toString());

                try {
                    // The values sit under the "data" key. All six are read before any control
                    // changes, so a missing key throws before anything is applied and the screen
                    // stays as it was.
                    JSONObject presetData = jsonObject.getJSONObject("data");
                    float delay = (float) presetData.getDouble("delay");
                    float depth = (float) presetData.getDouble("depth");
                    int mixLevel = presetData.getInt("mix_level");
                    float rate = (float) presetData.getDouble("rate");
                    int phase = presetData.getInt("sweep_phase");
                    int feedback = presetData.getInt("feedback");

                    // Preset values are not range-checked here. Each bar clamps its own value, and
                    // each field is rewritten from the clamped progress.
                    delaySeekBar.setProgress(delayToProgress(delay));
                    delayInput.setText(String.format(Locale.US, "%.2f", progressToDelay(delaySeekBar.getProgress())));
                    depthSeekBar.setProgress(depthToProgress(depth));
                    depthInput.setText(String.format(Locale.US, "%.2f", progressToDepth(depthSeekBar.getProgress())));
                    mixSeekBar.setProgress(mixToProgress(mixLevel));
                    mixInput.setText(String.format(Locale.US, "%d", progressToMix(mixSeekBar.getProgress())));
                    rateSeekBar.setProgress(rateToProgress(rate));
                    rateInput.setText(String.format(Locale.US, "%.1f", progressToRate(rateSeekBar.getProgress())));
                    phaseSeekBar.setProgress(phaseToProgress(phase));
                    phaseInput.setText(String.format(Locale.US, "%d", progressToPhase(phaseSeekBar.getProgress())));
                    feedbackSeekBar.setProgress(feedbackToProgress(feedback));
                    feedbackInput.setText(String.format(Locale.US, "%d", progressToFeedback(feedbackSeekBar.getProgress())));

                    // Rebuilds once after all six controls are set, covering the case where no
                    // progress value actually changed.
                    updatePreview();
                } catch (JSONException e) {

                }
            }
        }
    }
}
