/*
 * Finds the required list view in the source view and stores it in the activity's mList field;
 * unbind clears that field and the stored activity.
 */
package com.lannoza.audiovideoeditor.activity.audioedit;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.lannoza.audiovideoeditor.R;

public class AbsAudioMultipleActivity_ViewBinding implements Unbinder {
  private AbsAudioMultipleActivity activity;

  public AbsAudioMultipleActivity_ViewBinding(AbsAudioMultipleActivity activity, View source) {
    this.activity = activity;

    activity.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", DynamicListView.class);
  }

  @Override
  public void unbind() {
    AbsAudioMultipleActivity target = this.activity;
    // A second unbind finds the activity already null and throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mList = null;
  }
}
