package com.lannoza.audiovideoeditor.activity.videoedit;

import android.view.View;

import butterknife.Unbinder;

import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.lannoza.audiovideoeditor.R;

import finder.ViewFinder;

/**
 * Fields are assigned directly from this class, so mDList must stay non-private in VideoMerger.
 */
public class VideoMerger_ViewBinding implements Unbinder {
  private VideoMerger target;

  public VideoMerger_ViewBinding(VideoMerger target, View source) {
    this.target = target;

    target.mDList = ViewFinder.findRequiredView(source, R.id.merge_list, "field 'mDList'", DynamicListView.class);
  }
}
