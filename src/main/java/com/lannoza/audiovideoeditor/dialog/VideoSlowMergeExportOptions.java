/*
 * Shows a dialog where the user picks a frame size, a video quality and a frame rate from three
 * string lists given by the caller, then hands back the chosen positions through ExportListener.
 * showDialog checks that no list is empty. createWithArgs stores the lists and default indexes in
 * the arguments and keeps the listener in a field, and the fragment is shown under a fixed tag
 * unless show is false. onCreate reads the arguments back and resets any default that is out of
 * range to 0. onCreateView inflates and binds the views with their Done and Cancel handlers, and
 * onActivityCreated fills the spinners and selects the defaults.
 */
package com.lannoza.audiovideoeditor.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lannoza.audiovideoeditor.R;

import java.util.ArrayList;

public class VideoSlowMergeExportOptions extends DialogFragment {
	private static final String ARG_FRAME_SIZE_OPTIONS = "ARG_FRAME_SIZE_OPTIONS";
	private static final String ARG_DEFAULT_FRAME_SIZE = "ARG_DEFAULT_FRAME_SIZE";

	private static final String ARG_VIDEO_QUALITY_OPTIONS = "ARG_VIDEO_QUALITY_OPTIONS";
	private static final String ARG_VIDEO_FRAME_RATE_OPTIONS = "ARG_VIDEO_FRAME_RATE_OPTIONS";
	private static final String ARG_DEFAULT_VIDEO_QUALITY = "ARG_DEFAULT_VIDEO_QUALITY";
	private static final String ARG_DEFAULT_VIDEO_FRAME_RATE = "ARG_DEFAULT_VIDEO_FRAME_RATE";

	@BindView(R.id.frame_size_spinner)
	Spinner mFrameSizeSpinner;
	@BindView(R.id.video_frame_rate_spinner)
	Spinner mFrameRateSpinner;
	@BindView(R.id.video_quality_spinner)
	Spinner mVideoQualitySpinner;
	@BindView(R.id.cancel_action)
	TextView mCancel;
	@BindView(R.id.continue_action)
	TextView mDone;

	/**
	 * These are read from the arguments in onCreate; each entry is a spinner label, and the
	 * matching default index selects one.
	 */
	private ArrayList frameSizeOptions;
	private int defaultFrameSizeIndex;
	private ArrayList videoQualityOptions;
	private int defaultQualityIndex;
	private ArrayList frameRateOptions;
	private int defaultFrameRateIndex;

	/**
	 * createWithArgs sets this field instead of storing it in the arguments; when it is null, Done
	 * only dismisses.
	 */
	ExportListener listener;

	private void setListener(ExportListener listener)
	{
		this.listener = listener;
	}

	private static void dismissExisting(FragmentManager manager, String tag)
	{
		Fragment prev = manager.findFragmentByTag(tag);
		if (prev != null)
		{
			((DialogFragment) prev).dismiss();
			manager.beginTransaction().remove(prev).commit();
		}
	}

	/**
	 * The lists go in through putStringArrayList, so their elements must be strings. The style is
	 * set here, before show, so the dialog has no title and uses the light minimum-width theme.
	 */
	private static VideoSlowMergeExportOptions createWithArgs(ArrayList frameSizeOptions, int defaultFrameSizeIndex,
															 ArrayList videoQualityOptions, int defaultQualityIndex,
															 ArrayList frameRateOptions, int defaultFrameRateIndex,
															 ExportListener listener)
	{
		VideoSlowMergeExportOptions fragment = new VideoSlowMergeExportOptions();
		Bundle args = new Bundle();
		args.putStringArrayList(ARG_FRAME_SIZE_OPTIONS, frameSizeOptions);
		args.putInt(ARG_DEFAULT_FRAME_SIZE, defaultFrameSizeIndex);

		args.putStringArrayList(ARG_VIDEO_QUALITY_OPTIONS, videoQualityOptions);
		args.putStringArrayList(ARG_VIDEO_FRAME_RATE_OPTIONS, frameRateOptions);
		args.putInt(ARG_DEFAULT_VIDEO_QUALITY, defaultQualityIndex);
		args.putInt(ARG_DEFAULT_VIDEO_FRAME_RATE, defaultFrameRateIndex);

		fragment.setArguments(args);
		fragment.setListener(listener);
		fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);

