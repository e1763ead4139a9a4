/*
 * Shows an audio or video encoding configuration read from launch extras, lets the user open an
 * editor screen, and returns the final settings as JSON. launchWithOptions copies a caller's
 * string map and flags into intent extras. onCreate wires the buttons and calls updateVideoView,
 * which ends in updateAudioView, or calls updateAudioView alone; these normalize the values,
 * display them and record them in stateBundle. The edit button sends the displayed values to
 * AVUpdateConfigActivity with request code 100, and onActivityResult parses its JSON reply with
 * parseResult, using stateBundle values where the reply says "N/A" or -1, then redraws. Save stays
 * hidden until such a reply arrives, and submitResult reads the displayed text back out of the
 * views to build the returned JSON.
 */
package com.galvolix.audiovideoconfig;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.main.MainToolbarActivity;
import app.ui.LayoutIds;
import app.ui.ResourceIds;
import app.ui.StringIds;

public class AVConfigActivity extends MainToolbarActivity {
    /**
     * 1 selects the video layout and 2 the audio layout; onCreate reads it from ARG_MEDIA_TYPE,
     * defaulting to -1, and any value other than 1 or 2 closes the screen.
     */
    private int mediaType;
    /**
     * Read from the launch intent and only passed on unchanged to the editor screen.
     */
    private boolean videoCanHaveAudio;
    /**
     * Holds the last normalized values shown, under the same ARG_ keys and mostly cut to their
     * first space-separated token. Either update method creates it when null, and parseResult
     * reads it to fill in values the editor reported as "N/A".
     */
    Bundle stateBundle;

    LinearLayout hasAudioContainer;
    CheckBox hasAudioBox;
    CheckBox audioLockBox;
    /**
     * Read-only text displays. submitResult and the edit button parse their text back out, so the
     * text written by the update methods must keep the shape those parsers expect.
     */
    TextView videoFormatView, videoCodecView, frameSizeView, qualityView, frameRateView, rotationView,
            bitrateView, audioFormatView, sampleRateView, channelsView,
            bitrateModeView, bitDepthView;

    /**
     * Convenience form: the video has audio, may have audio, and its audio is not locked.
     */
    public static void launch(Activity activity, int mediaType, Map<String, String> mediaValues, boolean modifyFormat,
                              int requestCode) {
        launchWithOptions(activity, mediaType, true, true, false, mediaValues, modifyFormat,
                requestCode);
    }

