/*
 * Assigns twelve views of VideoTranscoder from a root view: its video view, six spinners for
 * format, frame size, frame rate, quality, rotation and speed, and the remove-main-audio and
 * external-audio controls. unbind nulls the same twelve fields. The binding holds the target only
 * from construction until the first unbind.
 */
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

import butterknife.internal.Utils;

public class VideoTranscoder_ViewBinding implements Unbinder {
  private VideoTranscoder target;

  public VideoTranscoder_ViewBinding(VideoTranscoder target, View source) {
    this.target = target;

    // Every lookup is required: an id absent from source, or a view not of the requested class,
    // throws an exception whose message includes the quoted field name, so the layout must provide
    // all twelve views.
    target.mEnVideoView = Utils.findRequiredViewAsType(source, R.id.layout_surface_view, "field 'mEnVideoView'", EnVideoView.class);
    target.mSpinnerFormat = Utils.findRequiredViewAsType(source, R.id.spinner_format, "field 'mSpinnerFormat'", AppCompatSpinner.class);
    target.mSpinnerFrameSize = Utils.findRequiredViewAsType(source, R.id.spinner_frame_size, "field 'mSpinnerFrameSize'", AppCompatSpinner.class);
    target.mSpinnerFrameRate = Utils.findRequiredViewAsType(source, R.id.spinner_frame_rate, "field 'mSpinnerFrameRate'", AppCompatSpinner.class);
    target.mSpinnerQuality = Utils.findRequiredViewAsType(source, R.id.spinner_quality, "field 'mSpinnerQuality'", AppCompatSpinner.class);
    target.mSpinnerRotation = Utils.findRequiredViewAsType(source, R.id.spinner_rotation, "field 'mSpinnerRotation'", AppCompatSpinner.class);
    target.mSpinnerSpeed = Utils.findRequiredViewAsType(source, R.id.spinner_speed, "field 'mSpinnerSpeed'", AppCompatSpinner.class);
    target.mLinearRemoveMainAudio = Utils.findRequiredViewAsType(source, R.id.linear_remove_main_audio, "field 'mLinearRemoveMainAudio'", LinearLayout.class);
    target.mChkRemoveMainAudio = Utils.findRequiredViewAsType(source, R.id.chk_remove_main_audio, "field 'mChkRemoveMainAudio'", CheckBox.class);
    target.mRelativeAddExternalAudio = Utils.findRequiredViewAsType(source, R.id.relative_add_external_audio, "field 'mRelativeAddExternalAudio'", RelativeLayout.class);
    target.mTxtAddExternalAudioHint = Utils.findRequiredViewAsType(source, R.id.add_external_audio_hint, "field 'mTxtAddExternalAudioHint'", TextView.class);
    target.mFrameExternalAudioOptions = Utils.findRequiredViewAsType(source, R.id.frame_external_audio_options, "field 'mFrameExternalAudioOptions'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    VideoTranscoder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Reading and then nulling target before the fields are cleared means a repeated unbind throws
    // IllegalStateException instead of quietly succeeding.
    this.target = null;

    // Each field set in the constructor is cleared here so the activity drops its view references;
    // a field added above must be added here too.
    target.mEnVideoView = null;
    target.mSpinnerFormat = null;
    target.mSpinnerFrameSize = null;
    target.mSpinnerFrameRate = null;
    target.mSpinnerQuality = null;
    target.mSpinnerRotation = null;
    target.mSpinnerSpeed = null;
    target.mLinearRemoveMainAudio = null;
    target.mChkRemoveMainAudio = null;
    target.mRelativeAddExternalAudio = null;
    target.mTxtAddExternalAudioHint = null;
    target.mFrameExternalAudioOptions = null;
  }
}
