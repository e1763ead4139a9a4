/*
 * Stores user presets per effect in one private SharedPreferences file, as a single JSON string
 * under the key "effects" that maps each effect name to an array of objects with preset_name and
 * data keys. Every read and write parses that whole string again, so nothing is cached between
 * calls. Writes rebuild the effect's array, put the whole string back and commit synchronously,
 * returning commit's result. Saving replaces entries by name, lookups scan the array in stored
 * order, and deleting drops the effect key once its array is empty.
 */
package app.equalizer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresetStore {

    final private SharedPreferences prefs;

    private static PresetStore instance;

    private PresetStore(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + ".PrefPresets", Context.MODE_PRIVATE);
    }

    public static PresetStore getInstance(Context context) {
        // Created lazily on the first call; later calls ignore their context argument and return
        // that first instance.
        if (instance == null) {
            instance = new PresetStore(context);
        }
        return instance;
    }

    public boolean savePreset(String effect, String presetName, JSONObject preset) {
        // Wraps one name in an immutable one-entry map so single saves take the batch path.
        Map m = Collections.singletonMap(presetName, preset);
        return savePresets(effect, m);
    }

    public boolean savePresets(String effect, Map presetMap) {

        // Rejects an empty effect name or an empty map without touching storage.
        if (TextUtils.isEmpty(effect) || presetMap == null || presetMap.isEmpty()) {
            return false;
        }

        Set presetNames = presetMap.keySet();

        String data = prefs.getString("effects", "");
        JSONObject effectsData;
        try {
            effectsData = new JSONObject(data);
        } catch (JSONException e) {
            // Missing or unparseable stored text starts from an empty object, so the write below
            // replaces whatever was stored with this effect's presets alone.
            effectsData = new JSONObject();
        }

        JSONArray presetsData;
        try {
            presetsData = effectsData.getJSONArray(effect);
        } catch (JSONException e) {
            presetsData = new JSONArray();
        }

        // drop stored presets that are replaced by the new ones
        JSONArray newPresetsData = new JSONArray();
        JSONObject obj;
        // Kept entries stay in order and replaced ones are dropped, so a re-saved preset moves to
        // the end: stored [A, B], saving A gives [B, A].
        for (int i = 0; i < presetsData.length(); i++) {
            obj = presetsData.optJSONObject(i);
            if (obj != null && !presetNames.contains(obj.optString("preset_name"))) {
                newPresetsData.put(obj);
            }
        }
        for (Object name : presetNames) {
            obj = new JSONObject();
            try {
                obj.put("preset_name", name);
                obj.put("data", presetMap.get(name));
                newPresetsData.put(obj);
            } catch (JSONException e) {
                // Returning here happens before anything is written, leaving stored presets
                // unchanged.
                return false;
            }
        }
        presetsData = newPresetsData;
        try {
            effectsData.put(effect, presetsData);
        } catch (JSONException e) {
            return false;
        }
        return prefs.edit().putString("effects", effectsData.toString()).commit();
    }

    /**
     * The argument order, name then effect, is the reverse of savePreset and deletePreset.
     */
    public boolean hasPreset(String presetName, String effect) {
        return getPreset(presetName, effect) != null;
    }

    /**
     * Returns the whole stored entry with its preset_name and data keys, not just the data; the
     * first match in stored order wins, and an empty argument, unparseable store or unknown effect
     * gives null.
     */
    public JSONObject getPreset(String presetName, String effect) {
        if (TextUtils.isEmpty(effect) || TextUtils.isEmpty(presetName)) {
            return null;
        }
        String data = prefs.getString("effects", "");
        JSONObject effectsData;
        try {
            effectsData = new JSONObject(data);
        } catch (JSONException e) {
            return null;
        }
        JSONArray presetsData;
        try {
            presetsData = effectsData.getJSONArray(effect);
        } catch (JSONException e) {
            return null;
        }
        JSONObject obj;
        for (int i = 0; i < presetsData.length(); i++) {
            obj = presetsData.optJSONObject(i);
            if (obj != null && TextUtils.equals(obj.optString("preset_name"), presetName)) {
                return obj;
            }
        }
        return null;
    }

    /**
     * Names come back in stored order; the early returns give an immutable empty list, while the
     * normal path gives a fresh ArrayList.
     */
    public List getPresetNames(String effect) {
        if (TextUtils.isEmpty(effect)) {
            return Collections.emptyList();
        }
        if (!prefs.contains("effects")) {
            return Collections.emptyList();
        }
        List presetNames = new ArrayList();
        String data = prefs.getString("effects", "");
        JSONObject effectsData;
        try {
            effectsData = new JSONObject(data);
        } catch (JSONException e) {
            return Collections.emptyList();
        }
        JSONArray presetsData;
        try {
            presetsData = effectsData.getJSONArray(effect);
        } catch (JSONException e) {
            return Collections.emptyList();
        }
        JSONObject obj;
        for (int i = 0; i < presetsData.length(); i++) {
            obj = presetsData.optJSONObject(i);
            if (obj != null) {
                try {
                    // An entry without a preset_name is skipped after its stack trace is printed.
                    presetNames.add(obj.getString("preset_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return presetNames;
    }

    /**
     * Returns true only when at least one matching entry was removed and the commit succeeded;
     * every entry with that name is removed, not just the first.
     */
    public boolean deletePreset(String effect, String presetName) {

        if (TextUtils.isEmpty(effect) || TextUtils.isEmpty(presetName)) {
            return false;
        }

        if (!prefs.contains("effects")) {
            return false;
        }

        String data = prefs.getString("effects", "");
        JSONArray presetsData;
        JSONObject effectsData;
        try {
            effectsData = new JSONObject(data);
            presetsData = effectsData.getJSONArray(effect);
        } catch (JSONException e) {
            return false;
        }

        // keep every preset except the one to delete
        JSONArray newPresetsData = new JSONArray();
        JSONObject obj;
        for (int i = 0; i < presetsData.length(); i++) {
            obj = presetsData.optJSONObject(i);
            if (obj != null && !TextUtils.equals(obj.optString("preset_name"), presetName)) {
                newPresetsData.put(obj);
            }
        }
        try {
            // a null value removes the effect entry when no presets remain
            effectsData.put(effect, newPresetsData.length() == 0 ? null : newPresetsData);
            // When nothing matched, the && short-circuits so the store is not rewritten.
            return newPresetsData.length() != presetsData.length() &&
                    prefs.edit().putString("effects", effectsData.toString()).commit();
        } catch (JSONException e) {
        }
        return false;
    }
}
