/*
 * Lets the user pick one of the audio effects numbered 1 to 13 for a file, then turns that effect
 * editor's result into a JSON string handed back to the caller. The nested IntentBuilder packs the
 * input path, the total duration, an optional preselected effect code, a view mode, per-effect
 * setting bundles and a shown or hidden effect filter into the launch extras. onCreate reads those
 * extras back, fills the effect list, and launches the matching editor at once when a preselected
 * code maps to one. Tapping a list entry goes through the click listener to startEffect, which
 * launches the matching editor with request code 100. onActivityResult decodes the editor's extras
 * according to the shared effectType field, builds the JSON and finishes. effectType and
 * awaitingResult are saved across recreation, so a result that arrives after the activity is
 * rebuilt is decoded and handled the same way.
 */
package com.galvolix.audioeffects.effects.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.widget.EffectsList;

import app.effects.AmplifyEffectIntent;
import app.effects.AudioTrimIntent;
import app.effects.BassEffectIntent;
import app.effects.ChorusEffectIntent;
import app.effects.DelayEffectIntent;
import app.effects.EarwaxEffectIntent;
import app.effects.EchoEffectIntent;
import app.effects.EffectIntentBase;
import app.effects.EqualizeEffectIntent;
import app.effects.FadeEffectIntent;
import app.effects.FlangeEffectIntent;
import app.effects.PitchEffectIntent;
import app.effects.SpeedEffectIntent;
import app.effects.TrebleEffectIntent;
import app.effects.TripleHolder;

import app.equalizer.DebugLog;

import res.DrawableIds;
import res.IdRes;
import res.LayoutIds;
import res.StringRes;

import app.main.MainToolbarActivity;

import app.util.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves two ways: as a list from which effects are launched one at a time, or as a pass-through
 * that opens one editor directly and closes when that editor returns. awaitingResult tells these
 * two apart when a result comes back.
 */
public class AudioEffects extends MainToolbarActivity {
    /**
     * Path of the audio being edited, from the ARG_PATH extra; without it the activity finishes
     * during onCreate.
     */
    private String inputPath;
    /**
     * Total length passed unchanged to every editor intent; it is 0 when the ARG_TOTAL_DURATION
     * extra is absent.
     */
    private long totalDuration;
    /**
     * True only after onCreate has launched an editor directly. It then makes a cancelled or empty
     * result close this activity instead of leaving the list on screen.
     */
    private boolean awaitingResult = false;
    /**
     * Code of the effect whose editor was launched last, used to choose how onActivityResult reads
     * the result; -1 means none has been chosen.
     */
    private int effectType = -1;

