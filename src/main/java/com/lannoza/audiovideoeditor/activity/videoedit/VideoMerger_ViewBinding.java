/*
 * Binds the DynamicListView with id merge_list to VideoMerger.mDList from a root view; unbind
 * clears that field and drops the target, so a second unbind throws IllegalStateException.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.view.View;

import butterknife.Unbinder;

import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.lannoza.audiovideoeditor.R;

import butterknife.internal.Utils;

public class VideoMerger_ViewBinding implements Unbinder {
  private VideoMerger target;

  public VideoMerger_ViewBinding(VideoMerger target, View source) {
    this.target = target;

    target.mDList = Utils.findRequiredViewAsType(source, R.id.merge_list, "field 'mDList'", DynamicListView.class);
  }

  @Override
  public void unbind() {
    VideoMerger target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDList = null;
  }
}
