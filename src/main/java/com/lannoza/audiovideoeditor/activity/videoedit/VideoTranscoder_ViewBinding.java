package com.lannoza.audiovideoeditor.activity.videoedit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;

import com.galvolix.envideoview.EnVideoView;
import com.lannoza.audiovideoeditor.R;

import finder.ViewFinder;

/**
 * Fields are assigned directly, so they must stay non-private in VideoTranscoder. All six spinners
 * share the AppCompatSpinner type, so swapping two ids would still bind without a type error. Only
 * the ids tell them apart.
 */
public class VideoTranscoder_ViewBinding implements Unbinder {
  private VideoTranscoder target;

  public VideoTranscoder_ViewBinding(VideoTranscoder target, View source) {
    this.target = target;

    // The id layout_surface_view does not follow the field name, so the field is found by this id,
    // not by its own name.
    target.mEnVideoView = ViewFinder.findRequiredView(source, R.id.layout_surface_view, "field 'mEnVideoView'", EnVideoView.class);
    target.mSpinnerFormat = ViewFinder.findRequiredView(source, R.id.spinner_format, "field 'mSpinnerFormat'", AppCompatSpinner.class);
    target.mSpinnerFrameSize = ViewFinder.findRequiredView(source, R.id.spinner_frame_size, "field 'mSpinnerFrameSize'", AppCompatSpinner.class);
    target.mSpinnerFrameRate = ViewFinder.findRequiredView(source, R.id.spinner_frame_rate, "field 'mSpinnerFrameRate'", AppCompatSpinner.class);
    target.mSpinnerQuality = ViewFinder.findRequiredView(source, R.id.spinner_quality, "field 'mSpinnerQuality'", AppCompatSpinner.class);
    target.mSpinnerRotation = ViewFinder.findRequiredView(source, R.id.spinner_rotation, "field 'mSpinnerRotation'", AppCompatSpinner.class);
    target.mSpinnerSpeed = ViewFinder.findRequiredView(source, R.id.spinner_speed, "field 'mSpinnerSpeed'", AppCompatSpinner.class);
    target.mLinearRemoveMainAudio = ViewFinder.findRequiredView(source, R.id.linear_remove_main_audio, "field 'mLinearRemoveMainAudio'", LinearLayout.class);
    target.mChkRemoveMainAudio = ViewFinder.findRequiredView(source, R.id.chk_remove_main_audio, "field 'mChkRemoveMainAudio'", CheckBox.class);
    target.mRelativeAddExternalAudio = ViewFinder.findRequiredView(source, R.id.relative_add_external_audio, "field 'mRelativeAddExternalAudio'", RelativeLayout.class);
    target.mTxtAddExternalAudioHint = ViewFinder.findRequiredView(source, R.id.add_external_audio_hint, "field 'mTxtAddExternalAudioHint'", TextView.class);
    target.mFrameExternalAudioOptions = ViewFinder.findRequiredView(source, R.id.frame_external_audio_options, "field 'mFrameExternalAudioOptions'", FrameLayout.class);
  }
}
