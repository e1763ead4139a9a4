/*
 * Fills the four @BindView fields of AudioTrackVolume from an inflated view and clears them again
 * on unbind. The constructor runs when ButterKnife.bind is called for that dialog. Each lookup
 * throws if the id is missing or the view has another type, so the layout must hold both seek bars
 * and both labels.
 */
package com.lannoza.audiovideoeditor.dialog;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lannoza.audiovideoeditor.R;

import butterknife.internal.Utils;

public class AudioTrackVolume_ViewBinding implements Unbinder
{
	private AudioTrackVolume target;

	public AudioTrackVolume_ViewBinding(AudioTrackVolume target, View source)
	{
		this.target = target;

		target.mMainAudioVolumeSeek = Utils.findRequiredViewAsType(source, R.id.main_audio_volume_seek, "field 'mMainAudioVolumeSeek'", SeekBar.class);
		target.mAddedAudioVolumeSeek = Utils.findRequiredViewAsType(source, R.id.added_audio_volume_seek, "field 'mAddedAudioVolumeSeek'", SeekBar.class);
		target.mMainAudioVolumePrecent = Utils.findRequiredViewAsType(source, R.id.main_audio_volume_progress_txt, "field 'mMainAudioVolumePrecent'", TextView.class);
		target.mAddedAudioVolumePrecent = Utils.findRequiredViewAsType(source, R.id.added_audio_volume_progress_txt, "field 'mAddedAudioVolumePrecent'", TextView.class);
	}

	@Override
	public void unbind()
	{
		AudioTrackVolume target = this.target;
		// The first unbind clears target, so a second call throws instead of clearing the fields
		// again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mMainAudioVolumeSeek = null;
		target.mAddedAudioVolumeSeek = null;
		target.mMainAudioVolumePrecent = null;
		target.mAddedAudioVolumePrecent = null;
	}
}
