/*
 * Takes eight views of VideoRotateAndFlip from a root view and assigns them to its fields: the
 * rotating preview, a loading spinner, the failure text, the left and right rotate frames, the
 * horizontal and vertical flip frames, and a seek bar. unbind clears the same eight fields and
 * drops the target.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.widget.RotateImageView;

import butterknife.internal.Utils;

public class VideoRotateAndFlip_ViewBinding implements Unbinder {
  private VideoRotateAndFlip target;

  public VideoRotateAndFlip_ViewBinding(VideoRotateAndFlip target, View source) {
    this.target = target;

    // Every lookup is required, so an id missing from source or a view of another class throws,
    // with the quoted field name in the message.
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'mPreview'", RotateImageView.class);
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
    target.mLeftRotate = Utils.findRequiredViewAsType(source, R.id.left_rotate, "field 'mLeftRotate'", FrameLayout.class);
    target.mRightRotate = Utils.findRequiredViewAsType(source, R.id.right_rotate, "field 'mRightRotate'", FrameLayout.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekBar'", SeekBar.class);
    target.mLoadingFailed = Utils.findRequiredViewAsType(source, R.id.loading_failed_tv, "field 'mLoadingFailed'", TextView.class);
    target.mHflip = Utils.findRequiredViewAsType(source, R.id.fhflip, "field 'mHflip'", FrameLayout.class);
    target.mVflip = Utils.findRequiredViewAsType(source, R.id.fvflip, "field 'mVflip'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    VideoRotateAndFlip target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is nulled before the fields are cleared, so a second unbind hits the exception above.
    this.target = null;

    // Any field assigned in the constructor must also be cleared here.
    target.mPreview = null;
    target.mPbLoading = null;
    target.mLeftRotate = null;
    target.mRightRotate = null;
    target.mSeekBar = null;
    target.mLoadingFailed = null;
    target.mHflip = null;
    target.mVflip = null;
  }
}