    /**
     * Sets up the list and may start an editor at once. The order matters: state restored from the
     * bundle overrides the launch extra, the list is filled before the path check, and the direct
     * launch happens only on a first creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.effectsLayout);
        setToolbarTitle(getString(StringRes.title));
        Intent intent = getIntent();
        // A code outside 1 to 13, or the -1 default, matches no editor below, so the plain list is
        // shown.
        effectType = intent.getIntExtra("ARG_EFFECT", -1);
        // After recreation the saved code replaces the launch extra, because startEffect may have
        // switched to another effect before the activity was destroyed.
        if (savedInstanceState != null) {
            effectType = savedInstanceState.getInt("effectType", effectType);
            awaitingResult = savedInstanceState.getBoolean("awaitingResult", false);
        }
        inputPath = intent.getStringExtra("ARG_PATH");
        totalDuration = intent.getLongExtra("ARG_TOTAL_DURATION", 0);
        // Codes are always collected in ascending order from 1 to 13, so the list order does not
        // follow the order of the caller's lists, and duplicates or codes outside that range in
        // those lists are dropped.
        List<Integer> allowedEffects = new ArrayList<>();
        // A shown list takes priority: if both filters are present, the hidden list is ignored.
        if (intent.hasExtra("ARG_SHOWN_EFFECTS")) {
            List<Integer> shown = intent.getIntegerArrayListExtra("ARG_SHOWN_EFFECTS");
            for (int i = 1; i <= 13; i++) {
                if (shown.contains(i))
                    allowedEffects.add(i);
            }
        } else if (intent.hasExtra("ARG_HIDDEN_EFFECTS")) {
            // Inverse filter: every code from 1 to 13 that is not in the hidden list is kept. For
            // example, hidden [2, 5] leaves 11 entries.
            List<Integer> hidden = intent.getIntegerArrayListExtra("ARG_HIDDEN_EFFECTS");
            for (int i = 1; i <= 13; i++) {
                if (!hidden.contains(i))
                    allowedEffects.add(i);
            }
        } else {
            // With no filter extra at all, all 13 effects are listed.
            for (int i = 1; i <= 13; i++) {
                allowedEffects.add(i);
            }
        }
        // Each entry carries its effect code, its localized title and an icon; the click listener
        // later uses the code to pick the editor.
        List<TripleHolder> items = new ArrayList<>();
        for (Integer item : allowedEffects) {
            TripleHolder holder;
            // Every code from 1 to 13 has its own case except 7, so the default branch is reached
            // only for code 7, which gets the pitch title.
            switch (item) {
                case 6:
                    holder = new TripleHolder(item, getString(StringRes.fade), DrawableIds.icon);
                    break;
                case 1:
                    holder = new TripleHolder(item, getString(StringRes.trim), DrawableIds.icon);
                    break;
                case 10:
                    holder = new TripleHolder(item, getString(StringRes.earwax), DrawableIds.icon);
                    break;
                case 2:
                    holder = new TripleHolder(item, getString(StringRes.echo), DrawableIds.icon);
                    break;
                case 4:
                    holder = new TripleHolder(item, getString(StringRes.speed), DrawableIds.icon);
                    break;
                case 9:
                    holder = new TripleHolder(item, getString(StringRes.treble), DrawableIds.icon);
                    break;
                case 8:
                    holder = new TripleHolder(item, getString(StringRes.bass), DrawableIds.icon);
                    break;
                case 11:
                    holder = new TripleHolder(item, getString(StringRes.chorus), DrawableIds.icon);
                    break;
                case 5:
                    holder = new TripleHolder(item, getString(StringRes.delay), DrawableIds.icon);
                    break;
                case 12:
                    holder = new TripleHolder(item, getString(StringRes.flanger), DrawableIds.icon);
                    break;
                case 3:
                    holder = new TripleHolder(item, getString(StringRes.amplify), DrawableIds.icon);
                    break;
                case 13:
                    holder = new TripleHolder(item, getString(StringRes.equalize), DrawableIds.icon);
                    break;
                default:
                    holder = new TripleHolder(item, getString(StringRes.pitch), DrawableIds.icon);
                    break;
            }
            items.add(holder);
        }
        // The listener is registered before any direct launch, so the list can still be used after
        // an editor returns in list mode.
        EffectsList effectsList = (EffectsList)findViewById(IdRes.effectsList);
        effectsList.setList(items);
        effectsList.setOnEffectClickListener(new EffectClickListener());
        // The view mode comes straight from the extra; IntentBuilder writes 0 unless setViewMode
        // was called.
        effectsList.setViewType(intent.getIntExtra("ARG_VIEW_MODE", 0));
        // A missing path makes the activity finish immediately, after the list has already been
        // built.
        if (inputPath != null) {
            EffectIntentBase builder = null;
            // The preselected code picks the editor and reads its settings from the same launch
            // extras that IntentBuilder's with* methods filled.
            switch (effectType) {
                case 1:
                    builder = AudioTrimIntent.fromBundle(getIntent().getExtras());
                    break;
                case 6:
                    builder = FadeEffectIntent.fromBundle(getIntent().getExtras());
                    break;
                case 11:
                    builder = ChorusEffectIntent.fromBundle(getIntent().getExtras());
                    break;
                case 10:
                    builder = EarwaxEffectIntent.fromBundle(getIntent().getExtras());
                    break;
                case 4:
                    builder = SpeedEffectIntent.fromBundle(getIntent().getExtras());
                    break;
                case 9:
                    builder = TrebleEffectIntent.fromBundle(getIntent().getExtras());
                    break;
                case 8:
                    builder = BassEffectIntent.fromBundle(getIntent().getExtras());
                    break;
                case 5:
                    builder = DelayEffectIntent.fromBundle(getIntent().getExtras());
                    break;
                case 12:
                    builder = FlangeEffectIntent.fromBundle(getIntent().getExtras());
                    break;
                case 7:
                    builder = PitchEffectIntent.fromBundle(getIntent().getExtras());
                    break;
                case 2:
                    builder = EchoEffectIntent.fromBundle(getIntent().getExtras());
                    break;
                case 3:
                    builder = AmplifyEffectIntent.fromBundle(getIntent().getExtras());
                    break;
                case 13:
                    builder = EqualizeEffectIntent.fromBundle(getIntent().getExtras());
                    break;
            }
            // The direct launch happens only on first creation. When the activity is recreated,
            // the editor started earlier is still pending and its result arrives in
            // onActivityResult with the restored effectType.
            if (builder != null && savedInstanceState == null) {
                awaitingResult = true;
                startActivityForResult(builder.createIntent(this, inputPath, totalDuration), 100);
            }
        } else finish();
    }

    /**
     * Stores the two fields that onCreate reads back, so the result decoding and the
     * close-on-cancel behavior survive recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("effectType", effectType);
        outState.putBoolean("awaitingResult", awaitingResult);
    }

    /**
     * Starts the editor for a code picked from the list. effectType changes only for a known code,
     * so an unknown code leaves the previous value and launches nothing. awaitingResult is not set
     * here, so cancelling this editor returns to the list.
     */
    public void startEffect(int effect) {
        EffectIntentBase builder = null;
        if (effect == 1) {
            effectType = effect;
            builder = AudioTrimIntent.fromBundle(getIntent().getExtras());
        } else if (effect == 6) {
            effectType = effect;
            builder = FadeEffectIntent.fromBundle(getIntent().getExtras());
        } else if (effect == 5) {
            effectType = effect;
            builder = DelayEffectIntent.fromBundle(getIntent().getExtras());
        } else if (effect == 4) {
            effectType = effect;
            builder = SpeedEffectIntent.fromBundle(getIntent().getExtras());
        } else if (effect == 3) {
            effectType = effect;
            builder = AmplifyEffectIntent.fromBundle(getIntent().getExtras());
        } else if (effect == 13) {
            effectType = effect;
            builder = EqualizeEffectIntent.fromBundle(getIntent().getExtras());
        } else if (effect == 2) {
            effectType = effect;
            builder = EchoEffectIntent.fromBundle(getIntent().getExtras());
        } else if (effect == 11) {
            effectType = effect;
            builder = ChorusEffectIntent.fromBundle(getIntent().getExtras());
        } else if (effect == 12) {
            effectType = effect;
            builder = FlangeEffectIntent.fromBundle(getIntent().getExtras());
        } else if (effect == 7) {
            effectType = effect;
            builder = PitchEffectIntent.fromBundle(getIntent().getExtras());
        } else if (effect == 8) {
            effectType = effect;
            builder = BassEffectIntent.fromBundle(getIntent().getExtras());
        } else if (effect == 9) {
            effectType = effect;
            builder = TrebleEffectIntent.fromBundle(getIntent().getExtras());
        } else if (effect == 10) {
            effectType = effect;
            builder = EarwaxEffectIntent.fromBundle(getIntent().getExtras());
        }
        // Uses the same request code 100 as the direct launch, so both paths share one result
        // handler.
        if (builder != null) {
            startActivityForResult(builder.createIntent(this, inputPath, totalDuration), 100);
        }
    }

