/*
 * Looks up the five views VideoSpeed uses from a root view and assigns them to its fields,
 * throwing with the field name in the message if any is missing or of another class; unbind nulls
 * all five and drops the target.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.widget.BubbleRangeSeekBar;

import butterknife.internal.Utils;

public class VideoSpeed_ViewBinding implements Unbinder {
  private VideoSpeed target;

  public VideoSpeed_ViewBinding(VideoSpeed target, View source) {
    this.target = target;

    target.mThumb = Utils.findRequiredViewAsType(source, R.id.preview, "field 'mThumb'", ImageView.class);
    target.mLoadingThumbFailed = Utils.findRequiredViewAsType(source, R.id.loading_failed_tv, "field 'mLoadingThumbFailed'", TextView.class);
    target.mPbLoadThumb = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoadThumb'", ProgressBar.class);
    target.mBubbleSeek = Utils.findRequiredViewAsType(source, R.id.range_seek_bar, "field 'mBubbleSeek'", BubbleRangeSeekBar.class);
    target.mTxtSeekDesc = Utils.findRequiredViewAsType(source, R.id.seek_desc, "field 'mTxtSeekDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoSpeed target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw the exception above instead of clearing
    // the fields twice.
    this.target = null;

    target.mThumb = null;
    target.mLoadingThumbFailed = null;
    target.mPbLoadThumb = null;
    target.mBubbleSeek = null;
    target.mTxtSeekDesc = null;
  }
}
