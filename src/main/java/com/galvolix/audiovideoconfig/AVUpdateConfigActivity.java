/*
 * Screen for editing conversion settings for a video (media type 1) or an audio file (any other
 * type), returned to the caller as a JSON object. The screen is started with launch(). onCreate
 * reads the intent extras, binds the views and fills the spinners. The spinners then refresh one
 * another in a cascade: container, then video codec, then scale and rotation, then the audio
 * formats the codec supports, then the per-format audio options, then the bitrate list. The ARG_*
 * extras are read again at each step to pick default selections. On OK, submitConfig reads the
 * current selections into JSON and finishes with RESULT_OK; every other exit leaves
 * RESULT_CANCELED.
 */
package com.galvolix.audiovideoconfig;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import app.ui.ArrayIds;
import app.main.MainToolbarActivity;
import app.ui.LayoutIds;
import app.ui.ResourceIds;
import app.ui.StringIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AVUpdateConfigActivity extends MainToolbarActivity {
    private NestedScrollView scrollView;

    private TextView videoFormatLabel;
    private Spinner videoFormatSpinner;
    private Spinner videoCodecSpinner;
    private Spinner videoScaleSpinner;
    private Spinner qualitySpinner;
    private Spinner rotationSpinner;
    private EditText frameRateEdit;

    /**
     * Set from ARG_MEDIA_TYPE in onCreate. 1 selects the video layout and a video_info block; 2
     * selects audio only. Any other value still gets the audio layout but produces no audio_info.
     */
    private int mediaType;
    private CheckBox audioCheckBox;
    private TextView formatLabel;
    private Spinner audioFormatSpinner;
    private Spinner bitrateSpinner;
    private Spinner channelsSpinner;
    private Spinner sampleRateSpinner;
    private Spinner bitDepthSpinner;
    /**
     * From ARG_VIDEO_Can_HAS_AUDIO. It must be set before initAudioViews runs, because that method
     * reads it to decide whether the audio checkbox row can be toggled.
     */
    private boolean audioToggleAllowed = true;
    /**
     * Requires a non-null Activity and throws IllegalArgumentException otherwise. A null bundle is
     * replaced by an empty one, so ARG_MEDIA_TYPE is always present. The result comes back to the
     * caller's onActivityResult under requestCode.
     */
    static void launch(
            Activity context,
            int mediaType,
            Bundle arguments,
            int requestCode) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putInt("ARG_MEDIA_TYPE", mediaType);
        Intent intent = new Intent(context, AVUpdateConfigActivity.class);
        intent.putExtras(arguments);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * From ARG_FORMAT_EDITABLE, default true. When false, the container or audio format is shown
     * as a read-only label instead of a spinner.
     */
    private boolean formatEditable = true;

    /**
     * Builds the scale spinner entries for a codec. They start from the codec's preset frame
     * sizes, oriented like the original frame size. "No change" always goes at index 0. For h.263,
     * and when the original size is missing or unparsable, the presets follow it unchanged.
     * Otherwise, original sizes of about 16:9 add an original-size entry at index 1. Any other
     * aspect ratio interleaves each preset with a variant stretched to the original ratio.
     */
    private List getResolutionOptions(String codec) {
        // A null codec is normalized as an empty string.
        codec = AudioVideoConfig.normalizeCodec(codec == null ? "" : codec);
        List items = new ArrayList(
                AudioVideoConfig.getFrameSizes(
                        codec,
                        AudioVideoConfig.parseOrientation(getIntent().getStringExtra("ARG_ORIGINAL_VIDEO_FRAME_SIZE"))));
        if ("h.263".equalsIgnoreCase(codec)) {
            items.add(0, getString(StringIds.noChange));
        } else {
            String frameSize = getIntent().getStringExtra("ARG_ORIGINAL_VIDEO_FRAME_SIZE");
            if (TextUtils.isEmpty(frameSize)) {
                items.add(0, getString(StringIds.noChange));
                return items;
            }
            Point originalSize = AudioVideoConfig.parseSize(frameSize);
            if (originalSize == null) {
                items.add(0, getString(StringIds.noChange));
                return items;
            }
            // The original size is reformatted for the codec currently selected in the spinner,
            // not the codec argument. Callers pass that same selection, so the two agree.
            Point size = AudioVideoConfig.parseSize(
                    AudioVideoConfig.formatFrameSize(frameSize, (String) videoCodecSpinner.getSelectedItem()));
            if (size == null) {
                items.add(0, getString(StringIds.noChange));
                return items;
            }
            // Long side over short side, so the ratio is at least 1 whatever the orientation. For
            // example, 640x480 gives 1.333.
            double ratio = ((double) Math.max(size.x, size.y))
                    / ((double) Math.min(size.x, size.y));
            // Both sides are rounded to two decimals and compared as text. 16/9 becomes "1.78", so
            // 1920x1080 and 1280x720 match, but 1280x768 (1.67) does not. Matching sizes need no
            // adjusted variants, because the presets already have that shape.
            if (String.format(Locale.US, "%.2f", (double) 16f / (double) 9f).equals(
                    String.format(Locale.US, "%.2f", ratio))) {
                items.add(0, getString(StringIds.noChange));
                items.add(1, String.format(Locale.US, getString(StringIds.originalSizeFormat), size.x, size.y));
                return items;
            }
            // Adjusted variants, one per preset whose formatted size parses.
            List items2 = new ArrayList();
            for (int i = 0; i < items.size(); i++) {
                String size2 = AudioVideoConfig.formatFrameSize(
                        (String) items.get(i),
                        (String) videoCodecSpinner.getSelectedItem());
                Point itemSize = AudioVideoConfig.parseSize(size2);
                if (itemSize == null) {
                    continue;
                }
                int width;
                int height;
                // Portrait presets keep their width and stretch the height. All others keep their
                // height and stretch the width. For example, a 1280x720 preset with a 4:3 original
                // (ratio 1.333) gives a width of (int)(720 * 1.333) = 960, so the entry is
                // "960x720".
                if (AudioVideoConfig.parseOrientation(size2) == AudioVideoConfig.Orientation.PORTRAIT) {
                    width = itemSize.x;
                    height = (int) (width * ratio);
                } else {
                    height = itemSize.y;
                    width = (int) (height * ratio);
                }
                if ("h.264".equalsIgnoreCase(codec)) {
                    // H.264 needs even dimensions
                    width = width / 2 * 2;
                    height = height / 2 * 2;
                }
                items2.add(String.format(Locale.US, "%dx%d", width, height));
            }
            // Preset i is followed by adjusted entry i, so the list reads preset, variant, preset,
            // variant.
            List items3 = new ArrayList();
            for (int i = 0; i < items.size(); i++) {
                items3.add(items.get(i));
                items3.add(items2.get(i));
            }
            items = items3;
            items.add(0, getString(StringIds.noChange));
            items.add(1, String.format(
                    Locale.US,
                    getString(StringIds.originalSizeFormat),
                    size.x, size.y));
        }
        return items;
    }

    /**
     * Collects the selections into JSON with is_video, plus video_info for video and audio_info
     * when audio is involved. It then finishes with the JSON text as the result intent's data Uri.
     * An out-of-range or unparsable frame rate shows a toast and returns without finishing. A
     * JSONException finishes with RESULT_CANCELED.
     */
    private void submitConfig() {
        JSONObject mediaInfo = new JSONObject();
        try {
            mediaInfo.put("is_video", mediaType == 1);
            if (mediaType == 1) {
                String videoFormat = (String) videoFormatSpinner.getSelectedItem();
                String videoCodec = AudioVideoConfig.normalizeCodec(
                        (String) videoCodecSpinner.getSelectedItem());
                boolean hasAudio = audioCheckBox.isChecked();
                String scale;
                String selected = (String) videoScaleSpinner.getSelectedItem();
                // "No change" is sent as "N/A". Any other label is reduced to its first
                // space-separated token, so the size text before any suffix is kept.
                if (getString(StringIds.noChange).equalsIgnoreCase(selected)) {
                    scale = "N/A";
                } else {
                    // When the original-size label is chosen, the size comes from
                    // ARG_ORIGINAL_VIDEO_FRAME_SIZE, lower-cased and cut at the first space.
                    scale = getString(StringIds.originalSize).equalsIgnoreCase(selected)
                            ? getIntent().getStringExtra("ARG_ORIGINAL_VIDEO_FRAME_SIZE").toLowerCase().split(" ")[0]
                            : selected.split(" ")[0];
                    scale = scale.trim();
                }
                // The spinner position is used as the Quality ordinal. The videoQualities
                // array must list entries in the same order as the enum.
                String quality =
                        AudioVideoConfig.Quality.values()[qualitySpinner.getSelectedItemPosition()].toString();
                // This repeats the watcher's 1 to 30 range check, because the field may still be
                // empty at submit. Float.parseFloat("") throws NumberFormatException, which
                // reaches the error toast.
                String frameRate = frameRateEdit.getText().toString().trim();
                try {
                    float value = Float.parseFloat(frameRate);
                    if (value < 1.0F || value > 30.0F) {
                        showToast(getString(
                                StringIds.frameRateRangeError,
                                AudioVideoConfig.FRAME_RATE_MIN, AudioVideoConfig.FRAME_RATE_DEFAULT));
                        return;
                    }
                } catch (NumberFormatException e) {
                    showToast(getString(StringIds.frameRateRangeError,
                            AudioVideoConfig.FRAME_RATE_MIN, AudioVideoConfig.FRAME_RATE_DEFAULT));
                    return;
                }
                String rotation = (String) rotationSpinner.getSelectedItem();
                if (getString(StringIds.noChange).equals(rotation)) {
                    rotation = "N/A";
                } else {
                    // The first token has its degree sign removed, so a "90°" label is sent as
                    // "90". With h.263 the list has no "No change" entry, so position 0 sends "0".
                    rotation = rotation.split(" ")[0].replace("°", "").trim();
                }
                JSONObject videoInfo = new JSONObject();
                videoInfo.put("format", videoFormat);
                videoInfo.put("codec", videoCodec);
                videoInfo.put("has_audio", hasAudio);
                videoInfo.put("quality", quality);
                videoInfo.put("frame_rate", frameRate);
                videoInfo.put("rotation", rotation);
                videoInfo.put("scale", scale);
                mediaInfo.put("video_info", videoInfo);
            }
            // Audio settings are sent for audio-only media, or for video only while the audio
            // checkbox is ticked.
            if (mediaType == 2
                    || (mediaType == 1 && audioCheckBox.isChecked())) {
                String audioFormat = (String) audioFormatSpinner.getSelectedItem();
                boolean isLossless = AudioVideoConfig.isLossless(audioFormat);
                String codec = AudioVideoConfig.getAudioCodec(audioFormat);
                String sampleRate;
                String selected = (String) sampleRateSpinner.getSelectedItem();
                if (getString(StringIds.noChange).equals(selected)) {
                    sampleRate = "N/A";
                } else {
                    sampleRate = selected.split(" ")[0].trim();
                }
                int channelCount;
                String selected1 = (String) channelsSpinner.getSelectedItem();
                // Only the exact labels "mono" and "stereo" map to channel counts. "No change" and
                // any other layout are sent as -1.
                if ("mono".equals(selected1)) {
                    channelCount = 1;
                } else if ("stereo".equals(selected1)) {
                    channelCount = 2;
                } else {
                    channelCount = -1;
                }
                JSONObject audio = new JSONObject();
                audio.put("is_lossless", isLossless);
                audio.put("codec", codec);
                audio.put("format", audioFormat);
                // Lossless formats send bit_depth and no bitrate fields. Lossy formats send either
                // a VBR quality or a CBR bitrate, chosen by the checked radio button.
                if (isLossless) {
                    String str = bitDepthSpinner.getSelectedItem().toString().trim();
                    String value;
                    if (getString(StringIds.noChange).equalsIgnoreCase(str)) {
                        value = "N/A";
                    } else {
                        value = str.split(" ")[0].trim();
                    }
                    audio.put("bit_depth", value);
                } else {
                    if (bitrateModeGroup.getCheckedRadioButtonId() == ResourceIds.vbrRadio) {
                        String selectedBitrate = (String) bitrateSpinner.getSelectedItem();
                        String value;
                        if (getString(StringIds.noChange).equals(selectedBitrate)) {
                            value = "N/A";
                        } else {
                            // A VBR quality label is cut at its first space.
                            value = selectedBitrate.split(" ")[0];
                        }
                        audio.put("bitrate_mode", "vbr".toUpperCase());
                        audio.put("quality", value);
                    } else {
                        String selectedBitrate = (String) bitrateSpinner.getSelectedItem();
                        String value;
                        if (getString(StringIds.noChange).equals(selectedBitrate)) {
                            value = "N/A";
                        } else {
                            // CBR labels lose their spaces and "kbps" becomes "k", so "128 kbps"
                            // is sent as "128k".
                            value = selectedBitrate.replace(" ", "").replace("kbps", "k");
                        }
                        audio.put("bitrate_mode", "cbr".toUpperCase());
                        audio.put("bitrate", value);
                    }
                }
                audio.put("sample_rate", sampleRate);
                audio.put("channels", channelCount);
                mediaInfo.put("audio_info", audio);
            }
        } catch (JSONException e) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        Intent intent = new Intent();
        // The result travels as the JSON text parsed into a Uri, not as an extra.
        intent.setData(Uri.parse(mediaInfo.toString()));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Fills the audio format spinner. Video uses the formats allowed by the selected container and
     * codec; audio uses every format. It preselects ARG_AUDIO_FORMAT, lower-cased and trimmed,
     * when listed, and otherwise index 0.
     */
    private void refreshAudioFormatOptions() {
        Bundle arguments = getIntent().getExtras();
        if (arguments == null) {
            arguments = new Bundle();
        }
        String targetFormat = arguments.getString("ARG_AUDIO_FORMAT");
        List items = AudioVideoConfig.getAudioFormats();
        if (mediaType == 1) {
            items = AudioVideoConfig.getSupportedAudioFormats(
                    (String) videoFormatSpinner.getSelectedItem(),
                    (String) videoCodecSpinner.getSelectedItem());
        }
        // An empty or unlisted ARG_AUDIO_FORMAT falls back to the first format.
        int defaultIndex = TextUtils.isEmpty(targetFormat) ? 0 :
                (items.indexOf(targetFormat.toLowerCase().trim()) == -1)
                        ? 0
                        : items.indexOf(targetFormat.toLowerCase().trim());
        audioFormatSpinner.setAdapter(new ArrayAdapter(
                this,
                LayoutIds.spinnerItem,
                android.R.id.text1,
                items == null ? new ArrayList<>() : items));
        audioFormatSpinner.setSelection(defaultIndex);
        // Refreshed directly so the dependent spinners match the new selection at once, without
        // waiting for the selection listener.
        refreshAudioOptions();
    }

    /**
     * Holds all audio settings. Its visibility follows the audio checkbox.
     */
    private LinearLayout audioLayout;

    private RadioGroup bitrateModeGroup;
    private RadioButton cbrRadio, vbrRadio;
    private LinearLayout bitrateLayout;
    private LinearLayout losslessLayout;
    /**
     * Binds the audio views and wires their listeners. Video sets up the has-audio checkbox; other
     * media get audio forced on. It also hides the audio editing rows this screen does not use. It
     * reads mediaType, audioToggleAllowed and formatEditable, so onCreate must set those first.
     */
    private void initAudioViews() {
        audioLayout = findViewById(ResourceIds.audioLayout);
        audioCheckBox = findViewById(ResourceIds.audioCheckBox);
        formatLabel = findViewById(ResourceIds.audioFormatLabel);
        audioFormatSpinner = findViewById(ResourceIds.audioFormatSpinner);
        bitrateLayout = findViewById(ResourceIds.bitrateLayout);
        bitrateModeGroup = findViewById(ResourceIds.bitrateModeGroup);
        cbrRadio = findViewById(ResourceIds.cbrRadio);
        vbrRadio = findViewById(ResourceIds.vbrRadio);
        bitrateSpinner = findViewById(ResourceIds.bitrateSpinner);
        losslessLayout = findViewById(ResourceIds.losslessLayout);
        bitDepthSpinner = findViewById(ResourceIds.bitDepthSpinner);
        sampleRateSpinner = findViewById(ResourceIds.sampleRateSpinner);
        channelsSpinner = findViewById(ResourceIds.channelsSpinner);
        // The box itself ignores taps. Toggling happens only through the row's click listener,
        // which is installed only when toggling is allowed.
        audioCheckBox.setClickable(false);
        audioCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                audioLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        if (mediaType == 1) {
            // The listener is already attached, so this initial state also shows or hides
            // audioLayout.
            audioCheckBox.setChecked(getIntent().getBooleanExtra("ARG_VIDEO_HAS_AUDIO", true));
            boolean editLocked = getIntent().getBooleanExtra("ARG_AUDIO_IN_VIDEO_IS_LOCKED", false);
            if (audioToggleAllowed && !editLocked) {
                findViewById(ResourceIds.audioCheckRow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        audioCheckBox.setChecked(!audioCheckBox.isChecked());
                    }
                });
            }
            // Enabled only when toggling is allowed and ARG_AUDIO_IN_VIDEO_IS_LOCKED is false,
            // which matches the condition for installing the row listener.
            audioCheckBox.setEnabled(!(!audioToggleAllowed || editLocked));
        } else {
            audioCheckBox.setChecked(true);
            audioCheckBox.setEnabled(false);
        }
        // Switching between CBR and VBR reloads the bitrate list for the current format.
        bitrateModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                refreshBitrateOptions();
            }
        });
        audioFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                refreshAudioOptions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A read-only format label replaces the spinner only for audio-only media with
        // formatEditable false. The label text is kept current by refreshAudioOptions.
        if (mediaType == 2 && !formatEditable) {
            audioFormatSpinner.setVisibility(View.GONE);
            formatLabel.setVisibility(View.VISIBLE);
        } else {
            audioFormatSpinner.setVisibility(View.VISIBLE);
            formatLabel.setVisibility(View.GONE);
        }
        bitrateModeGroup.setVisibility(View.VISIBLE);
        findViewById(ResourceIds.bitrateRow).setVisibility(View.VISIBLE);
        bitDepthSpinner.setVisibility(View.VISIBLE);
        sampleRateSpinner.setVisibility(View.VISIBLE);
        channelsSpinner.setVisibility(View.VISIBLE);
        findViewById(ResourceIds.audioVolumeRow).setVisibility(View.GONE);
        findViewById(ResourceIds.audioFadeInRow).setVisibility(View.GONE);
        findViewById(ResourceIds.audioFadeOutRow).setVisibility(View.GONE);
        findViewById(ResourceIds.audioTrimRow).setVisibility(View.GONE);
        findViewById(ResourceIds.audioSpeedRow).setVisibility(View.GONE);
    }

    /**
     * Applies the intent's video defaults, then builds the dependent spinners. Quality falls back
     * to HIGH, and the container to index 0 when missing or unlisted. The call order matters: the
     * codec list must exist before refreshVideoOptions reads the selected codec.
     */
    private void loadVideoConfig() {
        Bundle args = getIntent().getExtras();
        if (args == null) {
            args = new Bundle();
        }
        String defaultQuality = args.getString("ARG_VIDEO_QUALITY");
        if (defaultQuality == null) {
            defaultQuality = "";
        }
        try {
            // valueOf throws IllegalArgumentException for an unknown name and for the empty string
            // used when the extra is absent, so both cases fall back to HIGH.
            defaultQuality = AudioVideoConfig.Quality.valueOf(defaultQuality.toUpperCase().trim()).toString();
        } catch (IllegalArgumentException e) {
            defaultQuality = AudioVideoConfig.Quality.HIGH.toString();
        }
        String defaultOutputFormat = args.getString("ARG_VIDEO_FORMAT");
        List outputFormats = AudioVideoConfig.getVideoFormats();
        int outputFormatIndex =
                (TextUtils.isEmpty(defaultOutputFormat) || outputFormats.indexOf(defaultOutputFormat) == -1)
                        ? 0
                        : outputFormats.indexOf(defaultOutputFormat);
        videoFormatSpinner.setAdapter(new ArrayAdapter(
                this,
                LayoutIds.spinnerItem,
                android.R.id.text1,
                outputFormats));
        videoFormatSpinner.setSelection(outputFormatIndex);
        qualitySpinner.setAdapter(new ArrayAdapter(
                this,
                LayoutIds.spinnerItem,
                android.R.id.text1,
                getResources().getStringArray(ArrayIds.videoQualities)));
        // The enum ordinal doubles as the spinner position. This relies on the same ordering rule
        // that submitConfig uses.
        qualitySpinner.setSelection(AudioVideoConfig.Quality.valueOf(defaultQuality).ordinal());
        String defaultFrameRate =
                AudioVideoConfig.formatFrameRate(getIntent().getStringExtra("ARG_VIDEO_FRAME_RATE")).split(" ")[0];
        frameRateEdit.setText(defaultFrameRate);
        frameRateEdit.clearFocus();
        refreshVideoCodecOptions();
        refreshVideoOptions();
        onScaleSelected();
    }

    /**
     * Binds the video views and wires the cascade: a container change reloads codecs, and a codec
     * change reloads scale, rotation and audio formats. It also shows the video rows this screen
     * edits and hides the ones it does not.
     */
    private void initVideoViews() {
        scrollView = findViewById(ResourceIds.scrollView);
        videoFormatSpinner = findViewById(ResourceIds.videoFormatSpinner);
        videoFormatLabel = findViewById(ResourceIds.videoFormatLabel);
        videoCodecSpinner = findViewById(ResourceIds.videoCodecSpinner);
        videoScaleSpinner = findViewById(ResourceIds.videoScaleSpinner);
        frameRateEdit = findViewById(ResourceIds.frameRateEdit);
        rotationSpinner = findViewById(ResourceIds.rotationSpinner);
        qualitySpinner = findViewById(ResourceIds.qualitySpinner);
        frameRateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newStr = s.toString();
                if (TextUtils.isEmpty(newStr)) {
                    return;
                }
                try {
                    float value = Float.parseFloat(newStr);
                    if (value < 1.0F || value > 30.0F) {
                        frameRateEdit.setText(AudioVideoConfig.FRAME_RATE_DEFAULT);
                    }
                } catch (NumberFormatException e) {
                    frameRateEdit.setText(AudioVideoConfig.FRAME_RATE_DEFAULT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        videoFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                refreshVideoCodecOptions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        videoScaleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onScaleSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        videoCodecSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                refreshVideoOptions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The container is shown as a read-only label only for video with formatEditable false.
        if (mediaType == 1 && !formatEditable) {
            videoFormatSpinner.setVisibility(View.GONE);
            videoFormatLabel.setVisibility(View.VISIBLE);
        } else {
            videoFormatSpinner.setVisibility(View.VISIBLE);
            videoFormatLabel.setVisibility(View.GONE);
        }
        videoCodecSpinner.setVisibility(View.VISIBLE);
        videoScaleSpinner.setVisibility(View.VISIBLE);
        findViewById(ResourceIds.frameRateRow).setVisibility(View.VISIBLE);
        findViewById(ResourceIds.qualityRow).setVisibility(View.VISIBLE);
        rotationSpinner.setVisibility(View.VISIBLE);
        findViewById(ResourceIds.videoTrimRow).setVisibility(View.GONE);
        findViewById(ResourceIds.videoSpeedRow).setVisibility(View.GONE);
        findViewById(ResourceIds.videoCropRow).setVisibility(View.GONE);
        findViewById(ResourceIds.videoWatermarkRow).setVisibility(View.GONE);
        findViewById(ResourceIds.videoReverseRow).setVisibility(View.GONE);
    }

    /**
     * Rebuilds the per-format audio options. A lossless format shows bit depths; a lossy one shows
     * the bitrate section, where VBR is offered only if the format's mode list contains "vbr".
     * Sample rate and channel lists are rebuilt for both, each with "No change" preselected.
     */
    private void refreshAudioOptions() {
        String format = (String) audioFormatSpinner.getSelectedItem();
        formatLabel.setText(format);
        if (AudioVideoConfig.isLossless(format)) {
            bitrateLayout.setVisibility(View.GONE);
            losslessLayout.setVisibility(View.VISIBLE);

            List items = AudioVideoConfig.getBitDepths(format);
            if (items == null) {
                items = new ArrayList();
            }
            items.add(0, getString(StringIds.noChange));
            bitDepthSpinner.setAdapter(new ArrayAdapter(
                    this,
                    LayoutIds.spinnerItem,
                    android.R.id.text1,
                    items));
            bitDepthSpinner.setSelection(0);
        } else {
            bitrateLayout.setVisibility(View.VISIBLE);
            losslessLayout.setVisibility(View.GONE);

            List bitrates = AudioVideoConfig.getBitrates(format);
            String defaultBitrate = getIntent().getStringExtra("ARG_BITRATE_MODE");
            // CBR is the default mode. VBR is chosen only when ARG_BITRATE_MODE is "vbr" and the
            // format lists it.
            int defaultCheckId = cbrRadio.getId();
            if (!TextUtils.isEmpty(defaultBitrate) && bitrates.contains(defaultBitrate.toLowerCase().trim())) {
                if ("vbr".equalsIgnoreCase(defaultBitrate)) {
                    defaultCheckId = vbrRadio.getId();
                }
            }
            if (bitrates != null && bitrates.contains("vbr")) {
                vbrRadio.setVisibility(View.VISIBLE);
            } else {
                vbrRadio.setVisibility(View.GONE);
            }
            // RadioGroup.check does not fire the change listener when that button is already
            // checked, so the bitrate list is refreshed directly in that case.
            if (defaultCheckId == bitrateModeGroup.getCheckedRadioButtonId()) {
                refreshBitrateOptions();
            } else {
                bitrateModeGroup.check(defaultCheckId);
            }
        }

        List sampleRates = AudioVideoConfig.getSampleRates(format);
        if (sampleRates == null) {
            sampleRates = new ArrayList();
        }
        sampleRates.add(0, getString(StringIds.noChange));
        sampleRateSpinner.setAdapter(new ArrayAdapter(
                this,
                LayoutIds.spinnerItem,
                android.R.id.text1,
                sampleRates));
        sampleRateSpinner.setSelection(0);

        List channels = AudioVideoConfig.getChannelLayouts(format);
        if (channels == null) {
            channels = new ArrayList();
        }
        channels.add(0, getString(StringIds.noChange));
        channelsSpinner.setAdapter(new ArrayAdapter(
                this,
                LayoutIds.spinnerItem,
                android.R.id.text1,
                channels));
        channelsSpinner.setSelection(0);
    }

    /**
     * Loads the CBR bitrates or VBR qualities for the current format and sets the title to match.
     * Returns early when no mode is checked, because RadioGroup reports -1.
     */
    private void refreshBitrateOptions() {
        int bitrateModeId = bitrateModeGroup.getCheckedRadioButtonId();
        if (bitrateModeId == -1) {
            return;
        }
        List bitrates;
        String format = (String) audioFormatSpinner.getSelectedItem();
        if (bitrateModeId == ResourceIds.cbrRadio) {
            bitrates = AudioVideoConfig.getCbrBitrates(format);
            ((TextView) findViewById(ResourceIds.bitrateTitle)).setText(getString(StringIds.bitrateLabel));
        } else {
            bitrates = AudioVideoConfig.getVbrQualities(format);
            ((TextView) findViewById(ResourceIds.bitrateTitle)).setText(getString(StringIds.qualityLabel));
        }
        if (bitrates == null) {
            bitrates = new ArrayList();
        }
        ((TextView) findViewById(ResourceIds.bitrateRangeHint)).setText(
                (bitrateModeId == ResourceIds.cbrRadio || bitrates.size() < 2)
                        ? null
                        : getString(StringIds.qualityRangeHint,
                        bitrates.get(0),
                        bitrates.get(bitrates.size() - 1)));
        bitrateSpinner.setAdapter(new ArrayAdapter(
                this,
                LayoutIds.spinnerItem,
                android.R.id.text1,
                bitrates));
        // Inserted after the adapter is built. ArrayAdapter keeps the list it is given, so the new
        // first entry is the one selected at position 0.
        bitrates.add(0, getString(StringIds.noChange));
        bitrateSpinner.setSelection(0);
    }

    /**
     * Reacts to a codec change. It rebuilds the scale list and the rotation list, then reloads the
     * supported audio formats, which depend on the codec.
     */
    private void refreshVideoOptions() {
        String videoCodec = (String) videoCodecSpinner.getSelectedItem();

        List resolutions = getResolutionOptions(videoCodec);
        if (resolutions == null) {
            resolutions = new ArrayList();
        }
        videoScaleSpinner.setAdapter(new ArrayAdapter(
                this,
                LayoutIds.spinnerItem,
                android.R.id.text1,
                resolutions));
        videoScaleSpinner.setSelection(0);

        List rotationOptions;
        // h.263 offers only 0° and 180°, with no "No change" entry.
        if ("h.263".equalsIgnoreCase(videoCodec)) {
            rotationOptions = new ArrayList(Arrays.asList(
                    AudioVideoConfig.rotationLabel(this, 0) + " (" + getString(StringIds.rotationOriginal) + ")",
                    AudioVideoConfig.rotationLabel(this, 180)));
        } else {
            rotationOptions = new ArrayList(Arrays.asList(getString(StringIds.noChange),
                    AudioVideoConfig.rotationLabel(this, 0) + " (" + getString(StringIds.rotationOriginal) + ")",
                    AudioVideoConfig.rotationLabel(this, 90),
                    AudioVideoConfig.rotationLabel(this, 180),
                    AudioVideoConfig.rotationLabel(this, 270)));
        }
        rotationSpinner.setAdapter(new ArrayAdapter(
                this,
                LayoutIds.spinnerItem,
                android.R.id.text1,
                rotationOptions));
        rotationSpinner.setSelection(0);
        refreshAudioFormatOptions();
    }

    /**
     * Called when the container changes. It selects ARG_VIDEO_CODEC after resolveVideoCodec maps it
     * for this container, or the first codec if that one is not listed.
     */
    private void refreshVideoCodecOptions() {
        // The read-only container label mirrors the selection even while the spinner is shown.
        String videoFormat = (String) videoFormatSpinner.getSelectedItem();
        videoFormatLabel.setText(videoFormat);

        List<String> videoCodecs = AudioVideoConfig.getVideoCodecs(videoFormat);
        if (videoCodecs == null) {
            videoCodecs = new ArrayList<>();
        }
        String defaultVideoCodec = getIntent().getStringExtra("ARG_VIDEO_CODEC");
        defaultVideoCodec = AudioVideoConfig.resolveVideoCodec(videoFormat, defaultVideoCodec);
        // The resolved codec is matched lower-cased and trimmed. An unlisted codec selects index
        // 0.
        int index = videoCodecs.indexOf(defaultVideoCodec.toLowerCase().trim());
        if (index < 0) {
            index = 0;
        }
        videoCodecSpinner.setAdapter(new ArrayAdapter(
                this,
                LayoutIds.spinnerItem,
                android.R.id.text1,
                videoCodecs));
        videoCodecSpinner.setSelection(index);
        // Scale and audio formats are rebuilt here for the new codec. The audio selection resets
        // to index 0; refreshAudioFormatOptions reapplies ARG_AUDIO_FORMAT later.
        List resolutions = getResolutionOptions((String) videoCodecSpinner.getSelectedItem());
        if (resolutions == null) {
            resolutions = new ArrayList();
        }
        videoScaleSpinner.setAdapter(new ArrayAdapter(
                this,
                LayoutIds.spinnerItem,
                android.R.id.text1,
                resolutions));
        videoScaleSpinner.setSelection(0);
        List<String> audioFormats = AudioVideoConfig.getSupportedAudioFormats(
                videoFormat, (String) videoCodecSpinner.getSelectedItem());
        audioFormatSpinner.setAdapter(new ArrayAdapter(
                this,
                LayoutIds.spinnerItem,
                android.R.id.text1,
                audioFormats == null ? new ArrayList<>() : audioFormats));
        audioFormatSpinner.setSelection(0);
    }

    private void onScaleSelected() {
    }

    /**
     * Null or empty messages are ignored. The toast is short, centred, and uses the application
     * context.
     */
    private void showToast(String message) {
        if (TextUtils.isEmpty(message)) return;
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityUpdateConfig);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); // 左上角图标是否显示
        }
        // Cancelled is set up front, so leaving by Back or Up reports RESULT_CANCELED unless
        // submitConfig succeeds.
        setResult(Activity.RESULT_CANCELED);
        Bundle args = getIntent().getExtras();
        // These extras are read before the views are initialised, because both init methods depend
        // on these fields. Without extras, mediaType stays 0 and the audio layout is used.
        if (args != null) {
            formatEditable = args.getBoolean("ARG_FORMAT_EDITABLE", true);
            mediaType = args.getInt("ARG_MEDIA_TYPE");
            audioToggleAllowed = args.getBoolean("ARG_VIDEO_Can_HAS_AUDIO", true);
        }
        findViewById(ResourceIds.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitConfig();
            }
        });
        findViewById(ResourceIds.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        initVideoViews();
        initAudioViews();
        findViewById(ResourceIds.sourceInfoLayout).setVisibility(View.GONE);
        findViewById(ResourceIds.previewLayout).setVisibility(View.GONE);
        if (mediaType == 1) {
            setToolbarTitle(getString(StringIds.videoConfigTitle));
            // The layout visibility is set here as well as by the checkbox listener. Both use
            // ARG_VIDEO_HAS_AUDIO with a default of true.
            audioLayout.setVisibility(!getIntent().getBooleanExtra("ARG_VIDEO_HAS_AUDIO", true) ? View.GONE : View.VISIBLE);
            loadVideoConfig();
            refreshAudioFormatOptions();
        } else {
            setToolbarTitle(getString(StringIds.audioConfigTitle));
            refreshAudioFormatOptions();
            audioLayout.setVisibility(View.VISIBLE);
            // Audio-only media hide scrollView, leaving audioLayout as the visible editor.
            scrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen with the result already set, which is RESULT_CANCELED unless OK
        // succeeded.
        if (item.getItemId() == android.R.id.home) { // Home/Up button
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