    /**
     * Throws IllegalArgumentException when activity is null. Only the keys listed below are copied
     * from mediaValues, each as a string extra that is null when the key is absent; any other keys
     * are ignored. A requestCode of -1 opens the screen read-only with no result delivered.
     */
    public static void launchWithOptions(Activity activity, int mediaType, boolean videoHasAudio, boolean videoCanHasAudio,
                                         boolean isAudioFixed, Map<String, String> mediaValues, boolean modifyFormat, int requestCode) {
        if (activity == null) {
            throw new IllegalArgumentException();
        }
        Bundle mediaBundle = new Bundle();

        // A null map is treated as empty, so every string extra below becomes null and the update
        // methods fall back to their defaults.
        if (mediaValues == null) {
            mediaValues = new HashMap<>();
        }

        mediaBundle.putInt("ARG_MEDIA_TYPE", mediaType);
        mediaBundle.putBoolean("ARG_FORMAT_EDITABLE", modifyFormat);
        mediaBundle.putBoolean("ARG_VIDEO_HAS_AUDIO", videoHasAudio);
        // The key's mixed case must match exactly the key read back in onCreate.
        mediaBundle.putBoolean("ARG_VIDEO_Can_HAS_AUDIO", videoCanHasAudio);

        mediaBundle.putString("ARG_VIDEO_FORMAT", mediaValues.get("ARG_VIDEO_FORMAT"));
        mediaBundle.putString("ARG_VIDEO_CODEC", mediaValues.get("ARG_VIDEO_CODEC"));
        mediaBundle.putString("ARG_VIDEO_FRAME_SIZE", mediaValues.get("ARG_VIDEO_FRAME_SIZE"));
        mediaBundle.putString("ARG_ORIGINAL_VIDEO_FRAME_SIZE", mediaValues.get("ARG_ORIGINAL_VIDEO_FRAME_SIZE"));
        mediaBundle.putString("ARG_VIDEO_QUALITY", mediaValues.get("ARG_VIDEO_QUALITY"));
        mediaBundle.putString("ARG_VIDEO_MAIN_BITRATE", mediaValues.get("ARG_VIDEO_MAIN_BITRATE"));
        mediaBundle.putString("ARG_VIDEO_FRAME_RATE", mediaValues.get("ARG_VIDEO_FRAME_RATE"));
        mediaBundle.putString("ARG_ORIGINAL_VIDEO_FRAME_RATE", mediaValues.get("ARG_ORIGINAL_VIDEO_FRAME_RATE"));
        mediaBundle.putString("ARG_VIDEO_ROTATION", mediaValues.get("ARG_VIDEO_ROTATION"));

        // Comes from the isAudioFixed flag, not from the map, and is only forwarded to the editor.
        mediaBundle.putBoolean("ARG_AUDIO_IN_VIDEO_IS_LOCKED", isAudioFixed);

        mediaBundle.putString("ARG_AUDIO_CODEC", mediaValues.get("ARG_AUDIO_CODEC"));
        mediaBundle.putString("ARG_AUDIO_FORMAT", mediaValues.get("ARG_AUDIO_FORMAT"));

        mediaBundle.putString("ARG_BITRATE_MODE", mediaValues.get("ARG_BITRATE_MODE"));
        mediaBundle.putString("ARG_BITRATE", mediaValues.get("ARG_BITRATE"));
        mediaBundle.putString("ARG_AUDIO_QUALITY", mediaValues.get("ARG_AUDIO_QUALITY"));
        mediaBundle.putString("ARG_AUDIO_BIT_DEPTH", mediaValues.get("ARG_AUDIO_BIT_DEPTH"));
        mediaBundle.putString("ARG_AUDIO_SAMPLE_RATE", mediaValues.get("ARG_AUDIO_SAMPLE_RATE"));
        mediaBundle.putString("ARG_AUDIO_CHANNEL", mediaValues.get("ARG_AUDIO_CHANNEL"));

        Intent intent = new Intent(activity, AVConfigActivity.class);

        // Without a request code the screen only displays the configuration
        mediaBundle.putBoolean("ARG_VIEW_ONLY", requestCode == -1);
        intent.putExtras(mediaBundle);

        // With -1 the caller gets no result, so the JSON built by submitResult is only delivered
        // through startActivityForResult.
        if (requestCode != -1) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Builds the result from the displayed text rather than from stateBundle, stripping display
     * units. For example, a frame rate shown as "30 fps" becomes "30", and a CBR bitrate shown as
     * "192 kbps" becomes "192k". The JSON has an "is_video" flag, a "video_info" object for video,
     * and an "audio_info" object when audio is included.
     */
    private void submitResult() {
        JSONObject resultInfo = new JSONObject();
        try {
            resultInfo.put("is_video", mediaType == 1);

            if (mediaType == 1) {
                String videoFormat = videoFormatView.getText().toString();
                String videoCodec = AudioVideoConfig.normalizeCodec(videoCodecView.getText().toString());
                boolean hasAudioToo = hasAudioBox.isChecked();
                // Only the first space-separated token is kept, so any suffix after the size is
                // dropped.
                String frameSizeString = frameSizeView.getText().toString().split(" ")[0].trim();
                String qualityString = qualityView.getText().toString().trim();
                String frameRateString = frameRateView.getText().toString().replace("fps", "").trim();
                String rotationString = rotationView.getText().toString().split(" ")[0];

                // If the first token is the no-rotation label, "0" is sent; otherwise the degree
                // sign is removed, so "90° …" gives "90".
                if (!getString(StringIds.noRotationStringId).equals(rotationString)) {
                    rotationString = rotationString.replace("\u00b0", "").trim();
                } else {
                    rotationString = "0";
                }
                JSONObject videoInfo = new JSONObject();
                videoInfo.put("format", videoFormat);
                videoInfo.put("codec", videoCodec);
                videoInfo.put("has_audio", hasAudioToo);

                // Any text that does not name a Quality constant, including an empty one, is sent
                // as HIGH instead of failing.
                try {
                    String qualityKey = AudioVideoConfig.Quality.valueOf(qualityString.toUpperCase().trim()).toString();
                    videoInfo.put("quality", qualityKey);
                } catch (IllegalArgumentException e) {
                    videoInfo.put("quality", AudioVideoConfig.Quality.HIGH.toString());
                }
                videoInfo.put("frame_rate", frameRateString);
                videoInfo.put("rotation", rotationString);
                videoInfo.put("scale", frameSizeString);

                resultInfo.put("video_info", videoInfo);
            }

            // Audio settings are included for audio-only media, or for video only while the
            // has-audio checkbox is checked.
            if ((mediaType == 2) || (mediaType == 1 && hasAudioBox.isChecked())) {
                String audioFormat = audioFormatView.getText().toString();
                boolean isLossless = AudioVideoConfig.isLossless(audioFormat);
                String audioCodec = AudioVideoConfig.getAudioCodec(audioFormat);
                String sampleRateString = sampleRateView.getText().toString().split(" ")[0];
                String channelString = channelsView.getText().toString();
                int channelsInt;
                // Only the exact lowercase texts "mono" and "stereo" map to counts. Anything else
                // sends -1, which parseResult treats as "keep the stored channel value".
                if ("mono".equals(channelString)) {
                    channelsInt = 1;
                } else if ("stereo".equals(channelString)) {
                    channelsInt = 2;
                } else {
                    channelsInt = -1;
                }

                JSONObject audioInfo = new JSONObject();
                audioInfo.put("is_lossless", isLossless);
                audioInfo.put("codec", audioCodec);
                audioInfo.put("format", audioFormat);
                // Lossless formats carry a bit depth; lossy ones carry a bitrate mode plus either
                // a quality number or a bitrate.
                if (isLossless) {
                    String bitDepthString = bitDepthView.getText().toString().trim();
                    bitDepthString = bitDepthString.split(" ")[0].trim();
                    audioInfo.put("bit_depth", bitDepthString);
                } else {
                    String bitrateModeString = bitrateModeView.getText().toString().toLowerCase();
                    audioInfo.put("bitrate_mode", bitrateModeString);

                    // In VBR the bitrate view holds a quality value, whose first token must parse
                    // as an int; every other mode sends the bitrate text with a "k" suffix, which
                    // parseResult strips again.
                    if ("vbr".equalsIgnoreCase(bitrateModeString)) {
                        String qualityString = bitrateView.getText().toString();
                        int quality = Integer.parseInt(qualityString.split(" ")[0]);
                        audioInfo.put("quality", quality);
                    } else {
                        String bitrateString = bitrateView.getText().toString().split(" ")[0];
                        audioInfo.put("bitrate", String.format(Locale.US, "%sk", bitrateString));
                    }
                }

                audioInfo.put("sample_rate", sampleRateString);
                audioInfo.put("channels", channelsInt);

                resultInfo.put("audio_info", audioInfo);
            }

        } catch (JSONException e) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        Intent toReturn = new Intent();
        // The JSON text travels as the intent's data URI string; receivers read it back with
        // getDataString, as onActivityResult does here.
        toReturn.setData(Uri.parse(resultInfo.toString()));
        setResult(Activity.RESULT_OK, toReturn);

        finish();
    }

    /**
     * Makes the audio section display-only: the text views are shown, the matching input widgets
     * are hidden, and the has-audio checkbox cannot be toggled here.
     */
    private void initAudioViews() {
        hasAudioContainer = findViewById(ResourceIds.audioContainerId);
        hasAudioBox = findViewById(ResourceIds.hasAudioCheckId);

        audioFormatView = findViewById(ResourceIds.audioFormatTextId);
        bitrateModeView = findViewById(ResourceIds.bitrateModeTextId);
        bitrateView = findViewById(ResourceIds.bitrateTextId);
        bitDepthView = findViewById(ResourceIds.bitDepthTextId);
        sampleRateView = findViewById(ResourceIds.sampleRateTextId);
        channelsView = findViewById(ResourceIds.channelsTextId);

        audioFormatView.setVisibility(View.VISIBLE);
        bitrateModeView.setVisibility(View.VISIBLE);
        bitrateView.setVisibility(View.VISIBLE);
        bitDepthView.setVisibility(View.VISIBLE);
        sampleRateView.setVisibility(View.VISIBLE);
        channelsView.setVisibility(View.VISIBLE);

        findViewById(ResourceIds.audioFormatInputId).setVisibility(View.GONE);
        findViewById(ResourceIds.bitrateModeInputId).setVisibility(View.GONE);
        findViewById(ResourceIds.bitrateInputId).setVisibility(View.GONE);
        findViewById(ResourceIds.bitDepthInputId).setVisibility(View.GONE);
        findViewById(ResourceIds.sampleRateInputId).setVisibility(View.GONE);
        findViewById(ResourceIds.channelsInputId).setVisibility(View.GONE);

        // The checkbox is changed only in code, by updateVideoView and onCreate, and submitResult
        // reads it to decide whether to include audio.
        hasAudioBox.setEnabled(false);
        hasAudioBox.setClickable(false);
    }

    /**
     * Same display-only setup for the video section; the audio-lock checkbox is shown but cannot
     * be changed.
     */
    private void initVideoViews() {
        audioLockBox = findViewById(ResourceIds.audioLockCheckId);

        videoFormatView = findViewById(ResourceIds.videoFormatTextId);
        videoCodecView = findViewById(ResourceIds.videoCodecTextId);
        frameSizeView = findViewById(ResourceIds.frameSizeTextId);
        qualityView = findViewById(ResourceIds.qualityTextId);
        frameRateView = findViewById(ResourceIds.frameRateTextId);
        rotationView = findViewById(ResourceIds.rotationTextId);

        videoFormatView.setVisibility(View.VISIBLE);
        videoCodecView.setVisibility(View.VISIBLE);
        frameSizeView.setVisibility(View.VISIBLE);
        qualityView.setVisibility(View.VISIBLE);
        frameRateView.setVisibility(View.VISIBLE);
        rotationView.setVisibility(View.VISIBLE);

        findViewById(ResourceIds.videoFormatInputId).setVisibility(View.GONE);
        findViewById(ResourceIds.videoCodecInputId).setVisibility(View.GONE);
        findViewById(ResourceIds.frameSizeInputId).setVisibility(View.GONE);
        findViewById(ResourceIds.qualityInputId).setVisibility(View.GONE);
        findViewById(ResourceIds.frameRateInputId).setVisibility(View.GONE);
        findViewById(ResourceIds.rotationInputId).setVisibility(View.GONE);

        audioLockBox.setEnabled(false);
        audioLockBox.setClickable(false);
    }

    // Values reported as "N/A" fall back to the ones currently shown
    private Bundle parseResult(String jsonString) {
        // Reads the editor's JSON, which has the same shape submitResult writes, and turns it into
        // a bundle for the update methods. Each value goes through an AudioVideoConfig formatter
        // and is cut to its first token. A null string gives null, which the update methods treat
        // as an empty bundle. If parsing fails partway, the values read so far are still returned,
        // and the missing keys get defaults later.
        Bundle bundle = new Bundle();
        if (jsonString == null) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(jsonString);
            // getBoolean and the other typed getters throw JSONException when a key is missing,
            // which ends parsing early at the catch below.
            boolean isVideo = json.getBoolean("is_video");
            boolean hasAudioBool;

            if (isVideo) {
                JSONObject videoInfo = json.getJSONObject("video_info");

                bundle.putString("ARG_VIDEO_FORMAT", videoInfo.getString("format"));

                String videoCodec = videoInfo.getString("codec");
                bundle.putString("ARG_VIDEO_CODEC", videoCodec);

                // When the video reports no audio, audio_info is not read and the audio keys stay
                // absent from the bundle.
                hasAudioBool = videoInfo.getBoolean("has_audio");
                bundle.putBoolean("ARG_VIDEO_HAS_AUDIO", hasAudioBool);

                String qualityString = videoInfo.getString("quality");
                qualityString = qualityString == null ? "" : qualityString;

                try {
                    String qualityKey = AudioVideoConfig.Quality.valueOf(qualityString.toUpperCase().trim()).toString();
                    bundle.putString("ARG_VIDEO_QUALITY", qualityKey);
                } catch (IllegalArgumentException e) {
                    bundle.putString("ARG_VIDEO_QUALITY", AudioVideoConfig.Quality.HIGH.toString());
                }

                String frameRateString = AudioVideoConfig.formatFrameRate(videoInfo.getString("frame_rate"));
                bundle.putString("ARG_VIDEO_FRAME_RATE", frameRateString.split(" ")[0]);

                String rotationString = videoInfo.getString("rotation");
                // "N/A" is replaced by the currently stored rotation before formatting; the degree
                // sign and any suffix are then removed, so "90° …" is stored as "90".
                rotationString = AudioVideoConfig.formatRotation("N/A".equalsIgnoreCase(rotationString)
                        ? stateBundle.getString("ARG_VIDEO_ROTATION") : rotationString);
                bundle.putString("ARG_VIDEO_ROTATION",
                        rotationString.split(" ")[0].replace("\u00b0", "").trim());

                String frameSizeString = videoInfo.getString("scale");
                frameSizeString = AudioVideoConfig.formatFrameSize("N/A".equalsIgnoreCase(frameSizeString)
                        ? stateBundle.getString("ARG_VIDEO_FRAME_SIZE") : frameSizeString, videoCodec);
                bundle.putString("ARG_VIDEO_FRAME_SIZE", frameSizeString.split(" ")[0].trim());
            } else {
                // Audio-only media always carry audio_info.
                hasAudioBool = true;
            }

            if (hasAudioBool) {
                JSONObject audioInfo = json.getJSONObject("audio_info");

                boolean isLossless = audioInfo.getBoolean("is_lossless");

                bundle.putString("ARG_AUDIO_CODEC", audioInfo.getString("codec"));

                String audioFormat = audioInfo.getString("format");
                bundle.putString("ARG_AUDIO_FORMAT", audioFormat);

                if (isLossless) {
                    String bitDepthString = audioInfo.getString("bit_depth");
                    bundle.putString("ARG_AUDIO_BIT_DEPTH", AudioVideoConfig.formatBitDepth(audioFormat,
                            "N/A".equalsIgnoreCase(bitDepthString) ? stateBundle.getString("ARG_AUDIO_BIT_DEPTH")
                                    : bitDepthString).split(" ")[0]);
                } else {
                    String audioBitrateMode = audioInfo.getString("bitrate_mode");
                    bundle.putString("ARG_BITRATE_MODE", audioBitrateMode);

                    if ("cbr".equalsIgnoreCase(audioBitrateMode)) {
                        // Removes every "k" character, so "192k" becomes "192" before the "N/A"
                        // check and formatting.
                        String bitrateString = audioInfo.getString("bitrate").replace("k", "");
                        bundle.putString("ARG_BITRATE", AudioVideoConfig.formatBitrate(audioFormat,
                                "N/A".equalsIgnoreCase(bitrateString) ? stateBundle.getString("ARG_BITRATE")
                                        : bitrateString, "cbr").split(" ")[0]);
                    } else {
                        String qualityString = audioInfo.getString("quality");
                        // In VBR mode the quality value goes through formatBitrate with "vbr" and
                        // is stored under ARG_AUDIO_QUALITY rather than ARG_BITRATE.
                        bundle.putString("ARG_AUDIO_QUALITY", String.valueOf(AudioVideoConfig.formatBitrate(audioFormat,
                                "N/A".equalsIgnoreCase(qualityString) ? stateBundle.getString("ARG_AUDIO_QUALITY")
                                        : qualityString, "vbr").split(" ")[0]));
                    }
                }

                String sampleRateString = audioInfo.getString("sample_rate");
                bundle.putString("ARG_AUDIO_SAMPLE_RATE", AudioVideoConfig.formatSampleRate(audioFormat,
                        "N/A".equalsIgnoreCase(sampleRateString) ? stateBundle.getString("ARG_AUDIO_SAMPLE_RATE")
                                : sampleRateString).split(" ")[0]);

                // The editor reports -1 for an unchanged channel count, which falls back to the
                // stored value.
                String channelsString = String.valueOf(audioInfo.getInt("channels"));
                bundle.putString("ARG_AUDIO_CHANNEL", AudioVideoConfig.formatChannels(audioFormat,
                        "-1".equals(channelsString) ? stateBundle.getString("ARG_AUDIO_CHANNEL") : channelsString));
            }
        } catch (JSONException e) {
            // The error is only logged; the partly filled bundle is still returned below.
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Null or empty messages show nothing; otherwise a short toast is centred on screen using the
     * application context.
     */
    private void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Normalizes the audio values and displays them. Missing values become empty strings and are
     * lowercased and trimmed; unsupported formats become "aac"; inside a video the format is then
     * checked against the video's format and codec. Lossless formats show a bit depth and lossy
     * ones show a bitrate or quality, and the final values are recorded in stateBundle.
     */
    private void updateAudioView(Bundle mediaValues) {
        if (stateBundle == null) {
            stateBundle = new Bundle();
        }
        Bundle audioValues = mediaValues == null ? new Bundle() : mediaValues;

        String audioFormat = audioValues.getString("ARG_AUDIO_FORMAT");
        String bitrateMode = audioValues.getString("ARG_BITRATE_MODE");
        String bitrate = audioValues.getString("ARG_BITRATE");
        String quality = audioValues.getString("ARG_AUDIO_QUALITY");
        String bitDepth = audioValues.getString("ARG_AUDIO_BIT_DEPTH");
        String sampleRate = audioValues.getString("ARG_AUDIO_SAMPLE_RATE");
        String channels = audioValues.getString("ARG_AUDIO_CHANNEL");

        audioFormat = audioFormat == null ? "" : audioFormat;
        bitrateMode = bitrateMode == null ? "" : bitrateMode;
        bitrate = bitrate == null ? "" : bitrate;
        sampleRate = sampleRate == null ? "" : sampleRate;
        channels = channels == null ? "" : channels;
        bitDepth = bitDepth == null ? "" : bitDepth;
        // Quality is not lowercased or trimmed here, unlike the other values.
        quality = quality == null ? "" : quality;


        audioFormat = audioFormat.toLowerCase().trim();
        bitrateMode = bitrateMode.toLowerCase().trim();
        bitrate = bitrate.toLowerCase().trim();
        sampleRate = sampleRate.toLowerCase().trim();
        channels = channels.toLowerCase().trim();
        bitDepth = bitDepth.toLowerCase().trim();

        if (!AudioVideoConfig.isSupportedAudioFormat(audioFormat)) {
            audioFormat = "aac";
        }

        // Inside a video the audio format must fit the video format and codec
        if (mediaType == 1) {
            // Reads the video views, so for video they must already hold the current values;
            // updateVideoView sets them before calling this.
            String videoCodec = videoCodecView.getText().toString();
            String videoFormat = videoFormatView.getText().toString();

            List<String> supportedAudioFormats = AudioVideoConfig.getSupportedAudioFormats(videoFormat, videoCodec);
            // If the current audio format is not in the non-empty list, the list's first entry is
            // used. With an empty list, only "m4a" is changed, to "aac".
            if (!supportedAudioFormats.isEmpty()) {
                if (!supportedAudioFormats.contains(audioFormat.toLowerCase().trim())) {
                    audioFormat = supportedAudioFormats.get(0);
                }
            } else {
                if ("m4a".equalsIgnoreCase(audioFormat)) {
                    audioFormat = "aac";
                }
            }
        }

        boolean isLossless = AudioVideoConfig.isLossless(audioFormat);
        if (isLossless) {
            bitDepth = AudioVideoConfig.formatBitDepth(audioFormat, bitDepth);
        } else {
            bitrateMode = AudioVideoConfig.resolveBitrateMode(audioFormat, bitrateMode);

            // Only "cbr" counts as constant bitrate; any other resolved mode takes the quality
            // path. The label is swapped to match, and the unused value is cleared so the bitrate
            // view shows whichever one is set.
            if (bitrateMode.equalsIgnoreCase("cbr")) {
                ((TextView) findViewById(ResourceIds.bitrateLabelId)).setText(getString(StringIds.bitrateLabelStringId));
                bitrate = AudioVideoConfig.formatBitrate(audioFormat, bitrate, "cbr");
                quality = "";
            } else {
                ((TextView) findViewById(ResourceIds.bitrateLabelId)).setText(getString(StringIds.qualityLabelStringId));
                quality = AudioVideoConfig.formatBitrate(audioFormat, quality, "vbr");
                bitrate = "";
            }
        }

        String formattedSampleRate = AudioVideoConfig.formatSampleRate(audioFormat, sampleRate);
        String formattedChannels = AudioVideoConfig.formatChannels(audioFormat, channels);

        audioFormatView.setText(audioFormat);
        sampleRateView.setText(formattedSampleRate);
        channelsView.setText(formattedChannels);

        // Only one of the bit-depth and bitrate rows is visible, matching the lossless flag.
        if (isLossless) {
            bitDepthView.setText(bitDepth);
            findViewById(ResourceIds.bitDepthRowId).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.bitrateRowId).setVisibility(View.GONE);
        } else {
            bitrateModeView.setText(bitrateMode.toUpperCase());
            bitrateView.setText(TextUtils.isEmpty(bitrate) ? quality : bitrate);
            findViewById(ResourceIds.bitDepthRowId).setVisibility(View.GONE);
            findViewById(ResourceIds.bitrateRowId).setVisibility(View.VISIBLE);
        }

        // For lossy formats only the mode and one of bitrate or quality are written, so the other
        // key keeps any earlier value in stateBundle.
        stateBundle.putString("ARG_AUDIO_FORMAT", audioFormat);

        if (isLossless) {
            stateBundle.putString("ARG_AUDIO_BIT_DEPTH", bitDepth.split(" ")[0]);
        } else {
            stateBundle.putString("ARG_BITRATE_MODE", bitrateMode);
            if ("cbr".equalsIgnoreCase(bitrateMode)) {
                stateBundle.putString("ARG_BITRATE", bitrate.split(" ")[0]);
            } else {
                stateBundle.putString("ARG_AUDIO_QUALITY", quality.split(" ")[0]);
            }
        }
        // Only the first token of the formatted sample rate is kept, matching how parseResult and
        // submitResult cut values.
        stateBundle.putString("ARG_AUDIO_SAMPLE_RATE", formattedSampleRate.split(" ")[0]);
        stateBundle.putString("ARG_AUDIO_CHANNEL", formattedChannels);
    }

    /**
     * Normalizes the video values, displays them, records them in stateBundle, sets the has-audio
     * checkbox, and then refreshes the audio section from the same bundle. An unknown container
     * becomes "mp4", and the codec is resolved against the container.
     */
    private void updateVideoView(Bundle mediaValues) {
        if (stateBundle == null) {
            stateBundle = new Bundle();
        }
        Bundle videoValues = mediaValues == null ? new Bundle() : mediaValues;

        String videoFormat = videoValues.getString("ARG_VIDEO_FORMAT");
        String videoCodec = videoValues.getString("ARG_VIDEO_CODEC");
        String videoFrameSize = videoValues.getString("ARG_VIDEO_FRAME_SIZE");
        String frameRate = videoValues.getString("ARG_VIDEO_FRAME_RATE");
        String rotation = videoValues.getString("ARG_VIDEO_ROTATION");
        String qualityName = videoValues.getString("ARG_VIDEO_QUALITY");

        videoFormat = videoFormat == null ? "" : videoFormat;
        videoCodec = videoCodec == null ? "" : videoCodec;
        videoFrameSize = videoFrameSize == null ? "" : videoFrameSize;
        frameRate = frameRate == null ? "" : frameRate;
        rotation = rotation == null ? "" : rotation;
        qualityName = qualityName == null ? "" : qualityName;
        // Quality is stored as a Quality constant name, and anything unrecognized, including
        // empty, becomes HIGH.
        try {
            qualityName = AudioVideoConfig.Quality.valueOf(qualityName.toUpperCase().trim()).toString();
        } catch (IllegalArgumentException e) {
            qualityName = AudioVideoConfig.Quality.HIGH.toString();
        }

        videoFormat = videoFormat.toLowerCase().trim();
        videoCodec = videoCodec.toLowerCase().trim();
        videoFrameSize = videoFrameSize.toLowerCase().trim();
        frameRate = frameRate.toLowerCase().trim();
        rotation = rotation.toLowerCase().trim();
        // A missing has-audio flag counts as true.
        boolean hasAudio = videoValues.getBoolean("ARG_VIDEO_HAS_AUDIO", true);

        if (!AudioVideoConfig.isKnownContainer(videoFormat)) {
            videoFormat = "mp4";
        }

        videoCodec = AudioVideoConfig.resolveVideoCodec(videoFormat, videoCodec);

        String formattedFrameSize = AudioVideoConfig.formatFrameSize(videoFrameSize, videoCodec);
        String formattedFrameRate = AudioVideoConfig.formatFrameRate(frameRate);
        String formattedRotation = AudioVideoConfig.formatRotation(rotation);

        String formattedRotationString;
        // formatRotation must return integer text for parseInt. Zero gets the no-rotation label
        // appended in parentheses after the rotation label.
        if (formattedRotation.equals("0")) {
            formattedRotationString = AudioVideoConfig.rotationLabel(this,
                    Integer.parseInt(formattedRotation)) + " (" + getString(StringIds.noRotationStringId) + ")";
        } else {
            formattedRotationString = AudioVideoConfig.rotationLabel(this, Integer.parseInt(formattedRotation));
        }

        videoFormatView.setText(videoFormat);
        videoCodecView.setText(videoCodec);
        qualityView.setText(qualityName);
        frameRateView.setText(formattedFrameRate);
        frameSizeView.setText(formattedFrameSize);
        rotationView.setText(formattedRotationString);

        stateBundle.putString("ARG_VIDEO_FORMAT", videoFormat);
        stateBundle.putString("ARG_VIDEO_CODEC", videoCodec);
        stateBundle.putString("ARG_VIDEO_FRAME_SIZE", formattedFrameSize);
        stateBundle.putString("ARG_VIDEO_QUALITY", qualityName);
        stateBundle.putString("ARG_VIDEO_FRAME_RATE", formattedFrameRate.split(" ")[0]);
        stateBundle.putString("ARG_VIDEO_ROTATION",
                formattedRotationString.split(" ")[0].replace("\u00b0", "").trim());
        // Stored as the text "true" or "false", not as a boolean.
        stateBundle.putString("ARG_VIDEO_HAS_AUDIO", String.valueOf(hasAudio));

        // The checkbox state decides whether submitResult includes audio, and the container
        // visibility follows it.
        if (!hasAudio) {
            hasAudioBox.setChecked(false);
            hasAudioContainer.setVisibility(View.GONE);
        } else {
            hasAudioBox.setChecked(true);
            hasAudioContainer.setVisibility(View.VISIBLE);
        }
        // Called last because updateAudioView reads the video format and codec views set above.
        updateAudioView(videoValues);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code the edit button uses; other codes go to the superclass.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // An empty or missing reply leaves the screen unchanged and Save hidden.
                if (data == null || TextUtils.isEmpty(data.getDataString())) {
                    return;
                }

                String jsonString = data.getDataString();

                // Save and its divider become visible only after the editor returns a result.
                findViewById(ResourceIds.saveButtonId).setVisibility(View.VISIBLE);
                findViewById(ResourceIds.saveDividerId).setVisibility(View.VISIBLE);

                // The bundle may be partial or null; the update methods fill in defaults for
                // missing keys.
                Bundle mediaBundle = parseResult(jsonString);

                if (mediaType == 1) {
                    updateVideoView(mediaBundle);
                } else {
                    updateAudioView(mediaBundle);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.configLayoutId);

        // Set as the default result so that cancel, back, home or an early finish returns
        // RESULT_CANCELED unless submitResult replaces it.
        setResult(Activity.RESULT_CANCELED);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Both sections are looked up before the media type is checked, because updateVideoView
        // and updateAudioView use fields from both.
        initVideoViews();
        initAudioViews();

        videoCanHaveAudio = getIntent().getBooleanExtra("ARG_VIDEO_Can_HAS_AUDIO", true);

        mediaType = getIntent().getIntExtra("ARG_MEDIA_TYPE", -1);
        // An unknown media type shows a toast and closes the screen with the cancelled result.
        if (mediaType != 1 && mediaType != 2) {
            showToast(getString(StringIds.invalidMediaStringId));
            finish();
            return;
        }

        findViewById(ResourceIds.cancelButtonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        findViewById(ResourceIds.saveButtonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitResult();
            }
        });

        // Only the displayed video values plus the audio format and bitrate mode are sent to the
        // editor; the original frame size, frame rate, main bitrate and audio-lock flag are copied
        // from the launch intent.
        findViewById(ResourceIds.editButtonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mediaBundle = new Bundle();

                if (mediaType == 1) {
                    mediaBundle.putString("ARG_VIDEO_FORMAT", videoFormatView.getText().toString());
                    mediaBundle.putString("ARG_VIDEO_CODEC", videoCodecView.getText().toString());

                    mediaBundle.putString("ARG_VIDEO_QUALITY", AudioVideoConfig.Quality
                            .valueOf(qualityView.getText().toString().toUpperCase().trim()).toString());

                    mediaBundle.putString("ARG_VIDEO_FRAME_RATE", frameRateView.getText().toString().split(" ")[0]);
                    mediaBundle.putString("ARG_VIDEO_FRAME_SIZE", frameSizeView.getText().toString().split(" ")[0]);

                    mediaBundle.putString("ARG_ORIGINAL_VIDEO_FRAME_SIZE",
                            getIntent().getStringExtra("ARG_ORIGINAL_VIDEO_FRAME_SIZE"));
                    mediaBundle.putString("ARG_ORIGINAL_VIDEO_FRAME_RATE",
                            getIntent().getStringExtra("ARG_ORIGINAL_VIDEO_FRAME_RATE"));
                    mediaBundle.putBoolean("ARG_AUDIO_IN_VIDEO_IS_LOCKED",
                            getIntent().getBooleanExtra("ARG_AUDIO_IN_VIDEO_IS_LOCKED", false));
                    mediaBundle.putString("ARG_VIDEO_MAIN_BITRATE",
                            getIntent().getStringExtra("ARG_VIDEO_MAIN_BITRATE"));
                    mediaBundle.putBoolean("ARG_VIDEO_HAS_AUDIO", hasAudioBox.isChecked());
                    mediaBundle.putBoolean("ARG_VIDEO_Can_HAS_AUDIO", videoCanHaveAudio);
                }

                mediaBundle.putString("ARG_AUDIO_FORMAT", audioFormatView.getText().toString());
                mediaBundle.putString("ARG_BITRATE_MODE", bitrateModeView.getText().toString());

                mediaBundle.putBoolean("ARG_FORMAT_EDITABLE",
                        getIntent().getBooleanExtra("ARG_FORMAT_EDITABLE", true));

                // Request code 100 is what onActivityResult checks for.
                AVUpdateConfigActivity.launch(AVConfigActivity.this, mediaType, mediaBundle, 100);
            }
        });

        // Save starts hidden and is shown in onActivityResult once the editor returns settings.
        findViewById(ResourceIds.saveButtonId).setVisibility(View.GONE);
        findViewById(ResourceIds.saveDividerId).setVisibility(View.GONE);
        ((TextView) findViewById(ResourceIds.saveButtonId)).setText(getString(StringIds.saveStringId));

        // In read-only mode the edit controls are hidden and the cancel button reads OK, so the
        // only way out still returns RESULT_CANCELED.
        if (getIntent().getBooleanExtra("ARG_VIEW_ONLY", false)) {
            findViewById(ResourceIds.editPanelId).setVisibility(View.GONE);
            findViewById(ResourceIds.editButtonId).setVisibility(View.GONE);
            ((TextView) findViewById(ResourceIds.cancelButtonId)).setText(getString(android.R.string.ok));
        }

        // Video goes through updateVideoView, which also fills the audio section. Audio hides the
        // video section and forces the has-audio checkbox on so the audio container is visible.
        if (mediaType == 1) {
            setToolbarTitle(getString(StringIds.videoTitleStringId));
            updateVideoView(getIntent().getExtras());
        } else {
            setToolbarTitle(getString(StringIds.audioTitleStringId));
            findViewById(ResourceIds.videoSectionId).setVisibility(View.GONE);
            updateAudioView(getIntent().getExtras());
            hasAudioBox.setChecked(true);
            hasAudioContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes the screen with the result currently set, which is
        // RESULT_CANCELED unless submitResult ran.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
