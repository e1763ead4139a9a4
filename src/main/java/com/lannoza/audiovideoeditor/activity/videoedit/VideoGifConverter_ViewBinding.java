/*
 * Binds the seven annotated views of VideoGifConverter by id from a source view, and clears them
 * on unbind. The constructor assigns each field; unbind drops its target reference before nulling
 * the fields, so each instance can unbind only once.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galvolix.envideoview.EnVideoView;
import com.lannoza.audiovideoeditor.R;

import butterknife.internal.Utils;

public class VideoGifConverter_ViewBinding implements Unbinder {
  private VideoGifConverter target;

  public VideoGifConverter_ViewBinding(VideoGifConverter target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field description if the id is absent or the view has a
    // different type.
    target.mEnVideoView = Utils.findRequiredViewAsType(source, R.id.layout_surface_view, "field 'mEnVideoView'", EnVideoView.class);
    target.mSpinnerFrameSize = Utils.findRequiredViewAsType(source, R.id.spinner_frame_size, "field 'mSpinnerFrameSize'", LinearLayout.class);
    target.mSpinnerFrameRate = Utils.findRequiredViewAsType(source, R.id.spinner_frame_rate, "field 'mSpinnerFrameRate'", LinearLayout.class);
    target.mSpinnerQuality = Utils.findRequiredViewAsType(source, R.id.spinner_quality, "field 'mSpinnerQuality'", LinearLayout.class);
    target.mFrameSize = Utils.findRequiredViewAsType(source, R.id.frame_size, "field 'mFrameSize'", TextView.class);
    target.mFrameRate = Utils.findRequiredViewAsType(source, R.id.frame_rate, "field 'mFrameRate'", TextView.class);
    target.mQuality = Utils.findRequiredViewAsType(source, R.id.quality, "field 'mQuality'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoGifConverter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a second unbind throws instead of running
    // again.
    this.target = null;

    target.mEnVideoView = null;
    target.mSpinnerFrameSize = null;
    target.mSpinnerFrameRate = null;
    target.mSpinnerQuality = null;
    target.mFrameSize = null;
    target.mFrameRate = null;
    target.mQuality = null;
  }
}
