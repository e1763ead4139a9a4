/*
 * Assigns VideoConverter's radio group, video view and settings button from the given root view by
 * layout id, and nulls them again on unbind.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import com.galvolix.envideoview.EnVideoView;
import com.lannoza.audiovideoeditor.R;

import butterknife.internal.Utils;

public class VideoConverter_ViewBinding implements Unbinder {
  private VideoConverter target;

  /**
   * If any of the three ids is missing, or is bound to a different view class, the lookup throws
   * with an exception naming the field.
   */
  public VideoConverter_ViewBinding(VideoConverter target, View source) {
    this.target = target;

    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.codec_opts, "field 'mRadioGroup'", RadioGroup.class);
    target.mEnVideoView = Utils.findRequiredViewAsType(source, R.id.layout_surface_view, "field 'mEnVideoView'", EnVideoView.class);
    target.mChangeOutSettings = Utils.findRequiredViewAsType(source, R.id.change_settings_btn, "field 'mChangeOutSettings'", Button.class);
  }

  @Override
  public void unbind() {
    VideoConverter target = this.target;
    // Clearing target first makes any repeat unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadioGroup = null;
    target.mEnVideoView = null;
    target.mChangeOutSettings = null;
  }
}
