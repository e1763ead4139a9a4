package app.ui;

import com.lannoza.audiovideoeditor.R;

/**
 * Assigned in the static block, so read at run time, never inlined.
 */
public abstract class LayoutIds
{

	static {
		activityUpdateConfig = 2131492942;
		spinnerItem = 2131492943;
		// Read by AVConfigActivity; it has no number of its own.
		configLayoutId = R.layout.config_layout_id;
	}

	public static final int activityUpdateConfig;
	public static final int spinnerItem;

	public static final int configLayoutId;
}
