package base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.galvolix.audioeffects.effects.activity.PresetsActivity;
import com.lannoza.audiovideoeditor.R;

import app.main.MainToolbarActivity;
import app.media2.MediaIntents;

import java.io.File;

/**
 * Base of the audio effect editors. Reads the input path and total duration from the intent,
 * gives each editor a preview output file, and runs the options menu: apply, presets, save as
 * preset and reset. The editors fill in the hooks.
 */
public abstract class BaseEffectActivity extends MainToolbarActivity {
    protected String inputPath;
    protected long totalDuration;
    protected File outputFile;
    private boolean isSetup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputPath = getIntent().getStringExtra("ARG_PATH");
        totalDuration = getIntent().getLongExtra("ARG_TOTAL_DURATION", 0);
        // The preview is rendered into the app's files, next to the trimmer's .effects/trim.
        File dir = new File(getFilesDir(), ".effects");
        dir.mkdirs();
        outputFile = new File(dir, "preview.wav");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setup();
    }

    /**
     * Finds the views and applies the intent once, after the editor has set its layout.
     */
    protected void setup() {
        if (isSetup) return;
        isSetup = true;
        initViews();
        applyIntent(getIntent());
    }

    /** The effect's key in the preset store. */
    protected abstract String getEffectName();

    protected abstract void applyIntent(Intent intent);

    protected abstract void initViews();

    /** Checks the name typed in the save-preset dialog. */
    protected abstract boolean isValidPath(String name);

    protected boolean isPresetNameTaken(String name) {
        return app.equalizer.PresetStore.getInstance(this).hasPreset(name, getEffectName());
    }

    /** Puts the settings into the result and finishes. */
    protected abstract void finishWithResult();

    protected abstract void resetToDefaults();

    protected abstract boolean saveAsPreset(String presetName);

    public abstract void onToggleEnableEffect(View view);

    @Override
    public boolean shouldCreateMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.effect_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_apply_effect) {
            finishWithResult();
            return true;
        } else if (id == R.id.action_load_preset) {
            startActivityForResult(PresetsActivity.createIntent(this, getEffectName()), 100);
            return true;
        } else if (id == R.id.action_save_preset) {
            showSavePresetDialog();
            return true;
        } else if (id == R.id.action_reset_effect) {
            resetToDefaults();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSavePresetDialog() {
        final EditText nameInput = new EditText(this);
        nameInput.setId(R.id.preset_name_input);
        nameInput.setSingleLine(true);
        nameInput.setHint(R.string.preset_name_hint);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.save_preset_title)
                .setView(nameInput)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPresetNameEntered(nameInput.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        if (!isFinishing())
            dialog.show();
    }

    private void onPresetNameEntered(final String name) {
        if (!isValidPath(name)) {
            MediaIntents.showToast(this, R.string.preset_name_invalid, false);
            return;
        }
        if (!isPresetNameTaken(name)) {
            saveAndReport(name);
            return;
        }
        // A stored preset of that name is replaced only when the user agrees.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.preset_replace_message, name))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveAndReport(name);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        if (!isFinishing())
            dialog.show();
    }

    private void saveAndReport(String name) {
        boolean saved = saveAsPreset(name);
        MediaIntents.showToast(this, saved ? R.string.preset_saved : R.string.preset_save_failed, false);
    }
}