    /**
     * Converts the editor's result extras into a JSON object keyed by effect type. If the result
     * is RESULT_OK with data, it sets a result and always finishes. Otherwise it finishes only
     * when the editor was launched directly, and in list mode it returns so the user can pick
     * again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or an OK result without data, skips the JSON step entirely. In
        // direct mode it then reaches finish() with no result set.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            // Any JSONException inside a block replaces the object with an empty one, so whatever
            // that block had gathered, including "enabled", is dropped. An object left empty
            // produces RESULT_CANCELED below.
            JSONObject jsonObject = new JSONObject();
            try {
                // "enabled" defaults to true when the editor sends no flag. It is added before the
                // switch, so an effectType with no case, such as -1, still yields RESULT_OK
                // carrying only this key.
                jsonObject.put("enabled", data.getBooleanExtra("EXTRA_ENABLED", true));
            } catch (JSONException e) { jsonObject = new JSONObject();}
            // Keys are specific to each effect, and numeric extras use -1 (0 or false for fade) as
            // their default when missing. Android's JSONObject.put removes a key when given a null
            // value, so an absent unit string leaves its key out of the output.
            switch (effectType) {
                case 1:
                    // Trim reports an offset and a length; the end value is derived from them.
                    long startOffset = data.getLongExtra("EXTRA_START_POS", -1);
                    long duration = data.getLongExtra("EXTRA_DURATION", -1);
                    String trimFile;
                    trimFile = FileUtils.getPath(this, data.getData());
                    try {
                        jsonObject.put("effect", "trim");
                        jsonObject.put("duration", duration);
                        jsonObject.put("start", startOffset);
                        // End is start plus length, for example start 1500 with duration 3000
                        // gives end 4500. If both extras are missing the -1 defaults produce end
                        // -2.
                        jsonObject.put("end", startOffset + duration);
                        jsonObject.put("trimPath", trimFile);
                    } catch (JSONException e) {jsonObject = new JSONObject();}
                    break;
                case 2:
                    // Echo reads delay and decay as floats under the shared EXTRA_DELAY and
                    // EXTRA_DECAY_FACTOR keys, but takes its unit from an echo-specific key.
                    float delay = data.getFloatExtra("EXTRA_DELAY", -1);
                    float decayFactor = data.getFloatExtra("EXTRA_DECAY_FACTOR", -1);
                    String delayUnit = data.getStringExtra("EXTRA_ECHO_DELAY_UNIT");
                    try {
                        jsonObject.put("effect", "echo");
                        jsonObject.put("delay_unit", delayUnit);
                        jsonObject.put("delay", delay);
                        jsonObject.put("decay", decayFactor);
                    } catch (JSONException e) {jsonObject = new JSONObject();}
                    break;
                case 11:
                    // Chorus reuses the delay, decay, depth and rate keys and adds its own delay
                    // and rate unit keys.
                    float cDelay = data.getFloatExtra("EXTRA_DELAY", -1);
                    float cDecay = data.getFloatExtra("EXTRA_DECAY_FACTOR", -1);
                    float cDepth = data.getFloatExtra("EXTRA_DEPTH", -1);
                    float cRate = data.getFloatExtra("EXTRA_RATE", -1);
                    String cDelayUnit = data.getStringExtra("EXTRA_CHORUS_DELAY_UNIT");
                    String cRateUnit = data.getStringExtra("EXTRA_CHORUS_RATE_UNIT");
                    try {
                        jsonObject.put("effect", "chorus");
                        jsonObject.put("delay_unit", cDelayUnit);
                        jsonObject.put("rate_unit", cRateUnit);
                        jsonObject.put("delay", cDelay);
                        jsonObject.put("decay", cDecay);
                        jsonObject.put("depth", cDepth);
                        jsonObject.put("rate", cRate);
                    } catch (JSONException e) {jsonObject = new JSONObject();}
                    break;
                case 3:
                    // The -1 fallback cannot serve as a marker for a missing value here, since -1
                    // could be a real amplify value. The hasExtra check below decides instead.
                    float amplify = data.getFloatExtra("EXTRA_AMPLIFY", -1);
                    String amplifyUnit = data.getStringExtra("EXTRA_AMPLIFY_UNIT");
                    // Without an amplify extra no effect fields are added, and only "enabled" is
                    // returned.
                    if (data.hasExtra("EXTRA_AMPLIFY")) {
                        try {
                            jsonObject.put("effect", "amplify");
                            jsonObject.put("amplify_unit", amplifyUnit);
                            jsonObject.put("amplify", amplify);
                        } catch (JSONException e) {jsonObject = new JSONObject();}
                    }
                    break;
                case 4:
                    // Speed is read as an int, so a float extra under this key would not be picked
                    // up and would leave the -1 default.
                    int speed = data.getIntExtra("EXTRA_SPEED", -1);
                    String speedUnit = data.getStringExtra("EXTRA_SPEED_UNIT");
                    // -1 means the speed extra was absent, so only "enabled" is returned.
                    if (speed != -1) {
                        try {
                            jsonObject.put("effect", "speed");
                            jsonObject.put("speed_unit", speedUnit);
                            jsonObject.put("speed", speed);
                        } catch (JSONException e) {jsonObject = new JSONObject();}
                    }
                    break;
                case 7:
                    // Pitch stores the target frequency under "pitch", and the main frequency next
                    // to it, each with -1 when missing.
                    float frequency = data.getFloatExtra("EXTRA_PITCH_FREQUENCY", -1);
                    float main_frequency = data.getFloatExtra("EXTRA_PITCH_MAIN_FREQUENCY", -1);
                    String frequencyUnit = data.getStringExtra("EXTRA_FREQUENCY_UNIT");
                    try {
                        jsonObject.put("effect", "pitch");
                        jsonObject.put("pitch_frequency_unit", frequencyUnit);
                        jsonObject.put("pitch_main_frequency", main_frequency);
                        jsonObject.put("pitch", frequency);
                    } catch (JSONException e) {jsonObject = new JSONObject();}
                    break;
                case 12:
                    // Flanger mixes floats (delay, depth, rate) and ints (feedback, mix, phase),
                    // plus string interp and shape values, and all of them are written as they
                    // were read.
                    float fDelay = data.getFloatExtra("EXTRA_DELAY", -1);
                    float fDepth = data.getFloatExtra("EXTRA_DEPTH", -1);
                    int fFeedback = data.getIntExtra("EXTRA_FEEDBACK", -1);
                    int fMix = data.getIntExtra("EXTRA_MIX", -1);
                    float fRate = data.getFloatExtra("EXTRA_RATE", -1);
                    int fPhase = data.getIntExtra("EXTRA_PHASE", -1);
                    String fInterp = data.getStringExtra("EXTRA_INTERP");
                    String fShape = data.getStringExtra("EXTRA_SHAPE");
                    String fDelayUnit = data.getStringExtra("EXTRA_FLANGER_DELAY_UNIT");
                    String fFeedbackUnit = data.getStringExtra("EXTRA_FLANGER_FEEDBACK_UNIT");
                    String fRateUnit = data.getStringExtra("EXTRA_FLANGER_RATE_UNIT");
                    try {
                        jsonObject.put("effect", "flanger");
                        jsonObject.put("delay_unit", fDelayUnit);
                        jsonObject.put("rate_unit", fRateUnit);
                        jsonObject.put("feedback_unit", fFeedbackUnit);
                        jsonObject.put("delay", fDelay);
                        jsonObject.put("depth", fDepth);
                        jsonObject.put("feedback", fFeedback);
                        jsonObject.put("mix", fMix);
                        jsonObject.put("rate", fRate);
                        jsonObject.put("phase", fPhase);
                        jsonObject.put("interp", fInterp);
                        jsonObject.put("shape", fShape);
                    } catch (JSONException e) {jsonObject = new JSONObject();}
                    break;
                case 9:
                    // Treble gain and frequency are read as ints; the width type key it writes is
                    // the same one bass uses.
                    int treble = data.getIntExtra("EXTRA_TREBLE_GAIN", -1);
                    int trFrequency = data.getIntExtra("EXTRA_TREBLE_FREQUENCY", -1);
                    String trWidthType = data.getStringExtra("EXTRA_TREBLE_WIDTH_TYPE");
                    String trGainUnit = data.getStringExtra("EXTRA_TREBLE_GAIN_UNIT");
                    String trFrequencyUnit = data.getStringExtra("EXTRA_TREBLE_FREQUENCY_UNIT");
                    try {
                        jsonObject.put("effect", "treble");
                        jsonObject.put("treble_gain_unit", trGainUnit);
                        jsonObject.put("treble_frequency_unit", trFrequencyUnit);
                        jsonObject.put("width_type", trWidthType);
                        jsonObject.put("treble_frequency", trFrequency);
                        jsonObject.put("treble_gain", treble);
                    } catch (JSONException e) {jsonObject = new JSONObject();}
                    break;
                case 8:
                    // Bass writes the same set of keys as treble, under bass-prefixed names, apart
                    // from the shared "width_type".
                    int bass = data.getIntExtra("EXTRA_BASS_GAIN", -1);
                    int bFrequency = data.getIntExtra("EXTRA_BASS_FREQUENCY", -1);
                    String bWidthType = data.getStringExtra("EXTRA_BASS_WIDTH_TYPE");
                    String bGainUnit = data.getStringExtra("EXTRA_BASS_GAIN_UNIT");
                    String bFrequencyUnit = data.getStringExtra("EXTRA_BASS_FREQUENCY_UNIT");
                    try {
                        jsonObject.put("effect", "bass");
                        jsonObject.put("bass_gain_unit", bGainUnit);
                        jsonObject.put("width_type", bWidthType);
                        jsonObject.put("bass_frequency", bFrequency);
                        jsonObject.put("bass_frequency_unit", bFrequencyUnit);
                        jsonObject.put("bass_gain", bass);
                    } catch (JSONException e) {jsonObject = new JSONObject();}
                    break;
                case 6:
                    // Both fade directions are always written. A direction that is switched off
                    // still reports its duration, which is 0 when missing.
                    boolean fadeIn = data.getBooleanExtra("EXTRA_FADE_IN", false);
                    boolean fadeOut = data.getBooleanExtra("EXTRA_FADE_OUT", false);
                    int fadeInDuration = data.getIntExtra("EXTRA_FADE_IN_DURATION", 0);
                    int fadeOutDuration = data.getIntExtra("EXTRA_FADE_OUT_DURATION", 0);
                    String fadeUnit = data.getStringExtra("EXTRA_FADE_DURATION_UNIT");
                    try {
                        jsonObject.put("effect", "fade");
                        jsonObject.put("duration_unit", fadeUnit);
                        jsonObject.put("fade_in", fadeIn);
                        jsonObject.put("fade_out", fadeOut);
                        jsonObject.put("fadein_duration", fadeInDuration);
                        jsonObject.put("fadeout_duration", fadeOutDuration);
                    } catch (JSONException e) {jsonObject = new JSONObject();}
                    break;
                case 10:
                    try {
                        jsonObject.put("effect", "earwax");
                    } catch (JSONException e) {jsonObject = new JSONObject();}
                    break;
                case 5:
                    // The channel count defaults to 1 and sets how many per-channel delays are
                    // copied.
                    int channelsCount = data.getIntExtra("EXTRA_NUM_CHANNELS", 1);
                    String dDelayUnit = data.getStringExtra("EXTRA_DELAY_UNIT");
                    float[] dDelays = data.getFloatArrayExtra("EXTRA_DELAYS");
                    try {
                        jsonObject.put("effect", "delay");
                        jsonObject.put("delay_unit", dDelayUnit);
                        jsonObject.put("channels_count", channelsCount);
                        // Without a delays array only the unit and channel count are written and
                        // the "delays" key is left out.
                        if (dDelays != null) {
                            JSONArray delaysArray = new JSONArray();
                            // Copies at most channelsCount entries and never reads past the array.
                            // With a count of 2 and delays [0.5, 0.7, 0.9] the output is [0.5,
                            // 0.7]; with a count of 3 and [0.5] it is [0.5]. Indexes rise one at a
                            // time, so the JSON array has no gaps.
                            for (int i = 0; i < channelsCount; i++) {
                                if (i < dDelays.length)
                                    delaysArray.put(i, dDelays[i]);
                            }
                            jsonObject.put("delays", delaysArray);
                        }
                    } catch (JSONException e) {jsonObject = new JSONObject();}
                    break;
                case 13:
                    // A null string leaves only "enabled" in the object, so the result is still
                    // OK.
                    String eqData = data.getStringExtra("EXTRA_DATA_JSON");
                    if (eqData != null) {
                        try {
                            jsonObject.put("effect", "equalize");
                            // Text that does not parse raises JSONException, which empties the
                            // object and leads to RESULT_CANCELED.
                            JSONObject eq = new JSONObject(eqData);
                            // Every top-level key of the editor's JSON is copied flat into the
                            // result. A key named "effect" or "enabled" in that JSON replaces the
                            // value already set.
                            Iterator it = eq.keys();
                            while (it.hasNext()) {
                                String key = (String)it.next();
                                jsonObject.put(key, eq.get(key));
                            }
                        } catch (JSONException e) {jsonObject = new JSONObject();}
                    }
                    break;
            }
            // The effect settings are handed back as JSON in the result's data URI.
            if (jsonObject.length() > 0) {
                // The same JSON text is written to the debug log and then parsed into the Uri that
                // carries it back.
                String returnData = jsonObject.toString();
                DebugLog.log("returnData:", returnData);
                Intent intent = new Intent();
                intent.setData(Uri.parse(returnData));
                setResult(Activity.RESULT_OK, intent);
            } else setResult(Activity.RESULT_CANCELED);
        } else if (!awaitingResult) return;
        // Reached after any OK result with data, and after a cancelled or data-less result only
        // when the editor was launched directly.
        finish();
    }

    /**
     * Sends list taps to startEffect using the entry's code; a null holder is ignored.
     */
    private class EffectClickListener implements EffectsList.OnEffectClickListener {
        @Override
        public void onEffectClick(TripleHolder holder) {
            if (holder != null) {
                startEffect(holder.code);
            }
        }
    }

