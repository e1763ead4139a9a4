/*
 * Connects ten view fields of VideoAudioChanger to views in its inflated layout and clears them
 * again. The constructor looks up each id and casts it to the field's type; unbind nulls the same
 * ten fields and can run only once.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galvolix.envideoview.EnVideoView;
import com.lannoza.audiovideoeditor.R;

import butterknife.internal.Utils;

public class VideoAudioChanger_ViewBinding implements Unbinder {
    private VideoAudioChanger target;

    /**
     * Every lookup is required: a missing id or a view of another type makes binding fail, so each
     * field is non-null once the constructor returns. Three fields are typed LinearLayout, so
     * changing those views in the layout to another class breaks binding.
     */
    public VideoAudioChanger_ViewBinding(VideoAudioChanger target, View view) {
        this.target = target;
        target.mEnVideoView = Utils.findRequiredViewAsType(view, R.id.layout_surface_view, "field 'mEnVideoView'", EnVideoView.class);
        target.mRadioGroup = Utils.findRequiredViewAsType(view, R.id.options, "field 'mRadioGroup'", RadioGroup.class);
        target.mSelectAudio = Utils.findRequiredViewAsType(view, R.id.select_file_container, "field 'mSelectAudio'", LinearLayout.class);
        target.mTxtAudioFileName = Utils.findRequiredViewAsType(view, R.id.tv_audio_name, "field 'mTxtAudioFileName'", TextView.class);
        target.mBtnSelectAudio = Utils.findRequiredViewAsType(view, R.id.btn_fetch_audio, "field 'mBtnSelectAudio'", Button.class);
        target.mChangeOutSettings = Utils.findRequiredViewAsType(view, R.id.change_settings_btn, "field 'mChangeOutSettings'", Button.class);
        target.mRepeatAudioToggle = Utils.findRequiredViewAsType(view, R.id.repeat_toggle, "field 'mRepeatAudioToggle'", LinearLayout.class);
        target.mRepeatAudioCheckBox = Utils.findRequiredViewAsType(view, R.id.checkbox, "field 'mRepeatAudioCheckBox'", CheckBox.class);
        target.mAudioVolumeControl = Utils.findRequiredViewAsType(view, R.id.audio_volume_control, "field 'mAudioVolumeControl'", LinearLayout.class);
        target.mAudioVolumeControlBtn = Utils.findRequiredViewAsType(view, R.id.change_audio_volume_btn, "field 'mAudioVolumeControlBtn'", Button.class);
    }

    @Override
    public void unbind() {
        // Reading and clearing target first makes a second unbind throw IllegalStateException
        // instead of touching the activity again.
        VideoAudioChanger target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity must not use these fields, since each one is null.
        target.mEnVideoView = null;
        target.mRadioGroup = null;
        target.mSelectAudio = null;
        target.mTxtAudioFileName = null;
        target.mBtnSelectAudio = null;
        target.mChangeOutSettings = null;
        target.mRepeatAudioToggle = null;
        target.mRepeatAudioCheckBox = null;
        target.mAudioVolumeControl = null;
        target.mAudioVolumeControlBtn = null;
    }
}
