/*
 * Lets the user add a fade-in, a fade-out or both, each 0 to 20 whole seconds, to a trimmed range
 * of an audio file, and hear the result before returning it. Settings arrive through the launch
 * intent or a loaded preset, are clamped to the seek bar range, and are pushed into the check
 * boxes, seek bars and labels. Changes to those controls, to the enable switch or to the preview's
 * trim range call updatePreview. That method either resets the preview or asks it to render the
 * FFmpeg command from buildCommand, which chains an atrim filter with up to two afade filters. The
 * chosen values leave as result extras or as a JSON preset.
 */
package com.galvolix.audioeffects.effects.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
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

/**
 * Reads inputPath, outputFile and totalDuration from the base activity, in applyIntent and
 * buildCommand.
 */
public class FadeActivity extends base.BaseEffectActivity {

    private SwitchCompat enableSwitch;
    LinearLayout fadeInLayout, fadeOutLayout;
    CheckBox fadeInCheckBox, fadeOutCheckBox;
    AudioPreview audioPreview;
    AppCompatSeekBar fadeOutSeekBar, fadeInSeekBar;
    private AppCompatTextView fadeInText, fadeOutText;

    @Override
    protected void initViews() {
        enableSwitch = (SwitchCompat) findViewById(ViewIds.effect_switch);
        audioPreview = (AudioPreview) findViewById(ViewIds.audio_preview);
        fadeInLayout = (LinearLayout) findViewById(ViewIds.fade_in_layout);
        // The whole row is clickable. Toggling the box runs its change listener, which enables the
        // seek bar, and then the preview is rebuilt. The check box field is bound a few lines
        // below, which works because a click can only arrive after initViews returns.
        fadeInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fadeInCheckBox.toggle();
                updatePreview();
            }
        });
        fadeInCheckBox = (CheckBox) findViewById(ViewIds.fade_in_check);
        fadeOutLayout = (LinearLayout) findViewById(ViewIds.fade_out_layout);
        fadeOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fadeOutCheckBox.toggle();
                updatePreview();
            }
        });
        fadeInText = (AppCompatTextView) findViewById(ViewIds.fade_in_text);
        fadeOutText = (AppCompatTextView) findViewById(ViewIds.fade_out_text);
        fadeOutCheckBox = (CheckBox) findViewById(ViewIds.fade_out_check);
        fadeOutSeekBar = (AppCompatSeekBar) findViewById(ViewIds.fade_out_seek_bar);
        fadeInSeekBar = (AppCompatSeekBar) findViewById(ViewIds.fade_in_seek_bar);
        // Both seek bars start disabled to match the unticked boxes; only the check box listeners
        // below enable them again.
        fadeOutSeekBar.setEnabled(false);
        fadeInSeekBar.setEnabled(false);
        fadeInCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                fadeInSeekBar.setEnabled(b);
            }
        });
        fadeOutCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                fadeOutSeekBar.setEnabled(b);
            }
        });
        // A maximum of 20 steps means durations of 0 to 20 whole seconds, the same bound that
        // applyIntent and the preset loader clamp to.
        fadeOutSeekBar.setMax(20);
        fadeInSeekBar.setMax(20);
        fadeInSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The preview is rebuilt for every progress change, including setProgress calls
                // from code, but the label is written only for user drags, so code that sets
                // progress must also set the label, as resetToDefaults, applyIntent and the preset
                // loader do.
                updatePreview();
                if (!fromUser) return;
                fadeInText.setText(String.format(Locale.US, "%ds", toDuration(progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        fadeOutSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updatePreview();
                if (!fromUser) return;
                fadeOutText.setText(String.format(Locale.US, "%ds", toDuration(progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    // Seek bar progress is the duration in seconds.
    private int toDuration(int progress) {
        return progress;
    }

    @Override
    protected boolean isValidPath(String path) {
        // Only null or empty paths are rejected; nothing here checks that the file exists.
        return !TextUtils.isEmpty(path);
    }

    /**
     * Extra keys must match the ones read in applyIntent; durations are whole seconds, and values
     * outside 0 to 20 become 0 when read back.
     */
    public static Intent createIntent(Context context, String path, long totalDuration, boolean fadeIn, int fadeInDuration, boolean fadeOut, int fadeOutDuration, boolean fadeEnabled) {
        return new Intent(context, FadeActivity.class).putExtra("ARG_PATH", path).putExtra("ARG_TOTAL_DURATION", totalDuration).putExtra("ARG_FADE_IN", fadeIn).putExtra("ARG_FADE_IN_DURATION", fadeInDuration).putExtra("ARG_FADE_OUT", fadeOut).putExtra("ARG_FADE_OUT_DURATION", fadeOutDuration).putExtra("ARG_FADE_ENABLED", fadeEnabled);
    }

    @Override
    protected void finishWithResult() {
        // The current control state is returned even when the effect is switched off;
        // EXTRA_ENABLED tells the caller whether to apply it, and durations are whole seconds as
        // the unit extra says.
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_ENABLED", enableSwitch.isChecked());
        bundle.putBoolean("EXTRA_FADE_IN", fadeInCheckBox.isChecked());
        bundle.putBoolean("EXTRA_FADE_OUT", fadeOutCheckBox.isChecked());
        bundle.putString("EXTRA_FADE_DURATION_UNIT", "seconds");
        bundle.putInt("EXTRA_FADE_IN_DURATION", toDuration(fadeInSeekBar.getProgress()));
        bundle.putInt("EXTRA_FADE_OUT_DURATION", toDuration(fadeOutSeekBar.getProgress()));
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void resetToDefaults() {
        // Unticking the boxes disables the seek bars through their listeners, and each setProgress
        // that changes a value runs updatePreview, which resets the preview since no box is
        // ticked; the final reset covers the case where progress was already 0 and no listener
        // fired.
        fadeInCheckBox.setChecked(false);
        fadeOutCheckBox.setChecked(false);
        fadeOutSeekBar.setProgress(0);
        fadeInSeekBar.setProgress(0);
        fadeOutText.setText(String.format(Locale.US, "%ds", toDuration(fadeOutSeekBar.getProgress())));
        fadeInText.setText(String.format(Locale.US, "%ds", toDuration(fadeInSeekBar.getProgress())));
        audioPreview.reset();
    }

    @Override
    protected boolean saveAsPreset(String name) {
        // Writes the same fields as the result extras minus the enable flag, saved under the
        // "fade" type; a JSONException reports failure instead of saving a partial preset.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("duration_unit", "seconds");
            jsonObject.put("fadein", fadeInCheckBox.isChecked());
            jsonObject.put("fadein_duration", toDuration(fadeInSeekBar.getProgress()));
            jsonObject.put("fadeout", fadeOutCheckBox.isChecked());
            jsonObject.put("fadeout_duration", toDuration(fadeOutSeekBar.getProgress()));
        } catch (JSONException e) {
            return false;
        }
        return PresetStore.getInstance(FadeActivity.this).savePreset("fade", name, jsonObject);
    }

    @Override
    protected void applyIntent(Intent intent) {
        // The switch is restored before its listener is attached, so the initial state builds no
        // preview; after this, every toggle, including one from onToggleEnableEffect, runs
        // updatePreview.
        enableSwitch.setChecked(intent.getBooleanExtra("ARG_FADE_ENABLED", true));
        enableSwitch.setOnCheckedChangeListener(checkListener);
        audioPreview.setOnRangeSeekChangeListner(new AudioPreview.RangeChangeListener() {
            @Override
            public void onRangeChanged(float downTime, float upTime) {
                updatePreview();
            }
        });
        // Rebuilds when the player reports it was prepared, whether or not that succeeded, so the
        // preview reflects the restored settings.
        audioPreview.setOnMediaPlayerInitiated(new AudioPreview.MediaInitListener() {
            @Override
            public void onInitialized(boolean success) {
                updatePreview();
            }
        });
        boolean fadeIn = intent.getBooleanExtra("ARG_FADE_IN", false);
        boolean fadeOut = intent.getBooleanExtra("ARG_FADE_OUT", false);
        int fadeInDuration = intent.getIntExtra("ARG_FADE_IN_DURATION", 0);
        int fadeOutDuration = intent.getIntExtra("ARG_FADE_OUT_DURATION", 0);
        // Out-of-range durations, such as 25 from a caller, fall back to 0 rather than being
        // capped at 20.
        if (fadeInDuration < 0 || fadeInDuration > 20) {
            fadeInDuration = 0;
        }
        if (fadeOutDuration < 0 || fadeOutDuration > 20) {
            fadeOutDuration = 0;
        }
        // Durations are set while the boxes are still unticked from initViews, so these refreshes
        // only reset the preview.
        fadeInSeekBar.setProgress(fadeInDuration);
        fadeOutSeekBar.setProgress(fadeOutDuration);
        fadeInText.setText(String.format(Locale.US, "%ds", toDuration(fadeInSeekBar.getProgress())));
        fadeOutText.setText(String.format(Locale.US, "%ds", toDuration(fadeOutSeekBar.getProgress())));
        // Ticking the boxes here only enables the seek bars and does not refresh the preview
        // itself; that is left to the init and range listeners registered above.
        fadeInCheckBox.setChecked(fadeIn);
        fadeOutCheckBox.setChecked(fadeOut);
        // totalDuration is narrowed to int here; the trim points that buildCommand reads back are
        // in milliseconds.
        audioPreview.setSource(Uri.parse(inputPath), (int)totalDuration);
    }

    private void updatePreview() {
        // A preview is built only when the effect is on and at least one box is ticked; a ticked
        // box with 0 seconds still loads a preview, which then only trims.
        if (enableSwitch.isChecked() && (fadeOutCheckBox.isChecked() || fadeInCheckBox.isChecked())) {
            audioPreview.loadMedia(buildCommand(), outputFile.getAbsolutePath(), false);
        } else {
            audioPreview.reset();
        }
    }

    @Override
    protected String getEffectName() {
        return "fade";
    }

    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            updatePreview();
        }
    };

    @Override
    public void onToggleEnableEffect(View v) {
        // Toggling the switch runs checkListener, once applyIntent has attached it, and that
        // refreshes the preview.
        enableSwitch.toggle();
    }

    protected FFmpegCommand buildCommand() {
        // Trim points arrive in milliseconds and become seconds for FFmpeg; the fade-in starts at
        // the trim start, and the fade-out is placed so it ends at the trim end.
        float start = audioPreview.getStartSeek() / 1000f;
        float end = audioPreview.getEndSeek() / 1000f;
        boolean fadeInAllowed = fadeInCheckBox.isChecked();
        boolean fadeOutAllowed = fadeOutCheckBox.isChecked();
        int fadeInDuration = toDuration(fadeInSeekBar.getProgress());
        int fadeOutDuration = toDuration(fadeOutSeekBar.getProgress());
        String result = "";
        // A fade is emitted only when its box is ticked and its duration is above 0; the comma is
        // added only when both fades are present.
        if (fadeInAllowed && fadeInDuration > 0) {
            result += "afade=t=in:st=" + start + ":d=" + fadeInDuration;
        }
        if (fadeOutAllowed && fadeOutDuration > 0) {
            if (!TextUtils.isEmpty(result)) {
                result += ",";
            }
            // Example: a trim of 10000 to 40000 ms with 3 s in and 5 s out gives
            // atrim=10.0:40.0,afade=t=in:st=10.0:d=3,afade=t=out:st=35.0:d=5.
            result += "afade=t=out:st=" + (end - (float) fadeOutDuration) + ":d=" + fadeOutDuration;
        }
        FFmpegCommand.FfmpegCommandBuilder builder = new FFmpegCommand.FfmpegCommandBuilder();
        builder.clear();
        builder.addOption("-i", inputPath);
        // -vn drops any video stream, so only audio is rendered to the output file.
        builder.addFlag("-vn");
        builder.addOption("-filter:a", "atrim=" + start + ":" + end + (TextUtils.isEmpty(result) ? "" : "," + result));
        builder.setOutput(outputFile.getAbsolutePath(), true);
        return builder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_fade);
        setTitle(StringRes.fade_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the preview player after the base teardown; the preview must not be used after
        // this.
        audioPreview.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with an OK result carries the preset name as its data string, which is
        // looked up under the "fade" type.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            String preset = data.getDataString();
            JSONObject jsonObject = PresetStore.getInstance(FadeActivity.this).getPreset(preset, "fade");
            if (jsonObject == null) {
                return;
            }
            DebugLog.log("onLoadPreset", preset + "," + jsonObject.toString());
            try {
                // The stored record holds the saved fields under "data". All four values are read
                // before any control changes, so a preset missing a key throws, is ignored, and
                // leaves the screen as it was.
                jsonObject = jsonObject.getJSONObject("data");
                boolean fadeInAllowed = jsonObject.getBoolean("fadein");
                int fadeInDuration = jsonObject.getInt("fadein_duration");
                boolean fadeOutAllowed = jsonObject.getBoolean("fadeout");
                int fadeOutDuration = jsonObject.getInt("fadeout_duration");
                if (fadeInDuration < 0 || fadeInDuration > 20) {
                    fadeInDuration = 0;
                }
                if (fadeOutDuration < 0 || fadeOutDuration > 20) {
                    fadeOutDuration = 0;
                }
                fadeInSeekBar.setProgress(fadeInDuration);
                fadeOutSeekBar.setProgress(fadeOutDuration);
                fadeInText.setText(String.format(Locale.US, "%ds", toDuration(fadeInSeekBar.getProgress())));
                fadeOutText.setText(String.format(Locale.US, "%ds", toDuration(fadeOutSeekBar.getProgress())));
                fadeInCheckBox.setChecked(fadeInAllowed);
                fadeOutCheckBox.setChecked(fadeOutAllowed);
                // An explicit refresh is needed because the check box changes above only enable
                // the seek bars, and progress that did not change fires no listener.
                updatePreview();
            } catch (JSONException e) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming keep preview playback in step with the activity's foreground state.
        audioPreview.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        audioPreview.resume();
    }
}
