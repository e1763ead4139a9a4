package com.lannoza.audiovideoeditor.activity.videoedit;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import com.galvolix.envideoview.EnVideoView;
import com.lannoza.audiovideoeditor.R;

import butterknife.internal.Utils;

/**
 * Assigns the video view and the trim options group from the layout. Both views are required.
 */
public class VideoTrimmer_ViewBinding implements Unbinder
{
  private VideoTrimmer target;

  public VideoTrimmer_ViewBinding(VideoTrimmer paramVideoTrimmer, View paramView)
  {
    this.target = paramVideoTrimmer;
    paramVideoTrimmer.mEnVideoView = (EnVideoView) Utils.findRequiredViewAsType(paramView, R.id.layout_surface_view, "field 'mEnVideoView'", EnVideoView.class);
    paramVideoTrimmer.mTrimOptsGroup = ((RadioGroup)Utils.findRequiredViewAsType(paramView, R.id.trim_options_group, "field 'mTrimOptsGroup'", RadioGroup.class));
  }

  @Override
  public void unbind()
  {
    VideoTrimmer localVideoTrimmer = this.target;
    if (localVideoTrimmer == null) {
      return;
    }
    // Clearing target first makes any later call return early.
    this.target = null;
    localVideoTrimmer.mEnVideoView = null;
    localVideoTrimmer.mTrimOptsGroup = null;
  }
}
