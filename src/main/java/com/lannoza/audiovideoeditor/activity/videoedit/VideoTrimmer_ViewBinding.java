/*
 * Connects the trimmer's video view and option group to views found in the given root, failing
 * when either id is missing or has the wrong type. unbind clears both fields and the stored
 * target.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import com.galvolix.envideoview.EnVideoView;
import com.lannoza.audiovideoeditor.R;

import butterknife.internal.Utils;

public class VideoTrimmer_ViewBinding implements Unbinder
{
  private VideoTrimmer target;

  public VideoTrimmer_ViewBinding(VideoTrimmer target, View source)
  {
    this.target = target;
    target.mEnVideoView = Utils.findRequiredViewAsType(source, R.id.layout_surface_view, "field 'mEnVideoView'", EnVideoView.class);
    target.mTrimOptsGroup = Utils.findRequiredViewAsType(source, R.id.trim_options_group, "field 'mTrimOptsGroup'", RadioGroup.class);
  }

  @Override
  public void unbind()
  {
    VideoTrimmer target = this.target;
    // After the first unbind the target is null, so repeated calls return early.
    if (target == null) {
      return;
    }
    this.target = null;
    target.mEnVideoView = null;
    target.mTrimOptsGroup = null;
  }
}
