package com.lannoza.audiovideoeditor.activity.videoedit;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galvolix.envideoview.EnVideoView;
import com.lannoza.audiovideoeditor.R;

import viewutil.ViewFinder;

/**
 * Assigns VideoCompressor's eleven view fields from source by id. The third argument names the
 * field each lookup fills, so keep it in step when a field is renamed.
 */
public class VideoCompressor_ViewBinding implements Unbinder {
  private VideoCompressor target;

  public VideoCompressor_ViewBinding(VideoCompressor target, View source) {
    this.target = target;

    target.mEnVideoView = ViewFinder.findRequiredView(source, R.id.layout_surface_view, "field 'mEnVideoView'", EnVideoView.class);
    target.mTxtFrameSize = ViewFinder.findRequiredView(source, R.id.frame_size, "field 'mTxtFrameSize'", TextView.class);
    target.mTxtCompressSpeed = ViewFinder.findRequiredView(source, R.id.compress_speed, "field 'mTxtCompressSpeed'", TextView.class);
    target.mTxtQualityCurrentPercent = ViewFinder.findRequiredView(source, R.id.progress_percent, "field 'mTxtQualityCurrentPercent'", TextView.class);
    target.mTxtQualityMaxPercent = ViewFinder.findRequiredView(source, R.id.max_progress_percent, "field 'mTxtQualityMaxPercent'", TextView.class);
    target.mQualitySeekBar = ViewFinder.findRequiredView(source, R.id.seek_bar, "field 'mQualitySeekBar'", SeekBar.class);
    target.mTxtQualityMinPercent = ViewFinder.findRequiredView(source, R.id.min_progress_percent, "field 'mTxtQualityMinPercent'", TextView.class);
    target.mTxtBitrate = ViewFinder.findRequiredView(source, R.id.bitrate_txt, "field 'mTxtBitrate'", TextView.class);
    target.mTxtEstFileSize = ViewFinder.findRequiredView(source, R.id.est_file_size_txt, "field 'mTxtEstFileSize'", TextView.class);
    // Both spinner fields are looked up as RelativeLayout, so their declared types in
    // VideoCompressor must accept that class.
    target.mSpinnerCompressSpeed = ViewFinder.findRequiredView(source, R.id.spinner_compress_speed, "field 'mSpinnerCompressSpeed'", RelativeLayout.class);
    target.mSpinnerFrameSize = ViewFinder.findRequiredView(source, R.id.spinner_frame_size, "field 'mSpinnerFrameSize'", RelativeLayout.class);
  }
}
