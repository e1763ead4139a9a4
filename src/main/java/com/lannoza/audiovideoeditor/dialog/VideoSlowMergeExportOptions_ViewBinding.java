/*
 * Fills the five @BindView fields of VideoSlowMergeExportOptions, which are three spinners and the
 * Cancel and Done labels, from the view inflated in onCreateView, and clears them on unbind.
 * ButterKnife.bind builds this object. Each lookup throws if the id is absent or the view has
 * another type, so the layout must hold all five.
 */
package com.lannoza.audiovideoeditor.dialog;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lannoza.audiovideoeditor.R;

import butterknife.internal.Utils;

public class VideoSlowMergeExportOptions_ViewBinding implements Unbinder
{
	private VideoSlowMergeExportOptions target;

	public VideoSlowMergeExportOptions_ViewBinding(VideoSlowMergeExportOptions target, View source)
	{
		this.target = target;

		target.mFrameSizeSpinner = Utils.findRequiredViewAsType(source, R.id.frame_size_spinner, "field 'mFrameSizeSpinner'", Spinner.class);
		target.mFrameRateSpinner = Utils.findRequiredViewAsType(source, R.id.video_frame_rate_spinner, "field 'mFrameRateSpinner'", Spinner.class);
		target.mVideoQualitySpinner = Utils.findRequiredViewAsType(source, R.id.video_quality_spinner, "field 'mVideoQualitySpinner'", Spinner.class);
		target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel_action, "field 'mCancel'", TextView.class);
		target.mDone = Utils.findRequiredViewAsType(source, R.id.continue_action, "field 'mDone'", TextView.class);
	}

	@Override
	public void unbind()
	{
		VideoSlowMergeExportOptions target = this.target;
		// The first unbind clears target, so a second call throws instead of clearing the fields
		// twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mFrameSizeSpinner = null;
		target.mFrameRateSpinner = null;
		target.mVideoQualitySpinner = null;
		target.mCancel = null;
		target.mDone = null;
	}
}
