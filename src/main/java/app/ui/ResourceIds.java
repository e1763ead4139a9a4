/*
 * Maps view ids from the generated R class onto static final ints, all assigned in one static
 * block when the class first loads. Screens pass these to findViewById, as BaseToolbarActivity
 * does with toolbar in its setContentView. Because the values are set in a static initializer
 * rather than in the declarations, none of them is a compile-time constant.
 */
package app.ui;

import com.lannoza.audiovideoeditor.R;

public abstract class ResourceIds {

	static {
		// Java lets a static block assign a static final field by its simple name before its
		// declaration appears, but not read it there. Every field below must get exactly one
		// assignment in this block or the class will not compile.
		audioFadeInRow = R.id.audio_fade_in_row;
		sourceInfoLayout = R.id.source_info_layout;
		audioTrimRow = R.id.audio_trim_row;
		frameRateEdit = R.id.frame_rate_edit;
		audioFormatSpinner = R.id.audio_format_spinner;
		bitrateTitle = R.id.bitrate_title;
		scrollView = R.id.scroll_view;
		audioLayout = R.id.audio_layout;
		cancelButton = R.id.cancel_button;
		cbrRadio = R.id.cbr_radio;
		videoCodecSpinner = R.id.video_codec_spinner;
		bitrateModeGroup = R.id.bitrate_mode_group;
		audioCheckBox = R.id.audio_check_box;
		frameRateRow = R.id.frame_rate_row;
		audioSpeedRow = R.id.audio_speed_row;
		qualitySpinner = R.id.quality_spinner;
		rotationSpinner = R.id.rotation_spinner;
		videoFormatLabel = R.id.video_format_label;
		bitrateLayout = R.id.bitrate_layout;
		channelsSpinner = R.id.channels_spinner;
		videoReverseRow = R.id.video_reverse_row;
		losslessLayout = R.id.lossless_layout;
		sampleRateSpinner = R.id.sample_rate_spinner;
		videoCropRow = R.id.video_crop_row;
		qualityRow = R.id.quality_row;
		bitrateSpinner = R.id.bitrate_spinner;
		audioFadeOutRow = R.id.audio_fade_out_row;
		bitDepthSpinner = R.id.bit_depth_spinner;
		bitrateRow = R.id.bitrate_row;
		audioFormatLabel = R.id.audio_format_label;
		vbrRadio = R.id.vbr_radio;
		// BaseToolbarActivity.setContentView looks this id up after inflating each layout and
		// calls setTitle on the result at once, so a layout with no Toolbar under this id makes
		// that call fail on null.
		toolbar = R.id.toolbar;
		bitrateRangeHint = R.id.bitrate_range_hint;
		previewLayout = R.id.preview_layout;
		audioVolumeRow = R.id.audio_volume_row;
		videoScaleSpinner = R.id.video_scale_spinner;
		videoFormatSpinner = R.id.video_format_spinner;
		audioCheckRow = R.id.audio_check_row;
		okButton = R.id.ok_button;

		videoSpeedRow = R.id.video_speed_row;
		videoTrimRow = R.id.video_trim_row;
		videoWatermarkRow = R.id.video_watermark_row;
		// idD and idE take literal ints instead of R fields, so unlike the rest they keep these
		// exact values whatever the generated R assigns.
		idD = 2131297212;
		idE = 2131297213;
		// Read by AVConfigActivity; these have no number of their own.
		audioContainerId = R.id.audio_container_id;
		audioFormatInputId = R.id.audio_format_input_id;
		audioFormatTextId = R.id.audio_format_text_id;
		audioLockCheckId = R.id.audio_lock_check_id;
		bitDepthInputId = R.id.bit_depth_input_id;
		bitDepthRowId = R.id.bit_depth_row_id;
		bitDepthTextId = R.id.bit_depth_text_id;
		bitrateInputId = R.id.bitrate_input_id;
		bitrateLabelId = R.id.bitrate_label_id;
		bitrateModeInputId = R.id.bitrate_mode_input_id;
		bitrateModeTextId = R.id.bitrate_mode_text_id;
		bitrateRowId = R.id.bitrate_row_id;
		bitrateTextId = R.id.bitrate_text_id;
		// cancelButtonId and bitrateRowId point at different R entries than cancelButton and
		// bitrateRow, so a view found under one name is not found under the other.
		cancelButtonId = R.id.cancel_button_id;
		channelsInputId = R.id.channels_input_id;
		channelsTextId = R.id.channels_text_id;
		editButtonId = R.id.edit_button_id;
		editPanelId = R.id.edit_panel_id;
		frameRateInputId = R.id.frame_rate_input_id;
		frameRateTextId = R.id.frame_rate_text_id;
		frameSizeInputId = R.id.frame_size_input_id;
		frameSizeTextId = R.id.frame_size_text_id;
		hasAudioCheckId = R.id.has_audio_check_id;
		qualityInputId = R.id.quality_input_id;
		qualityTextId = R.id.quality_text_id;
		rotationInputId = R.id.rotation_input_id;
		rotationTextId = R.id.rotation_text_id;
		sampleRateInputId = R.id.sample_rate_input_id;
		sampleRateTextId = R.id.sample_rate_text_id;
		saveButtonId = R.id.save_button_id;
		saveDividerId = R.id.save_divider_id;
		videoCodecInputId = R.id.video_codec_input_id;
		videoCodecTextId = R.id.video_codec_text_id;
		videoFormatInputId = R.id.video_format_input_id;
		videoFormatTextId = R.id.video_format_text_id;
		videoSectionId = R.id.video_section_id;
	}
	/**
	 * These declarations carry no initializer, so their values come only from the static block
	 * above. Since they are not constant expressions, they cannot serve as case labels in a
	 * switch; compare them with if/else instead.
	 */
	public static final int audioFadeInRow;
	public static final int sourceInfoLayout;
	public static final int audioTrimRow;
	public static final int frameRateEdit;
	public static final int audioFormatSpinner;
	public static final int bitrateTitle;
	public static final int scrollView;
	public static final int audioLayout;
	public static final int cancelButton;
	public static final int cbrRadio;
	public static final int videoCodecSpinner;
	public static final int bitrateModeGroup;
	public static final int audioCheckBox;
	public static final int frameRateRow;
	public static final int audioSpeedRow;
	public static final int qualitySpinner;
	public static final int rotationSpinner;
	public static final int videoFormatLabel;
	public static final int bitrateLayout;
	public static final int channelsSpinner;
	public static final int videoReverseRow;
	public static final int losslessLayout;
	public static final int sampleRateSpinner;
	public static final int videoCropRow;
	public static final int qualityRow;
	public static final int bitrateSpinner;
	public static final int audioFadeOutRow;
	public static final int bitDepthSpinner;
	public static final int bitrateRow;
	public static final int audioFormatLabel;
	public static final int vbrRadio;
	public static final int toolbar;
	public static final int bitrateRangeHint;
	public static final int previewLayout;
	public static final int audioVolumeRow;
	public static final int videoScaleSpinner;
	public static final int videoFormatSpinner;
	public static final int audioCheckRow;
	public static final int okButton;

