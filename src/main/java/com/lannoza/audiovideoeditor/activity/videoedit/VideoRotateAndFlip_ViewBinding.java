package com.lannoza.audiovideoeditor.activity.videoedit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.widget.RotateImageView;

import finder.ViewFinder;

/**
 * Binds views for VideoRotateAndFlip by assigning its fields directly, so those fields must stay
 * non-private.
 */
public class VideoRotateAndFlip_ViewBinding implements Unbinder {
  private VideoRotateAndFlip target;

  public VideoRotateAndFlip_ViewBinding(VideoRotateAndFlip target, View source) {
    this.target = target;

    // mPreview is looked up as RotateImageView, not a plain ImageView. The quoted field names are
    // only description strings, so renaming a field means editing both the assignment and its
    // string.
    target.mPreview = ViewFinder.findRequiredView(source, R.id.preview, "field 'mPreview'", RotateImageView.class);
    target.mPbLoading = ViewFinder.findRequiredView(source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
    target.mLeftRotate = ViewFinder.findRequiredView(source, R.id.left_rotate, "field 'mLeftRotate'", FrameLayout.class);
    target.mRightRotate = ViewFinder.findRequiredView(source, R.id.right_rotate, "field 'mRightRotate'", FrameLayout.class);
    target.mSeekBar = ViewFinder.findRequiredView(source, R.id.seekbar, "field 'mSeekBar'", SeekBar.class);
    target.mLoadingFailed = ViewFinder.findRequiredView(source, R.id.loading_failed_tv, "field 'mLoadingFailed'", TextView.class);
    target.mHflip = ViewFinder.findRequiredView(source, R.id.fhflip, "field 'mHflip'", FrameLayout.class);
    target.mVflip = ViewFinder.findRequiredView(source, R.id.fvflip, "field 'mVflip'", FrameLayout.class);
  }
}