    /**
     * Fluent builder for the intent that starts this activity. Each with* call merges one effect's
     * argument bundle into a single shared extras bundle, which build() finally completes with the
     * path, duration, view mode, optional effect code and filter.
     */
    public static class IntentBuilder {
        private Context context;
        private String inputPath;
        private int effect = -1;
        private int viewMode = 0;
        private long totalDuration;
        private Bundle extras;
        /**
         * Raw lists written as the shown or hidden filter extras. build() writes the shown list
         * when it is non-empty and otherwise the hidden list.
         */
        private ArrayList shownEffects = new ArrayList();
        private ArrayList hiddenEffects = new ArrayList();

        /**
         * Private, so instances come only from of(); the context and path are checked in build(),
         * not here.
         */
        private IntentBuilder(Context context, String inputPath, long totalDuration) {
            this.context = context;
            this.inputPath = inputPath;
            this.totalDuration = totalDuration;
        }

        public static IntentBuilder of(Context context, String inputPath, long totalDuration) {
            return new IntentBuilder(context, inputPath, totalDuration);
        }

        /**
         * The lazily created shared bundle lets several effects be configured in one launch.
         * Bundle.putAll overwrites keys that are already present, so when two effect builders use
         * the same key, the one called later wins.
         */
        public IntentBuilder withChorus(boolean enabled, float delay, float depth, float rate, float decay_factor) {
            if (extras == null) extras = new Bundle();
            Bundle b = ChorusEffectIntent.ChorusEffectBuilder.create().setEnabled(enabled).setDelay(delay).setRate(rate).setDepth(depth).setDecayFactor(decay_factor).getArgs();
            extras.putAll(b);
            return this;
        }

