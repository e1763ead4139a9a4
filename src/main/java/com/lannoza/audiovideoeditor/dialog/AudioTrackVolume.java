/*
 * Shows a dialog that cannot be cancelled, with two seek bars from 0 to 100 for a main and an
 * added audio volume, each mirrored by a percent label. showDialog packs the starting volumes into
 * the arguments and shows the fragment under a fixed tag, after removing any earlier one.
 * onCreateDialog inflates and binds the views, and onActivityCreated then loads the arguments into
 * the bars. The shared fields mainVolume and addedVolume follow every move of a bar, Cancel sets
 * them back to the opening values, and callers read them through the getters.
 */
package com.lannoza.audiovideoeditor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lannoza.audiovideoeditor.R;

import java.util.Locale;

public class AudioTrackVolume extends DialogFragment {
	@BindView(R.id.main_audio_volume_seek)
	SeekBar mMainAudioVolumeSeek;
	@BindView(R.id.added_audio_volume_seek)
	SeekBar mAddedAudioVolumeSeek;
	@BindView(R.id.main_audio_volume_progress_txt)
	TextView mMainAudioVolumePrecent;
	@BindView(R.id.added_audio_volume_progress_txt)
	TextView mAddedAudioVolumePrecent;

	private static final String ARG_MAIN_AUDIO_VOLUME = "ARG_MAIN_AUDIO_VOLUME";
	private static final String ARG_ADDED_AUDIO_VOLUME = "ARG_ADDED_AUDIO_VOLUME";

	/**
	 * These hold the current picks and are kept in step by seekListener; the value 100 applies
	 * when no arguments exist.
	 */
	private int mainVolume;
	private int addedVolume;

	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// One listener serves both bars, so the view id decides which field and label change;
			// a progress of 40 gives the label "40%".
			switch (seekBar.getId())
			{
				case R.id.main_audio_volume_seek:
					mainVolume = progress;
					mMainAudioVolumePrecent.setText(String.format(Locale.US, "%d%%", progress));
					break;
				case R.id.added_audio_volume_seek:
					addedVolume = progress;
					mAddedAudioVolumePrecent.setText(String.format(Locale.US, "%d%%", progress));
					break;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{

		}
	};

	/**
	 * Finds a fragment already under the tag, then dismisses and removes it so that a second
	 * showDialog leaves only the new dialog on screen.
	 */
	private static void dismissExisting(FragmentManager manager, String filterName)
	{
		Fragment prev = manager.findFragmentByTag(filterName);
		if (prev != null)
		{
			((DialogFragment) prev).dismiss();
			manager.beginTransaction().remove(prev).commit();
		}
	}

	public static AudioTrackVolume showDialog(Activity context, int mainVolume, int addedVolume)
	{
		Bundle args = new Bundle();
		args.putInt(ARG_MAIN_AUDIO_VOLUME, mainVolume);
		args.putInt(ARG_ADDED_AUDIO_VOLUME, addedVolume);

		AudioTrackVolume fragment = new AudioTrackVolume();
		fragment.setArguments(args);
		FragmentManager manager = context.getFragmentManager();
		dismissExisting(manager, "AudioTrackVolume");
		// The back key and touches outside do not close the dialog, so only the OK and Cancel
		// buttons end it.
		fragment.setCancelable(false);
		fragment.show(manager, "AudioTrackVolume");
		return fragment;
	}

	/**
	 * Setting a bar to 100 also fires seekListener when its value changes, which rewrites the
	 * label; the fields are set directly for bars that already sit at 100. It uses the bound
	 * views, so it must be called after onCreateDialog has bound them.
	 */
	public void resetVolumes()
	{
		mainVolume = 100;
		addedVolume = 100;
		mMainAudioVolumeSeek.setProgress(100);
		mAddedAudioVolumeSeek.setProgress(addedVolume);
	}

	public int getAddedVolume() {
		return addedVolume;
	}

	public int getMainVolume() {
		return mainVolume;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The views were bound in onCreateDialog, which runs before this method. The max is fixed
		// at 100 before any progress is set, because setProgress clamps to that range.
		mAddedAudioVolumeSeek.setMax(100);
		mMainAudioVolumeSeek.setMax(100);
		mainVolume = 100;
		addedVolume = 100;
		Bundle a = getArguments();
		if (a != null)
		{
			mainVolume = a.getInt(ARG_MAIN_AUDIO_VOLUME, 100);
			addedVolume = a.getInt(ARG_ADDED_AUDIO_VOLUME, 100);
		}
		// The listener is attached before setProgress so that a bar that moves updates its field
		// and label through onProgressChanged.
		mAddedAudioVolumeSeek.setOnSeekBarChangeListener(seekListener);
		mMainAudioVolumeSeek.setOnSeekBarChangeListener(seekListener);
		mMainAudioVolumeSeek.setProgress(mainVolume);
		mAddedAudioVolumeSeek.setProgress(addedVolume);
		// setProgress calls the listener only when the value changes, so a volume of 0 on a fresh
		// bar would leave the label untouched; both labels are therefore written here directly.
		mMainAudioVolumePrecent.setText(String.format(Locale.US, "%d%%", mainVolume));
		mAddedAudioVolumePrecent.setText(String.format(Locale.US, "%d%%", addedVolume));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The layout is inflated with a null parent because the dialog window holds it;
		// ButterKnife then fills the @BindView fields from this view.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.audio_changer_audio_volume_control, null, false);
		ButterKnife.bind(this, view);
		return new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
			.setView(view)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{

				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Cancel restores the volumes the dialog was opened with
					Bundle a = getArguments();
					if (a != null)
					{
						mainVolume = a.getInt(ARG_MAIN_AUDIO_VOLUME, 100);
						addedVolume = a.getInt(ARG_ADDED_AUDIO_VOLUME, 100);
					}
				}
			})
			.create();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Window w = getDialog().getWindow();
		if (w != null)
		{
			// The dialog starts with the soft keyboard hidden and lets the window resize if a
			// keyboard appears.
			w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
	}
}
