/*
 * Connects each view field of VideoTransExtAudMoreOpts to its view in a layout, and clears those
 * fields again. The constructor looks up every view by id in source, checks its type and stores it
 * on the target. unbind nulls the same eleven fields and drops the target.
 */
package com.lannoza.audiovideoeditor.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lannoza.audiovideoeditor.R;

import butterknife.internal.Utils;

public class VideoTransExtAudMoreOpts_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the bindings as cleared.
     */
    private VideoTransExtAudMoreOpts target;

    public VideoTransExtAudMoreOpts_ViewBinding(VideoTransExtAudMoreOpts target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type, and names the
        // field in the message, so a layout without one of these views fails here at binding time.
        target.mMainAudioVolumeContent = Utils.findRequiredViewAsType(source, R.id.main_audio_volume_content, "field 'mMainAudioVolumeContent'", LinearLayout.class);
        target.mIntervalContent = Utils.findRequiredViewAsType(source, R.id.interval_content, "field 'mIntervalContent'", LinearLayout.class);
        target.mMainAudioVolumeSeek = Utils.findRequiredViewAsType(source, R.id.main_audio_volume_seek, "field 'mMainAudioVolumeSeek'", SeekBar.class);
        target.mAddedAudioVolumeSeek = Utils.findRequiredViewAsType(source, R.id.added_audio_volume_seek, "field 'mAddedAudioVolumeSeek'", SeekBar.class);
        target.mMainAudioVolumePrecent = Utils.findRequiredViewAsType(source, R.id.main_audio_volume_progress_txt, "field 'mMainAudioVolumePrecent'", TextView.class);
        target.mAddedAudioVolumePrecent = Utils.findRequiredViewAsType(source, R.id.added_audio_volume_progress_txt, "field 'mAddedAudioVolumePrecent'", TextView.class);
        target.mRepeatAudio = Utils.findRequiredViewAsType(source, R.id.linear_repeat_audio, "field 'mRepeatAudio'", LinearLayout.class);
        target.mChkRepeatAudio = Utils.findRequiredViewAsType(source, R.id.chk_repeat_audio, "field 'mChkRepeatAudio'", CheckBox.class);
        target.mChangeInterval = Utils.findRequiredViewAsType(source, R.id.change_interval, "field 'mChangeInterval'", Button.class);
        target.mStartTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'mStartTime'", TextView.class);
        target.mEndTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'mEndTime'", TextView.class);
    }

    @Override
    public void unbind() {
        VideoTransExtAudMoreOpts target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the dialog's hold on the views after unbinding; the fields
        // must not be used after this.
        target.mMainAudioVolumeContent = null;
        target.mIntervalContent = null;
        target.mMainAudioVolumeSeek = null;
        target.mAddedAudioVolumeSeek = null;
        target.mMainAudioVolumePrecent = null;
        target.mAddedAudioVolumePrecent = null;
        target.mRepeatAudio = null;
        target.mChkRepeatAudio = null;
        target.mChangeInterval = null;
        target.mStartTime = null;
        target.mEndTime = null;
    }
}