        public IntentBuilder withFade(boolean enabled, boolean fadeIn, int durationIn, boolean fadeOut, int durationOut) {
            if (extras == null) extras = new Bundle();
            Bundle b = FadeEffectIntent.FadeEffectBuilder.create().setEnabled(enabled).setFadeIn(fadeIn, durationIn).setFadeOut(fadeOut, durationOut).getArgs();
            extras.putAll(b);
            return this;
        }

        public IntentBuilder withEarwax(boolean enabled) {
            if (extras == null) extras = new Bundle();
            Bundle b = EarwaxEffectIntent.EarwaxEffectBuilder.create().setEnabled(enabled).getArgs();
            extras.putAll(b);
            return this;
        }

        public IntentBuilder withEcho(boolean enabled, float delay, float decay_factor) {
            if (extras == null) extras = new Bundle();
            Bundle b = EchoEffectIntent.EchoEffectBuilder.create().setEnabled(enabled).setDelay(delay).setDecayFactor(decay_factor).getArgs();
            extras.putAll(b);
            return this;
        }

        public IntentBuilder withSpeed(boolean enabled, int value) {
            if (extras == null) extras = new Bundle();
            Bundle b = SpeedEffectIntent.SpeedEffectBuilder.create().setEnabled(enabled).setSpeed(value).getArgs();
            extras.putAll(b);
            return this;
        }

