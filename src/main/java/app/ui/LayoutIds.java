package app.ui;

import com.lannoza.audiovideoeditor.R;

/**
 * Assigned in the static block, so read at run time, never inlined.
 */
public abstract class LayoutIds
{

	static {
		activityUpdateConfig = R.layout.activity_update_config;
		spinnerItem = R.layout.spinner_item;
		// Read by AVConfigActivity; it has no number of its own.
		configLayoutId = R.layout.config_layout_id;
	}

	public static final int activityUpdateConfig;
	public static final int spinnerItem;

	public static final int configLayoutId;
}