	public static final int videoSpeedRow;
	public static final int videoTrimRow;
	public static final int videoWatermarkRow;
	public static final int idD;
	public static final int idE;

	/**
	 * This group is assigned after the others in the static block. The order does not matter,
	 * because no assignment reads another field of this class.
	 */
	public static final int audioContainerId;
	public static final int audioFormatInputId;
	public static final int audioFormatTextId;
	public static final int audioLockCheckId;
	public static final int bitDepthInputId;
	public static final int bitDepthRowId;
	public static final int bitDepthTextId;
	public static final int bitrateInputId;
	public static final int bitrateLabelId;
	public static final int bitrateModeInputId;
	public static final int bitrateModeTextId;
	public static final int bitrateRowId;
	public static final int bitrateTextId;
	public static final int cancelButtonId;
	public static final int channelsInputId;
	public static final int channelsTextId;
	public static final int editButtonId;
	public static final int editPanelId;
	public static final int frameRateInputId;
	public static final int frameRateTextId;
	public static final int frameSizeInputId;
	public static final int frameSizeTextId;
	public static final int hasAudioCheckId;
	public static final int qualityInputId;
	public static final int qualityTextId;
	public static final int rotationInputId;
	public static final int rotationTextId;
	public static final int sampleRateInputId;
	public static final int sampleRateTextId;
	public static final int saveButtonId;
	public static final int saveDividerId;
	public static final int videoCodecInputId;
	public static final int videoCodecTextId;
	public static final int videoFormatInputId;
	public static final int videoFormatTextId;
	/**
	 * Renaming or removing an id in the layout XML removes the matching R field, so the static
	 * block stops compiling until that assignment and this declaration are changed together.
	 */
	public static final int videoSectionId;
}
