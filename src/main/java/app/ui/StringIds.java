/*
 * Maps string resource ids onto static final ints, set once in a static initializer, for callers
 * to pass to getString.
 */
package app.ui;

import com.lannoza.audiovideoeditor.R;

public abstract class StringIds {
	
	static {
		frameRateRangeError = R.string.frame_rate_range_error;
		rotationOriginal = R.string.rotation_original;
		originalSizeFormat = R.string.original_size_format;
		qualityLabel = R.string.quality_label;
		// doStringId, finalStringId, instanceofStringId, staticStringId and thisStringId take
		// literal ints rather than R fields, so they keep these values whatever the generated R
		// assigns.
		doStringId = 2131886278;
		finalStringId = 2131886284;
		audioConfigTitle = R.string.audio_config_title;
		qualityRangeHint = R.string.quality_range_hint;
		instanceofStringId = 2131886277;
		noChange = R.string.no_change;
		staticStringId = 2131886276;
		originalSize = R.string.original_size;
		thisStringId = 2131886292;
		videoConfigTitle = R.string.video_config_title;
		bitrateLabel = R.string.bitrate_label;
		// BaseToolbarActivity.setupToolbar sets this string as the toolbar title each time a
		// layout is set, before setToolbarTitle can replace it.
		appName = R.string.app_name;
		// Read by AVConfigActivity; these have no number of their own.
		audioTitleStringId = R.string.audio_title_string_id;
		// bitrateLabelStringId and qualityLabelStringId read the same R entries as bitrateLabel
		// and qualityLabel, so each pair resolves to one string, and editing that resource changes
		// both.
		bitrateLabelStringId = R.string.bitrate_label;
		invalidMediaStringId = R.string.invalid_media_string_id;
		noRotationStringId = R.string.no_rotation_string_id;
		qualityLabelStringId = R.string.quality_label;
		saveStringId = R.string.save_string_id;
		videoTitleStringId = R.string.video_title_string_id;
	}


	public static final int frameRateRangeError;
	public static final int rotationOriginal;
	public static final int originalSizeFormat;
	public static final int qualityLabel;
	public static final int doStringId;
	public static final int finalStringId;
	public static final int audioConfigTitle;
	public static final int qualityRangeHint;
	public static final int instanceofStringId;
	public static final int noChange;
	public static final int staticStringId;
	public static final int originalSize;
	public static final int thisStringId;
	public static final int videoConfigTitle;
	public static final int bitrateLabel;
	public static final int appName;

	public static final int audioTitleStringId;
	public static final int bitrateLabelStringId;
	public static final int invalidMediaStringId;
	public static final int noRotationStringId;
	public static final int qualityLabelStringId;
	public static final int saveStringId;
	public static final int videoTitleStringId;
}
