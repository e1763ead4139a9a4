/*
 * Fills VideoGalleryActivity's pager field from the given root view and clears it on unbind. The
 * activity reference is nulled on the first unbind, so a second call throws IllegalStateException.
 */
package com.lannoza.audiovideoeditor.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.lannoza.audiovideoeditor.R;

import butterknife.internal.Utils;

public class VideoGalleryActivity_ViewBinding implements Unbinder {
  private VideoGalleryActivity activity;

  public VideoGalleryActivity_ViewBinding(VideoGalleryActivity activity, View source) {
    this.activity = activity;

    // ButterKnife throws if the view with this id is missing or is not a ViewPager.
    activity.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    VideoGalleryActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mPager = null;
  }
}
