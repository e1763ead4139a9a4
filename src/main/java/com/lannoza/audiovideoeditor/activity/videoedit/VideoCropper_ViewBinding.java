/*
 * Binds VideoCropper's crop image view and thumbnail progress bar from a root view by layout id,
 * and clears both on unbind.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.cropimage.CropImageView;

import butterknife.internal.Utils;

public class VideoCropper_ViewBinding implements Unbinder {
  private VideoCropper target;

  /**
   * Both lookups are required: a missing id or a wrong view type throws with the quoted field
   * name.
   */
  public VideoCropper_ViewBinding(VideoCropper target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", CropImageView.class);
    target.mPbLoadThumb = Utils.findRequiredViewAsType(source, R.id.pb_load_thumb, "field 'mPbLoadThumb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    VideoCropper target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mPbLoadThumb = null;
  }
}
