/*
 * Hosts the equalizer screen, which edits a preamp gain and one gain per frequency band, plays a
 * filtered preview and returns the settings as JSON. applyIntent builds the band views, the preset
 * list and the spinner from the launch Intent, and it needs the views that initViews finds.
 * presetNames and presetMap are shared by the spinner, the listeners, preset saving and the
 * preset-manager result; each map value holds the preamp at index 0 and then one value per band.
 * Every change to the switch, the range, the preamp or any band runs updatePreview, which builds a
 * new FFmpeg command for the preview.
 */
package com.galvolix.audioeffects.effects.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;

import app.equalizer.DebugLog;
import app.equalizer.EqualizerPresets;
import app.equalizer.PresetStore;

import com.galvolix.audioeffects.audiopreview.AudioPreview;
import com.galvolix.audioeffects.effects.widget.EqualizeVerticalSeekBar;
import com.galvolix.audioeffects.effects.widget.EqualizerBandView;

import res.IdRes;
import res.LayoutIds;
import res.StringRes;

import base.BaseEffectActivity;

import ffmpeg.FFmpegCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EqualizeEffectActivity extends BaseEffectActivity {

    SwitchCompat enableSwitch;
    AppCompatSpinner spinner;
    LinearLayout bandsContainer;
    AudioPreview audioPreview;
    EqualizeVerticalSeekBar preampSeekBar;
    TextView gainLabel;

    /**
     * Display order of the spinner: built-in presets first, then stored or intent-supplied names,
     * with "New" kept last because the edit listeners select size() - 1 to mean "New".
     */
    private List presetNames;
    /**
     * Maps a preset name to its Float[] values: the preamp in dB at index 0, then the band gains
     * in the same order as the band views.
     */
    private HashMap presetMap;
    private float maxFrequency = 8000f;
    /**
     * Set when the user moves a control, or when the intent brings "New" with its own bands; it
     * stops applyPreset from overwriting those values with the zeros stored for "New".
     */
    private boolean customEdited = false;

    /**
     * Packs the extras that applyIntent reads back; presetBands is used only when its length
     * equals the band count, and gains outside -20..20 dB become 0.
     */
    public static Intent createIntent(Context context,
                                      String path,
                                      long totalDuration,
                                      float maxFrequency,
                                      String presetName,
                                      float[] presetBands,
                                      float loudnessGain,
                                      boolean shouldBeEnabled) {
        return new Intent(context, EqualizeEffectActivity.class)
                .putExtra("ARG_PATH", path)
                .putExtra("ARG_TOTAL_DURATION", totalDuration)
                .putExtra("ARG_MAX_FREQUENCY", maxFrequency)
                .putExtra("ARG_EQUALIZE_PRESET", presetName)
                .putExtra("ARG_EQUALIZE_BANDS", presetBands)
                .putExtra("ARG_EQUALIZE_PREAMP", loudnessGain)
                .putExtra("ARG_EQUALIZE_ENABLED", shouldBeEnabled);
    }

    /**
     * Every band change refreshes the preview, but only a user change switches the spinner to
     * "New" and keeps the edited values through customEdited.
     */
    private EqualizerBandView.OnBandChangedListener bandListener = new EqualizerBandView.OnBandChangedListener() {
        @Override
        public void onBandChanged(EqualizerBandView bandView, float value, boolean fromUser) {
            updatePreview();
            if (!fromUser) return;
            customEdited = true;
            spinner.setSelection(presetNames.size() - 1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_equalize);
        setTitle(StringRes.equalizeTitle);
    }

    @Override
    protected String getEffectName() {
        return "equalize";
    }

    @Override
    protected void applyIntent(Intent intent) {
        enableSwitch.setChecked(intent.getBooleanExtra("ARG_EQUALIZE_ENABLED", true));
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updatePreview();
            }
        });
        audioPreview.setOnRangeSeekChangeListner(new AudioPreview.RangeChangeListener() {
            @Override
            public void onRangeChanged(float start, float end) {
                updatePreview();
            }
        });
        audioPreview.setOnMediaPlayerInitiated(new AudioPreview.MediaInitListener() {
            @Override
            public void onInitialized(boolean success) {
                updatePreview();
            }
        });
        // Values under 20 Hz fall back to 8000, which keeps maxFrequency / 2 in buildPreviewTask
        // at a usable limit.
        maxFrequency = intent.getFloatExtra("ARG_MAX_FREQUENCY", 8000f);
        if (maxFrequency < 20f) {
            maxFrequency = 8000f;
        }
        // Child order matches the preset arrays: child i reads index i + 1, because index 0 holds
        // the preamp.
        bandsContainer.removeAllViews();
        Float[] bandFrequencies = EqualizerPresets.getBandFrequencies();
        for (Float bandFrequency : bandFrequencies) {
            EqualizerBandView bandView = new EqualizerBandView(this, bandFrequency);
            bandView.setListener(bandListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            bandsContainer.addView(bandView);
            bandView.setLayoutParams(params);
        }
        presetNames = new ArrayList(Arrays.asList(EqualizerPresets.getPresetNames()));
        presetMap = new HashMap();
        for (Object presetName : presetNames) {
            Float[] presetBands = EqualizerPresets.getPresetBands((String) presetName);
            presetMap.put(presetName, presetBands);
        }
        presetNames.add("New");
        // Eleven zeros: a 0 dB preamp followed by a flat zero for each band position.
        presetMap.put("New", new Float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f});
        String selectedPresetName = intent.getStringExtra("ARG_EQUALIZE_PRESET");
        // A name that is empty, or unknown both here and in PresetStore, becomes "New".
        if (TextUtils.isEmpty(selectedPresetName) ||
            !(presetNames.contains(selectedPresetName) || PresetStore.getInstance(this).hasPreset(selectedPresetName, "equalize"))
        ) {
            selectedPresetName = "New";
        }

        float preampValue = intent.getFloatExtra("ARG_EQUALIZE_PREAMP", 0f);
        if (preampValue < -20f || preampValue > 20f) {
            preampValue = 0f; // Default to 0 dB if out of range
        }
        float[] presetValues = intent.getFloatArrayExtra("ARG_EQUALIZE_BANDS");
        int selectedPresetIndex = presetNames.indexOf(presetNames.contains(selectedPresetName) ? selectedPresetName : "New");
        Float[] presetBandValues = null;
        // Intent band values are used only when there is exactly one per band. Otherwise the chosen
        // preset is shown, or "New" for a name found only in PresetStore.
        if (presetValues != null && presetValues.length == EqualizerPresets.getBandCount()) {
            // Builds the same layout as presetMap values, with the preamp first; for example,
            // intent bands {25, -3, ...} give {preamp, 0, -3, ...} because 25 dB is out of range.
            presetBandValues = new Float[presetValues.length + 1];
            presetBandValues[0] = preampValue;
            for (int i = 0; i < presetValues.length; i++) {
                float bandValue = presetValues[i];
                if (bandValue < -20f || bandValue > 20f) {
                    bandValue = 0f;
                }
                presetBandValues[i + 1] = bandValue;
            }
            if (!presetNames.contains(selectedPresetName)) {
                // Inserting at the index of "New" keeps "New" as the last entry.
                presetNames.add(presetNames.indexOf("New"), selectedPresetName);
            }
            // A name that already has values, such as a built-in preset, keeps them; only a new
            // name is stored with the intent's bands.
            if (!presetMap.containsKey(selectedPresetName)) {
                presetMap.put(selectedPresetName, presetBandValues);
            }
            // Marking "New" as edited makes the applyPreset call near the end keep the intent
            // bands instead of resetting them to zero.
            if (TextUtils.equals(selectedPresetName, "New")) {
                customEdited = true;
            }
            selectedPresetIndex = presetNames.indexOf(selectedPresetName);
        }

        // The adapter is created before the listener is attached, so this first selection is
        // applied by the explicit applyPreset call below.
        populateSpinner(-1);
        spinner.setSelection(selectedPresetIndex, false);
        // Only the "New" case with intent bands is written straight to the controls here; every
        // other case gets its values from applyPreset.
        if (customEdited && presetBandValues != null) {
            preampSeekBar.setProgress(EqualizerPresets.dbToIndex(presetBandValues[0]));
            gainLabel.setText(String.format(Locale.US, "%.1f dB", presetBandValues[0]));
            for (int i = 0; i < bandsContainer.getChildCount(); i++) {
                EqualizerBandView bandView = (EqualizerBandView) bandsContainer.getChildAt(i);
                bandView.setValue(presetBandValues[i + 1]);
            }
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedPreset = (String) spinner.getSelectedItem();
                applyPreset(selectedPreset);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        preampSeekBar.setMax(400);
        // Same pattern as bandListener, and the gain label is updated here only for user moves;
        // code that sets the preamp itself writes the label directly.
        preampSeekBar.setOnVerticalSeekBarChangeListener(new EqualizeVerticalSeekBar.VerticalSeekBarChangeListener() {
            @Override
            public void onProgressChanged(EqualizeVerticalSeekBar seekBar, int progress, boolean fromUser) {
                updatePreview();
                if (!fromUser) return;
                customEdited = true;
                spinner.setSelection(presetNames.size() - 1);
                gainLabel.setText(String.format(Locale.US, "%.1f dB", EqualizerPresets.indexToDb(progress)));
            }

            @Override
            public void onStartTrackingTouch(EqualizeVerticalSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(EqualizeVerticalSeekBar seekBar) {
            }
        });
        // Loads the selected preset into the controls. Setting the source last lets the
        // MediaInitListener above render the first preview with those values.
        applyPreset((String) presetNames.get(selectedPresetIndex));
        audioPreview.setSource(Uri.parse(inputPath), (int) totalDuration);
    }

    @Override
    protected void initViews() {
        enableSwitch = findViewById(IdRes.switchEnable);
        spinner = findViewById(IdRes.spinnerPresets);
        bandsContainer = findViewById(IdRes.bandsContainer);
        audioPreview = findViewById(IdRes.audioPreview);
        preampSeekBar = findViewById(IdRes.preampSeekBar);
        gainLabel = findViewById(IdRes.gainLabel);
    }

    @Override
    protected boolean isPresetNameTaken(String name) {
        for (Object presetKey : presetMap.keySet()) {
            if (TextUtils.equals((String) presetKey, name)) {
                return true;
            }
        }
        return PresetStore.getInstance(this).hasPreset(name, "equalize");
    }

    @Override
    protected boolean isValidPath(String name) {
        // Rejects empty names and names already shown in the spinner, "New" included.
        return !TextUtils.isEmpty(name) && !presetNames.contains(name);
    }

    @Override
    protected void finishWithResult() {
        // The result JSON looks like
        // {"gain_unit":"dB","band_unit":"Hz","preamp":p,"preset":name,"bands":{"1000.0":g,...}};
        // the band keys come from the float's string form.
        Intent returnData = new Intent();
        float preAmplificationGain = EqualizerPresets.indexToDb(preampSeekBar.getProgress());
        JSONObject equalizeSettings = new JSONObject();
        try {
            equalizeSettings.put("gain_unit", "dB");
            equalizeSettings.put("band_unit", "Hz");
            equalizeSettings.put("preamp", preAmplificationGain);
            // Uses the spinner position to look up the name, so it reports "New" after any manual
            // edit.
            equalizeSettings.put("preset", presetNames.get(spinner.getSelectedItemPosition()));
            JSONObject bandsJson = new JSONObject();
            for (int i = 0; i < bandsContainer.getChildCount(); i++) {
                EqualizerBandView bandView = (EqualizerBandView) bandsContainer.getChildAt(i);
                float band = bandView.getBand();
                float value = bandView.getBandValueIndB();
                bandsJson.put("" + band, value);
            }
            equalizeSettings.put("bands", bandsJson);

            returnData.putExtra("EXTRA_ENABLED", enableSwitch.isChecked());
            returnData.putExtra("EXTRA_DATA_JSON", equalizeSettings.toString());
        } catch (JSONException ignore) {
        }
        setResult(RESULT_OK, returnData);
        finish();
    }

    @Override
    protected void resetToDefaults() {
        customEdited = false;
        // Moving to position 0 lets the spinner listener apply the first preset. Selecting the
        // position that is already selected does not fire onItemSelected, so the else branch
        // writes the values itself.
        if (spinner.getSelectedItemPosition() != 0) {
            spinner.setSelection(0);
        } else {
            Float[] bands = (Float[]) presetMap.get(spinner.getItemAtPosition(spinner.getSelectedItemPosition()));
            preampSeekBar.setProgress(EqualizerPresets.dbToIndex(bands[0]));
            gainLabel.setText(String.format(Locale.US, "%.1f dB", bands[0]));
            for (int i = 0; i < bandsContainer.getChildCount(); i++) {
                EqualizerBandView bandView = (EqualizerBandView) bandsContainer.getChildAt(i);
                bandView.setValue(bands[i + 1]);
            }
            updatePreview();
        }
    }

    @Override
    protected boolean saveAsPreset(String presetName) {
        JSONObject presetJson = new JSONObject();
        // Collects values in the presetMap layout (preamp, then bands in view order) alongside the
        // JSON written to PresetStore.
        List presetValues = new ArrayList();
        float preAmplificationGain = EqualizerPresets.indexToDb(preampSeekBar.getProgress());
        presetValues.add(preAmplificationGain);
        try {
            presetJson.put("gain_unit", "dB");
            presetJson.put("band_unit", "Hz");
            presetJson.put("preamp", preAmplificationGain);
            JSONObject bandsJson = new JSONObject();
            for (int i = 0; i < bandsContainer.getChildCount(); i++) {
                EqualizerBandView bandView = (EqualizerBandView) bandsContainer.getChildAt(i);
                float band = bandView.getBand();
                float value = bandView.getBandValueIndB();
                bandsJson.put("" + band, value);
                presetValues.add(value);
            }
            presetJson.put("bands", bandsJson);
        } catch (JSONException e) {
            return false;
        }
        boolean success = PresetStore.getInstance(this).savePreset("equalize", presetName, presetJson);
        // The in-memory list and map change only after a successful store write; the new name goes
        // just before "New" and becomes the selection.
        if (success) {
            this.customEdited = false;
            this.presetNames.add(presetNames.indexOf("New"), presetName);
            this.presetMap.put(presetName, presetValues.toArray(new Float[presetValues.size()]));
            populateSpinner(this.presetNames.indexOf(presetName));
        }
        return success;
    }

    protected FFmpegCommand buildPreviewTask() {
        // The preview range is held in milliseconds and passed to atrim in seconds.
        float startSeek = audioPreview.getStartSeek() / 1000f;
        float endSeek = audioPreview.getEndSeek() / 1000f;
        String filter = "volume=" + EqualizerPresets.indexToDb(preampSeekBar.getProgress()) + "dB";
        String equalizerString = "";
        for (int i = 0; i < bandsContainer.getChildCount(); i++) {
            EqualizerBandView bandView = (EqualizerBandView) bandsContainer.getChildAt(i);
            float band = bandView.getBand();
            float value = bandView.getBandValueIndB();
            // only bands below half the maximum frequency are filtered
            if (band < (maxFrequency / 2f)) {
                // A comma is needed for every band after the first. If the first band is excluded,
                // the loop has already stopped, so the string never starts with a comma.
                if (i != 0) equalizerString += ",";
                equalizerString += "equalizer=" + String.format(Locale.US, "%.1f", band) + ":width_type=o:width=1:g=" + value;
            } else {
                break;
            }
        }
        // The chain becomes, for example, "atrim=1.0:5.0,volume=2.0dB,equalizer=...": the trim
        // comes first, then the preamp, then one octave-wide equalizer per band.
        if (!TextUtils.isEmpty(equalizerString)) {
            filter += ",";
        }
        filter += equalizerString;

        FFmpegCommand.FfmpegCommandBuilder equalizeBuilder = new FFmpegCommand.FfmpegCommandBuilder();
        equalizeBuilder.reset();
        equalizeBuilder.addOption("-i", inputPath);
        equalizeBuilder.addFlag("-vn");
        equalizeBuilder.addOption("-filter:a", "atrim=" + startSeek + ":" + endSeek + "," + filter);
        equalizeBuilder.setOutput(outputFile.getAbsolutePath(), true);

        return equalizeBuilder.build();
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
    protected void onDestroy() {
        super.onDestroy();
        audioPreview.release();
    }

    @Override
    public void onToggleEnableEffect(View view) {
        enableSwitch.toggle();
    }

    private void applyPreset(String preset) {
        // Every preset except an edited "New" overwrites all controls and clears customEdited; an
        // edited "New" keeps the user's values and only refreshes the preview.
        if (!TextUtils.equals(preset, "New") || !customEdited) {
            DebugLog.log("SetChecked= true", "onPresetSelected");
            Float[] bands = (Float[]) presetMap.get(preset);
            preampSeekBar.setProgress(EqualizerPresets.dbToIndex(bands[0]));
            gainLabel.setText(String.format(Locale.US, "%.1f dB", bands[0]));
            for (int i = 0; i < bandsContainer.getChildCount(); i++) {
                EqualizerBandView bandView = (EqualizerBandView) bandsContainer.getChildAt(i);
                bandView.setValue(bands[i + 1]);
            }
            this.customEdited = false;
        }
        updatePreview();
    }

    private void updatePreview() {
        // Turning the effect off resets the player instead of building a command, so the preview
        // never plays the disabled effect.
        if (!enableSwitch.isChecked()) {
            audioPreview.reset();
        } else {
            audioPreview.loadMedia(buildPreviewTask(), outputFile.getAbsolutePath(), false);
        }
    }

    /**
     * A new adapter is made on every call because presetNames can be replaced by a new list in
     * onActivityResult. A negative position leaves the selection to the caller.
     */
    private void populateSpinner(int position) {
        ArrayAdapter spinnerAdapter = new ArrayAdapter(this, LayoutIds.spinner_item, this.presetNames);
        spinner.setAdapter(spinnerAdapter);
        if (position >= 0) {
            spinner.setSelection(position, false);
        }
    }

    /**
     * Reads the "data" object with "preamp" and "bands", and returns the presetMap layout with the
     * preamp put at index 0. Band values follow the iteration order of the JSON keys. A missing
     * preset or malformed JSON gives null.
     */
    private Float[] loadStoredPreset(String name) {
        JSONObject presetData = PresetStore.getInstance(this).getPreset(name, "equalize");
        if (presetData == null) return null;
        try {
            JSONObject preset = presetData.getJSONObject("data");
            JSONObject bands = preset.getJSONObject("bands");
            List values = new ArrayList();
            Iterator<String> freqIterator = bands.keys();
            while (freqIterator.hasNext()) {
                values.add((float) bands.getDouble(freqIterator.next()));
            }
            values.add(0, (float) preset.getDouble("preamp"));
            return (Float[]) values.toArray(new Float[values.size()]);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is handled here, and only when result data is present.
        if (requestCode != 100) return;
        if (data == null) return;
        int newPresetIndex = -1;
        // Rebuilds the list from the first defaultCount built-in names plus the store's current
        // names, then moves "New" to the end.
        if (data.getBooleanExtra("EXTRA_SHOULD_SYNC", false)) {
            List existingPresetNames = PresetStore.getInstance(this).getPresetNames("equalize");
            int defaultCount = EqualizerPresets.getPresetNames().length;
            presetNames = new ArrayList(presetNames.subList(0, defaultCount));
            presetNames.addAll(existingPresetNames);
            presetNames.remove("New");
            presetNames.add("New");
            // Loads values for stored names that are not yet in the map, and drops any name whose
            // stored data cannot be read.
            for (Object name : existingPresetNames) {
                if (!presetMap.containsKey(name)) {
                    Float[] storedBands = loadStoredPreset((String) name);
                    if (storedBands != null) {
                        presetMap.put(name, storedBands);
                    } else {
                        presetNames.remove(name);
                    }
                }
            }
            String currentPresetName = (String) spinner.getSelectedItem();
            // Keeps the current selection if it survived the sync, otherwise selects position 0.
            newPresetIndex = presetNames.contains(currentPresetName) ? presetNames.indexOf(currentPresetName) : 0;
            // Iterates over a copy of the key set so that map entries can be removed during the
            // loop; this drops presets that were deleted from the store.
            List keys = new ArrayList(presetMap.keySet());
            for (Object key : keys) {
                if (!presetNames.contains((String) key)) {
                    presetMap.remove((String) key);
                }
            }
        }
        if (resultCode == RESULT_OK) {
            // The name of the preset to load comes back as the Intent's data string and is looked
            // up in PresetStore.
            String presetToLoad = data.getDataString();
            JSONObject presetData = PresetStore.getInstance(this).getPreset(presetToLoad, "equalize");
            if (presetData != null) {
                DebugLog.log("onLoadPreset", presetToLoad + "," + presetData.toString());
                try {
                    JSONObject preset = presetData.getJSONObject("data");
                    float preAmplificationGain = (float) preset.getDouble("preamp");
                    JSONObject bands = preset.getJSONObject("bands");
                    List values = new ArrayList();
                    Iterator<String> freqIterator = bands.keys();
                    while (freqIterator.hasNext()) {
                        String freqStr = freqIterator.next();
                        float value = (float) bands.getDouble(freqStr);
                        values.add(value);
                    }
                    values.add(0, preAmplificationGain);
                    // Replaces any cached values with the stored ones, so reloading an existing
                    // name picks up edits made in the manager.
                    presetMap.put(presetToLoad, values.toArray(new Float[values.size()]));
                    if (!presetNames.contains(presetToLoad)) {
                        presetNames.add(presetNames.indexOf("New"), presetToLoad);
                    }
                    newPresetIndex = presetNames.indexOf(presetToLoad);
                    // Cleared so that applyPreset overwrites the controls when the spinner reaches
                    // the loaded preset.
                    this.customEdited = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The spinner is rebuilt only when a sync or a successful load chose a position.
        if (newPresetIndex != -1) {
            populateSpinner(newPresetIndex);
        }
    }
}