        public IntentBuilder withTreble(boolean enabled, int treble) {
            if (extras == null) extras = new Bundle();
            Bundle b = TrebleEffectIntent.TrebleEffectBuilder.create().setEnabled(enabled).setTreble(treble).getArgs();
            extras.putAll(b);
            return this;
        }

        public IntentBuilder withAmplify(boolean enabled, float amplify) {
            if (extras == null) extras = new Bundle();
            Bundle b = AmplifyEffectIntent.AmplifyEffectBuilder.create().setEnabled(enabled).setAmplifyValue(amplify).getArgs();
            extras.putAll(b);
            return this;
        }

        public IntentBuilder withEqualize(boolean enabled, float maxFrequency, String json, float gain, float[] values) {
            if (extras == null) extras = new Bundle();
            Bundle b = EqualizeEffectIntent.EqualizeEffectBuilder.create().setEnabled(enabled)
                    .setMaxFrequency(maxFrequency)
                    .setEqualization(json, gain, values)
                    .getArgs();
            extras.putAll(b);
            return this;
        }

        public IntentBuilder withPitch(boolean enabled, float frequency, float mainFrequency) {
            if (extras == null) extras = new Bundle();
            Bundle b = PitchEffectIntent.PitchEffectBuilder.create().setMainFrequency(mainFrequency).setFrequency(frequency).setEnabled(enabled).getArgs();
            extras.putAll(b);
            return this;
        }