		return fragment;
	}

	public static VideoSlowMergeExportOptions showDialog(Activity context, ArrayList frameSizeOptions,
														 int defaultFrameSizeIndex, ArrayList videoQualityOptions,
														 int defaultQualityIndex, ArrayList frameRateOptions,
														 int defaultFrameRateIndex, boolean show, ExportListener listener) {

		// Each list must hold at least one entry, since an empty spinner has no position to return
		// and onCreate's fallback index 0 would not exist.
		if (frameSizeOptions.isEmpty())
		{
			throw new IllegalArgumentException("Should provide valid frame size options");
		}

		if (videoQualityOptions.isEmpty())
		{
			throw new IllegalArgumentException("Should provide valid video quality options");
		}

		if (frameRateOptions.isEmpty())
		{
			throw new IllegalArgumentException("Should provide valid video frame rate options");
		}

		VideoSlowMergeExportOptions fragment = createWithArgs(frameSizeOptions, defaultFrameSizeIndex, videoQualityOptions,
			defaultQualityIndex, frameRateOptions, defaultFrameRateIndex, listener);

		// With show set to false, the caller gets a configured fragment and decides when and where
		// to show it.
		if (!show) {
			return fragment;
		}

		FragmentManager manager = context.getFragmentManager();
		// Any dialog left under the same tag is dismissed and removed first, so a repeated call
		// replaces the earlier dialog.
		dismissExisting(manager, "VideoSlowMergeExportOptions");
		fragment.show(manager, "VideoSlowMergeExportOptions");

		return fragment;
	}

	/**
	 * The listener receives the same three lists that were passed in, plus the selected position
	 * in each, so the caller maps each position back to its option.
	 */
	public interface ExportListener
	{
		void onExport(ArrayList frameSizeOptions, int frameSizeOption, ArrayList videoQualityOptions,
					  int qualityOptionIndex, ArrayList frameRateOptions, int frameRateOptionIndex);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView has bound the spinners; setSelection uses the defaults that
		// onCreate has already checked.
		mFrameSizeSpinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.black_spinner_item,
			android.R.id.text1, frameSizeOptions));
		mFrameSizeSpinner.setSelection(defaultFrameSizeIndex);

		mFrameRateSpinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.black_spinner_item,
			android.R.id.text1, frameRateOptions));
		mFrameRateSpinner.setSelection(defaultFrameRateIndex);

		mVideoQualitySpinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.black_spinner_item,
			android.R.id.text1, videoQualityOptions));
		mVideoQualitySpinner.setSelection(defaultQualityIndex);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// createWithArgs sets these arguments, so this code expects the fragment to have been
		// built there.
		Bundle args = getArguments();

		frameSizeOptions = args.getStringArrayList(ARG_FRAME_SIZE_OPTIONS);
		defaultFrameSizeIndex = args.getInt(ARG_DEFAULT_FRAME_SIZE, 0);

		videoQualityOptions = args.getStringArrayList(ARG_VIDEO_QUALITY_OPTIONS);
		defaultQualityIndex = args.getInt(ARG_DEFAULT_VIDEO_QUALITY, 0);

		frameRateOptions = args.getStringArrayList(ARG_VIDEO_FRAME_RATE_OPTIONS);
		defaultFrameRateIndex = args.getInt(ARG_DEFAULT_VIDEO_FRAME_RATE, 0);

		// An index outside the list falls back to the first entry: with three frame sizes, a
		// default of 3 or -1 becomes 0.
		if (defaultFrameSizeIndex < 0 || defaultFrameSizeIndex >= frameSizeOptions.size())
		{
			defaultFrameSizeIndex = 0;
		}

		if (defaultQualityIndex < 0 || defaultQualityIndex >= videoQualityOptions.size())
		{
			defaultQualityIndex = 0;
		}

		if (defaultFrameRateIndex < 0 || defaultFrameRateIndex >= frameRateOptions.size())
		{
			defaultFrameRateIndex = 0;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.slow_video_merge_export_options_alert, container, false);
		ButterKnife.bind(this, view);

		// Done reports the current positions of the spinners, not the defaults, then closes the
		// dialog.
		mDone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.onExport(frameSizeOptions, mFrameSizeSpinner.getSelectedItemPosition(), videoQualityOptions,
						mVideoQualitySpinner.getSelectedItemPosition(), frameRateOptions, mFrameRateSpinner.getSelectedItemPosition());
				}
				dismiss();
			}
		});
		// Cancel closes the dialog without calling the listener.
		mCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Window w = getDialog().getWindow();
		if (w != null)
		{
			// The dialog starts with the soft keyboard hidden and lets the window resize if a
			// keyboard appears.
			w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
	}
}
