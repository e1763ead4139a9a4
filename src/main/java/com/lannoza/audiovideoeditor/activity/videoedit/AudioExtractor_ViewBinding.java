package com.lannoza.audiovideoeditor.activity.videoedit;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import com.galvolix.envideoview.EnVideoView;
import com.lannoza.audiovideoeditor.R;

import binding.ViewFinder;

public class AudioExtractor_ViewBinding implements Unbinder {
    private AudioExtractor target;

    public AudioExtractor_ViewBinding(AudioExtractor target, View view) {
        this.target = target;
        // The video view sits under layout_surface_view, the same id the VideoAudioChanger binding
        // uses.
        target.mEnVideoView = ViewFinder.findRequiredView(view, R.id.layout_surface_view, "field 'mEnVideoView'", EnVideoView.class);
        target.mMainCodecGroup = ViewFinder.findRequiredView(view, R.id.main_codecs, "field 'mMainCodecGroup'", RadioGroup.class);
        target.mFirstCodecGroup = ViewFinder.findRequiredView(view, R.id.first_group_codecs, "field 'mFirstCodecGroup'", RadioGroup.class);
        target.mSecondCodecGroup = ViewFinder.findRequiredView(view, R.id.second_group_codecs, "field 'mSecondCodecGroup'", RadioGroup.class);
        target.mBtnChangeSettings = ViewFinder.findRequiredView(view, R.id.change_settings_btn, "field 'mBtnChangeSettings'", Button.class);
    }
}