        /**
         * Fails fast on a null context or path, since onCreate would finish at once without a
         * path. It can be called more than once and reuses the same extras bundle each time.
         */
        public Intent build() {
            if (context == null) throw new IllegalArgumentException("AudioEffects.IntentBuilder: mContext = null");
            if (inputPath == null) throw new IllegalArgumentException("AudioEffects.IntentBuilder: mInputPath = null");
            Intent intent = new Intent(context, AudioEffects.class);
            // Covers the case where no with* method was called, so the launch keys still have a
            // bundle to go into.
            if (extras == null) extras = new Bundle();
            // The code is written only when it was set, so onCreate's own -1 default applies and
            // the plain list is shown.
            if (effect != -1) extras.putInt("ARG_EFFECT", effect);
            extras.putString("ARG_PATH", inputPath);
            extras.putLong("ARG_TOTAL_DURATION", totalDuration);
            extras.putInt("ARG_VIEW_MODE", viewMode);
            // Only one filter is ever written, and a shown list wins, which matches the priority
            // onCreate applies when reading.
            if (!shownEffects.isEmpty())
                extras.putIntegerArrayList("ARG_SHOWN_EFFECTS", shownEffects);
            else if (!hiddenEffects.isEmpty())
                extras.putIntegerArrayList("ARG_HIDDEN_EFFECTS", hiddenEffects);
            return intent.putExtras(extras);
        }

