/*
 * Shows the saved preset names for one effect and returns the one the user taps. The effect name
 * comes in through createIntent and selects which names PresetStore lists. Tapping a row puts that
 * name into the result Intent's data, sets RESULT_OK and finishes. Each row's delete button asks
 * for confirmation and then removes the preset from the store and the list. A successful delete
 * sets EXTRA_SHOULD_SYNC on the same result Intent, so the caller sees the flag even after a
 * cancel, and onSaveInstanceState keeps that flag across recreation.
 */
package com.galvolix.audioeffects.effects.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import res.IdRes;
import res.LayoutIds;
import res.StringRes;

import app.main.MainToolbarActivity;

import app.equalizer.PresetStore;

import java.util.List;

public class PresetsActivity extends MainToolbarActivity {
	String effectName;
	/**
	 * Built once in onCreate and shared by the cancel result, the pick result and the delete
	 * handler, so the sync flag set by a delete rides along with whichever result is returned.
	 */
	Intent resultIntent;

	public static Intent createIntent(Context context, String effect) {
		return new Intent(context, PresetsActivity.class)
						   .putExtra("ARG_EFFECT", effect);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.presets_layout);

		resultIntent = new Intent();
		if (savedInstanceState != null && savedInstanceState.getBoolean("EXTRA_SHOULD_SYNC", false))
			resultIntent.putExtra("EXTRA_SHOULD_SYNC", true);
		// Registered as CANCELED straight away so that leaving with Back still hands the caller
		// this Intent and any restored sync flag.
		setResult(RESULT_CANCELED, resultIntent);

		ListView listView = (ListView) findViewById(IdRes.presetList);
		effectName = getIntent().getStringExtra("ARG_EFFECT");

        String title;
        // Capitalises only the first letter, so "speed" becomes "Speed". A null name or one of 0
        // or 1 characters goes into the format unchanged.
        if (effectName != null && effectName.length() > 1) {
            title = Character.toUpperCase(effectName.charAt(0)) + effectName.substring(1);
            title = getString(StringRes.presetsTitleFormat, title);
        } else
            title = getString(StringRes.presetsTitleFormat, effectName);
        setToolbarTitle(title);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is the preset name string. The effect screens read it back with
				// getDataString when handling this result.
				resultIntent.setData(Uri.parse((String)parent.getAdapter().getItem(position)));
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});

		List<String> presets = PresetStore.getInstance(this).getPresetNames(effectName);

		ArrayAdapter<String> adapter = new PresetAdapter(this,
			LayoutIds.preset_item_layout, IdRes.presetName, presets);

		// The empty view is shown in place of the list when the store returned no names.
		listView.setEmptyView(findViewById(IdRes.emptyView));
		listView.setAdapter(adapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("EXTRA_SHOULD_SYNC", resultIntent.getBooleanExtra("EXTRA_SHOULD_SYNC", false));
	}

	class PresetAdapter extends ArrayAdapter<String> {
		PresetStore presetManager;

		public PresetAdapter(Context context, int resource, int textViewResourceId, List objects) {
			super(context, resource, textViewResourceId, objects);
			presetManager = PresetStore.getInstance(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The base adapter reuses or inflates the row and binds the name into the presetName
			// view. Rows are recycled, so the click listener is set again on every call to capture
			// the current position.
			View view = super.getView(position, convertView, parent);

			view.findViewById(IdRes.deleteButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

					Dialog dialog = builder.setTitle(PresetsActivity.this.getString(
						StringRes.deleteTitleFormat, getItem(position)))
												 .setMessage(StringRes.deleteMessage)
												 .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
														 public void onClick(DialogInterface dialog, int whichButton) {
															 // The name is read again when OK is pressed, not
															 // when the dialog opens.
															 String name = getItem(position);
															 // The row leaves the adapter only if the store
															 // reports success, so a failed delete leaves the
															 // list as it was.
															 if (presetManager.deletePreset(effectName, name)) {
																 remove(name);
																 Toast.makeText(getApplicationContext(), StringRes.presetDeleted,
																	 Toast.LENGTH_SHORT).show();
																 resultIntent.putExtra("EXTRA_SHOULD_SYNC", true);
															 } else {
																 Toast.makeText(getApplicationContext(), StringRes.presetDeleteFailed,
																	 Toast.LENGTH_SHORT).show();
															 }
														 }
													 })
												 .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
														 @Override
														 public void onClick(DialogInterface dialog, int which) {

														 }
													 })
												 .create();

					// No dialog is shown once the activity is finishing.
					if (!isFinishing())
						dialog.show();
				}
			});

			return view;
		}
	}
}
