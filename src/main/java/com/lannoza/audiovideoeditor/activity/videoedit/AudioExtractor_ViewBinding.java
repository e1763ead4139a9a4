/*
 * Connects AudioExtractor's annotated view fields to the views in its inflated layout and clears
 * them again. The constructor looks up each id and casts it to the field's type; unbind nulls the
 * same five fields and can run only once.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import com.galvolix.envideoview.EnVideoView;
import com.lannoza.audiovideoeditor.R;

import butterknife.internal.Utils;

public class AudioExtractor_ViewBinding implements Unbinder {
    private AudioExtractor target;

    /**
     * Each lookup is required: a missing id or a view of another type makes binding fail, so
     * layout and fields must match.
     */
    public AudioExtractor_ViewBinding(AudioExtractor target, View view) {
        this.target = target;
        target.mEnVideoView = Utils.findRequiredViewAsType(view, R.id.layout_surface_view, "field 'mEnVideoView'", EnVideoView.class);
        target.mMainCodecGroup = Utils.findRequiredViewAsType(view, R.id.main_codecs, "field 'mMainCodecGroup'", RadioGroup.class);
        target.mFirstCodecGroup = Utils.findRequiredViewAsType(view, R.id.first_group_codecs, "field 'mFirstCodecGroup'", RadioGroup.class);
        target.mSecondCodecGroup = Utils.findRequiredViewAsType(view, R.id.second_group_codecs, "field 'mSecondCodecGroup'", RadioGroup.class);
        target.mBtnChangeSettings = Utils.findRequiredViewAsType(view, R.id.change_settings_btn, "field 'mBtnChangeSettings'", Button.class);
    }

    @Override
    public void unbind() {
        AudioExtractor target = this.target;
        // The target reference is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEnVideoView = null;
        target.mMainCodecGroup = null;
        target.mFirstCodecGroup = null;
        target.mSecondCodecGroup = null;
        target.mBtnChangeSettings = null;
    }
}