        /**
         * Preselects an effect code from 1 to 13, so onCreate opens that editor directly instead
         * of waiting for a tap.
         */
        public IntentBuilder setEffect(int effect) {
            this.effect = effect;
            return this;
        }

        /**
         * The varargs values are handed unchanged to the delay builder as per-channel defaults,
         * next to the channel count.
         */
        public IntentBuilder withDelay(boolean enabled, int channelsCount, float ... registry) {
            if (extras == null) extras = new Bundle();
            Bundle b = DelayEffectIntent.DelayEffectBuilder.create().setEnabled(enabled).setChannelDefaults(channelsCount, registry).getArgs();
            extras.putAll(b);
            return this;
        }

        /**
         * The value is passed to EffectsList.setViewType as is; 0 is used when this is not called.
         */
        public IntentBuilder setViewMode(int viewMode) {
            this.viewMode = viewMode;
            return this;
        }

        public IntentBuilder withFlanger(boolean enabled, float delay, float depth, int feedback, int mix, float rate, int phase) {
            if (extras == null) extras = new Bundle();
            Bundle b = FlangeEffectIntent.FlangeEffectBuilder.create().setEnabled(enabled).setDelay(delay).setDepth(depth).setFeedback(feedback).setMix(mix).setRate(rate).setPhase(phase).getArgs();
            extras.putAll(b);
            return this;
        }

        public IntentBuilder withBass(boolean enabled, int strength) {
            if (extras == null) extras = new Bundle();
            Bundle b = BassEffectIntent.BassEffectBuilder.create().setEnabled(enabled).setStrength(strength).getArgs();
            extras.putAll(b);
            return this;
        }

        /**
         * Merges trim arguments built from the start and end offsets and the two string arguments
         * into the shared bundle.
         */
        public IntentBuilder withTrim(int start, int end, String songTitle, String speed) {
            if (extras == null) extras = new Bundle();
            Bundle b = AudioTrimIntent.AudioTrimBuilder.create().setStartOffset(start).setEndOffset(end).setFilePath(songTitle).setSaveDir(speed).getArgs();
            extras.putAll(b);
            return this;
        }
    }
}
