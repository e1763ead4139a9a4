package app.ui;

import com.lannoza.audiovideoeditor.R;

/**
 * Ids are assigned in the static block, so they are not compile-time constants and cannot be used
 * as switch case labels.
 */
public abstract class StringIds {
	
	static {
		frameRateRangeError = 2131886259;
		rotationOriginal = 2131886272;
		originalSizeFormat = 2131886267;
		qualityLabel = 2131886268;
		doStringId = 2131886278;
		finalStringId = 2131886284;
		audioConfigTitle = 2131886255;
		qualityRangeHint = 2131886269;
		instanceofStringId = 2131886277;
		noChange = 2131886260;
		staticStringId = 2131886276;
		originalSize = 2131886264;
		thisStringId = 2131886292;
		videoConfigTitle = 2131886274;
		bitrateLabel = 2131886258;
		// BaseToolbarActivity passes this id to getString for the toolbar title.
		appName = 2131886285;
		// Read by AVConfigActivity; these have no number of their own.
		audioTitleStringId = R.string.audio_title_string_id;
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
