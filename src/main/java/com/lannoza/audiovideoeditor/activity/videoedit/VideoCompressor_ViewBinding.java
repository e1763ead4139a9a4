/*
 * Looks up each of VideoCompressor's view fields by its layout id inside a given root view and
 * assigns it, then sets all of them back to null on unbind. The constructor and unbind share one
 * piece of state, the target reference. Unbind clears that reference, so the binding can be
 * released only once.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galvolix.envideoview.EnVideoView;
import com.lannoza.audiovideoeditor.R;

import butterknife.internal.Utils;

public class VideoCompressor_ViewBinding implements Unbinder {
  private VideoCompressor target;

  /**
   * If an id is missing under source, or the view is not of the stated class, the lookup throws an
   * exception that quotes the field description. The layout must therefore contain all eleven ids.
   * The speed and frame-size spinner fields are bound as plain RelativeLayout containers.
   */
  public VideoCompressor_ViewBinding(VideoCompressor target, View source) {
    this.target = target;

    target.mEnVideoView = Utils.findRequiredViewAsType(source, R.id.layout_surface_view, "field 'mEnVideoView'", EnVideoView.class);
    target.mTxtFrameSize = Utils.findRequiredViewAsType(source, R.id.frame_size, "field 'mTxtFrameSize'", TextView.class);
    target.mTxtCompressSpeed = Utils.findRequiredViewAsType(source, R.id.compress_speed, "field 'mTxtCompressSpeed'", TextView.class);
    target.mTxtQualityCurrentPercent = Utils.findRequiredViewAsType(source, R.id.progress_percent, "field 'mTxtQualityCurrentPercent'", TextView.class);
    target.mTxtQualityMaxPercent = Utils.findRequiredViewAsType(source, R.id.max_progress_percent, "field 'mTxtQualityMaxPercent'", TextView.class);
    target.mQualitySeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mQualitySeekBar'", SeekBar.class);
    target.mTxtQualityMinPercent = Utils.findRequiredViewAsType(source, R.id.min_progress_percent, "field 'mTxtQualityMinPercent'", TextView.class);
    target.mTxtBitrate = Utils.findRequiredViewAsType(source, R.id.bitrate_txt, "field 'mTxtBitrate'", TextView.class);
    target.mTxtEstFileSize = Utils.findRequiredViewAsType(source, R.id.est_file_size_txt, "field 'mTxtEstFileSize'", TextView.class);
    target.mSpinnerCompressSpeed = Utils.findRequiredViewAsType(source, R.id.spinner_compress_speed, "field 'mSpinnerCompressSpeed'", RelativeLayout.class);
    target.mSpinnerFrameSize = Utils.findRequiredViewAsType(source, R.id.spinner_frame_size, "field 'mSpinnerFrameSize'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    VideoCompressor target = this.target;
    // A second unbind call finds target already null and throws, rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the view tree.
    target.mEnVideoView = null;
    target.mTxtFrameSize = null;
    target.mTxtCompressSpeed = null;
    target.mTxtQualityCurrentPercent = null;
    target.mTxtQualityMaxPercent = null;
    target.mQualitySeekBar = null;
    target.mTxtQualityMinPercent = null;
    target.mTxtBitrate = null;
    target.mTxtEstFileSize = null;
    target.mSpinnerCompressSpeed = null;
    target.mSpinnerFrameSize = null;
  }
}
