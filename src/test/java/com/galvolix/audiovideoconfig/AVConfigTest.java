package com.galvolix.audiovideoconfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.ResourceIds;
import audio.effects.MediaConfig;
import ffmpeg.EffectParams;
import ffmpeg.FfmpegExecutor;
import ffmpeg.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class AVConfigTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A plain activity acting as the caller; as a field it is rebuilt for every test instance.
     */
    private final Activity tool = Robolectric.buildActivity(Activity.class).setup().get();

    private static void idle() {
        // Runs tasks posted to the main looper, so views filled in posted work are final before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        // Only valid for ids of TextView subclasses; any other view fails the cast.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Starts the activity the last launch asked for, as Android would. */
    private <T extends Activity> T started(Activity from, Class<T> cls, int requestCode) {
        // Consumes the oldest recorded startActivityForResult, so successive calls check launches
        // in the order they were made.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        // Building from the recorded intent means the screen reads exactly the extras the launcher
        // put in.
        T a = Robolectric.buildActivity(cls, next.intent).setup().get();
        idle();
        return a;
    }

    /**
     * A 1280x720 mp4/h264 video with stereo AAC at 128 kbps CBR; the original frame size equals
     * the chosen one.
     */
    private static Map<String, String> videoValues() {
        Map<String, String> values = new HashMap<>();
        values.put("ARG_VIDEO_FORMAT", "mp4");
        values.put("ARG_VIDEO_CODEC", "h264");
        values.put("ARG_VIDEO_FRAME_SIZE", "1280x720");
        values.put("ARG_ORIGINAL_VIDEO_FRAME_SIZE", "1280x720");
        values.put("ARG_VIDEO_FRAME_RATE", "30");
        values.put("ARG_AUDIO_FORMAT", "aac");
        values.put("ARG_BITRATE_MODE", "cbr");
        values.put("ARG_BITRATE", "128");
        values.put("ARG_AUDIO_SAMPLE_RATE", "44100");
        values.put("ARG_AUDIO_CHANNEL", "2");
        return values;
    }

    @Test
    public void showEditAndSaveVideoSettings() throws Exception {
        // Type 1 with video values shows the video rows; request code 7 is what `started` expects
        // back.
        AVConfigActivity.launchWithOptions(tool, 1, true, true, false, videoValues(), true, 7);
        AVConfigActivity config = started(tool, AVConfigActivity.class, 7);
        assertEquals("mp4", text(config, ResourceIds.videoFormatTextId));
        // Raw values are formatted for display: "h264" as "h.264", "2" channels as "stereo", "128"
        // as "128 kbps", "30" as "30 fps".
        assertEquals("h.264", text(config, ResourceIds.videoCodecTextId));
        assertEquals("1280x720", text(config, ResourceIds.frameSizeTextId));
        // No quality value was passed, so "HIGH" is a value the screen derives itself.
        assertEquals("HIGH", text(config, ResourceIds.qualityTextId));
        assertEquals("30 fps", text(config, ResourceIds.frameRateTextId));
        assertEquals("0° (no rotation)", text(config, ResourceIds.rotationTextId));
        assertEquals("aac", text(config, ResourceIds.audioFormatTextId));
        assertEquals("CBR", text(config, ResourceIds.bitrateModeTextId));
        assertEquals("128 kbps", text(config, ResourceIds.bitrateTextId));
        assertEquals("44100 Hz", text(config, ResourceIds.sampleRateTextId));
        assertEquals("stereo", text(config, ResourceIds.channelsTextId));
        // Save stays hidden until an edit comes back.
        assertEquals(View.GONE, config.findViewById(ResourceIds.saveButtonId).getVisibility());

        config.findViewById(ResourceIds.editButtonId).performClick();
        AVUpdateConfigActivity update = started(config, AVUpdateConfigActivity.class, 100);
        Spinner channels = update.findViewById(ResourceIds.channelsSpinner);
        // The channel spinner opens on "No change"; position 1 holds "mono".
        assertEquals("No change", channels.getSelectedItem());
        channels.setSelection(1);
        assertEquals("mono", channels.getSelectedItem());
        update.findViewById(ResourceIds.okButton).performClick();
        assertTrue(update.isFinishing());
        Intent edited = shadowOf(update).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());

        // Delivers the edit screen's result to the settings screen, as Android would when the edit
        // screen closes.
        shadowOf(config).receiveResult(new Intent(config, AVUpdateConfigActivity.class), Activity.RESULT_OK, edited);
        assertEquals("mono", text(config, ResourceIds.channelsTextId));
        // Only the edited field changes; the bitrate keeps its launched value.
        assertEquals("128 kbps", text(config, ResourceIds.bitrateTextId));
        assertEquals(View.VISIBLE, config.findViewById(ResourceIds.saveButtonId).getVisibility());
        config.findViewById(ResourceIds.saveButtonId).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        // The result data is a JSON string whose "audio_info" object now holds channels 1 for
        // mono.
        String json = shadowOf(config).getResultIntent().getDataString();
        assertEquals(1, new JSONObject(json).getJSONObject("audio_info").getInt("channels"));

        // What the tools merge into their settings and turn into ffmpeg arguments.
        Map<String, String> args = AudioVideoConfig.parseResultData(json);
        assertEquals("mono", args.get("ARG_AUDIO_CHANNEL"));
        assertEquals("mp4", args.get("ARG_VIDEO_FORMAT"));
        assertEquals("1280x720", args.get("ARG_VIDEO_FRAME_SIZE"));
        assertEquals("30", args.get("ARG_VIDEO_FRAME_RATE"));
        assertEquals("true", args.get("ARG_VIDEO_HAS_AUDIO"));
        // Worked mapping: bitrate "128" becomes "-b:a 128k", the sample rate passes through, and
        // "mono" becomes "-ac 1".
        assertArrayEquals(new String[]{"-acodec", "aac", "-b:a", "128k", "-ar", "44100", "-ac", "1"},
                AudioVideoConfig.buildAudioArgs(args));
    }

    @Test
    public void audioOnlyHidesVideoAndOtherTypesAreRefused() {
        Map<String, String> values = new HashMap<>();
        // Lossless FLAC with a bit depth and no channel value; the screen still shows "stereo".
        values.put("ARG_AUDIO_FORMAT", "flac");
        values.put("ARG_AUDIO_BIT_DEPTH", "24");
        values.put("ARG_AUDIO_SAMPLE_RATE", "96000");
        // Type 2 is handled as audio-only: the video section and the bitrate row are hidden.
        AVConfigActivity.launch(tool, 2, values, false, 5);
        AVConfigActivity config = started(tool, AVConfigActivity.class, 5);
        assertEquals(View.GONE, config.findViewById(ResourceIds.videoSectionId).getVisibility());
        assertEquals(View.GONE, config.findViewById(ResourceIds.bitrateRowId).getVisibility());
        assertEquals("24 bit", text(config, ResourceIds.bitDepthTextId));
        assertEquals("96000 Hz", text(config, ResourceIds.sampleRateTextId));
        assertEquals("stereo", text(config, ResourceIds.channelsTextId));

        // The edit screen shows only the audio part, with the fixed format as a label.
        config.findViewById(ResourceIds.editButtonId).performClick();
        AVUpdateConfigActivity update = started(config, AVUpdateConfigActivity.class, 100);
        // In the edit screen the video part is hidden, the format is a fixed label, and the
        // lossless options replace the bitrate options.
        assertEquals(View.GONE, update.findViewById(ResourceIds.scrollView).getVisibility());
        assertEquals("flac", text(update, ResourceIds.audioFormatLabel));
        assertEquals(View.VISIBLE, update.findViewById(ResourceIds.losslessLayout).getVisibility());
        assertEquals(View.GONE, update.findViewById(ResourceIds.bitrateLayout).getVisibility());

        // The same values under type 3 make the screen finish at once with an "Invalid media type"
        // toast.
        AVConfigActivity.launch(tool, 3, values, false, 6);
        AVConfigActivity refused = started(tool, AVConfigActivity.class, 6);
        assertTrue(refused.isFinishing());
        assertEquals("Invalid media type", ShadowToast.getTextOfLatestToast());
    }

    /** A VBR quality chosen in the edit screen is kept as a quality, not read as a bitrate. */
    @Test
    public void vbrQualitySurvivesTheEdit() throws Exception {
        Map<String, String> values = new HashMap<>();
        values.put("ARG_AUDIO_FORMAT", "mp3");
        values.put("ARG_BITRATE_MODE", "vbr");
        // In VBR mode the number in ARG_AUDIO_QUALITY is a quality level, shown in the bitrate row
        // as "2" with no unit.
        values.put("ARG_AUDIO_QUALITY", "2");
        AVConfigActivity.launch(tool, 2, values, false, 5);
        AVConfigActivity config = started(tool, AVConfigActivity.class, 5);
        assertEquals("VBR", text(config, ResourceIds.bitrateModeTextId));
        assertEquals("2", text(config, ResourceIds.bitrateTextId));

        config.findViewById(ResourceIds.editButtonId).performClick();
        AVUpdateConfigActivity update = started(config, AVUpdateConfigActivity.class, 100);
        // The edit screen opens with the VBR radio checked, matching the launched mode.
        assertEquals(ResourceIds.vbrRadio, ((android.widget.RadioGroup) update.findViewById(ResourceIds.bitrateModeGroup))
                .getCheckedRadioButtonId());
        Spinner quality = update.findViewById(ResourceIds.bitrateSpinner);
        // Spinner position 7 holds the label "6".
        quality.setSelection(7);
        assertEquals("6", quality.getSelectedItem());
        update.findViewById(ResourceIds.okButton).performClick();
        shadowOf(config).receiveResult(new Intent(config, AVUpdateConfigActivity.class), Activity.RESULT_OK,
                shadowOf(update).getResultIntent());
        assertEquals("6", text(config, ResourceIds.bitrateTextId));

        config.findViewById(ResourceIds.saveButtonId).performClick();
        Map<String, String> args = AudioVideoConfig.parseResultData(shadowOf(config).getResultIntent().getDataString());
        assertEquals("6", args.get("ARG_AUDIO_QUALITY"));
        // mp3 maps to libmp3lame, VBR gives "-q:a 6" instead of "-b:a", and sample rate 44100 and
        // 2 channels appear though neither was launched.
        assertArrayEquals(new String[]{"-acodec", "libmp3lame", "-q:a", "6", "-ar", "44100", "-ac", "2"},
                AudioVideoConfig.buildAudioArgs(args));
    }

    @Test
    public void frameRateOutsideTheRange() {
        AVConfigActivity.launchWithOptions(tool, 1, true, true, false, videoValues(), true, 7);
        AVConfigActivity config = started(tool, AVConfigActivity.class, 7);
        config.findViewById(ResourceIds.editButtonId).performClick();
        AVUpdateConfigActivity update = started(config, AVUpdateConfigActivity.class, 100);
        EditText frameRate = update.findViewById(ResourceIds.frameRateEdit);
        // The field starts at the launched frame rate.
        assertEquals("30", frameRate.getText().toString());
        // A typed value out of 1..30 goes back to the default at once.
        frameRate.setText("45");
        assertEquals("30", frameRate.getText().toString());
        // An emptied field is caught on OK, and the screen stays.
        frameRate.setText("");
        update.findViewById(ResourceIds.okButton).performClick();
        assertEquals("The frame rate must be between 1 and 30 fps", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());
    }

    /** Each container's defaults from the probed clip, encoded by ffmpeg with the helper's arguments. */
    @Test
    public void defaultsEncodePerContainer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File clip = TestMedia.clip(tmp.getRoot());
        // The clip is probed with the same executor the app uses, and MediaConfig reads the probed
        // values.
        EffectParams probe = new EffectParams(clip.getPath());
        FfmpegExecutor.getInstance(context).loadInfo(probe);
        MediaConfig in = MediaConfig.fromParams(context, probe);
        // Each row: container, expected frame size, expected video codec, expected audio codec;
        // 3gp is the only row expecting a size of its own.
        String[][] expected = {{"mp4", "320x240", "h264", "aac"}, {"3gp", "352x288", "h263", "aac"},
                {"webm", "320x240", "vp8", "vorbis"}};
        for (String[] e : expected) {
            // The settings come from the probed clip's values; the frame rate becomes "25" for
            // every container.
            Map<String, String> s = AudioVideoConfig.buildSettings(e[0], in.getFrameRate(), in.getDimensions(), in.getAudioCodec(),
                    clip.length(), in.getDuration(), in.hasAudio(), false, null);
            assertEquals(e[1], s.get("ARG_VIDEO_FRAME_SIZE"));
            assertEquals("25", s.get("ARG_VIDEO_FRAME_RATE"));
            // -nostdin stops ffmpeg reading the console, -y overwrites older output, -t 1 keeps
            // one second, and the scale filter turns "352x288" into "352:288".
            List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y",
                    "-i", clip.getPath(), "-t", "1", "-vf", "scale=" + e[1].replace('x', ':')));
            // Video arguments come from the parsed frame size and the settings' quality, as the
            // tools build them.
            cmd.addAll(Arrays.asList(AudioVideoConfig.buildVideoArgs(context, e[0],
                    AudioVideoConfig.parseSize(s.get("ARG_VIDEO_FRAME_SIZE")), s.get("ARG_VIDEO_QUALITY"))));
            cmd.addAll(Arrays.asList("-r", s.get("ARG_VIDEO_FRAME_RATE")));
            cmd.addAll(Arrays.asList(AudioVideoConfig.buildAudioArgs(s)));
            File out = new File(tmp.getRoot(), "out." + e[0]);
            cmd.add(out.getPath());
            // The whole command line is the failure message; inheritIO sends ffmpeg's own output
            // to the test console.
            assertEquals(String.join(" ", cmd), 0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
            // The output is probed the same way, so size, codecs and channel layout are checked on
            // the encoded file.
            EffectParams result = new EffectParams(out.getPath());
            FfmpegExecutor.getInstance(context).loadInfo(result);
            MediaConfig made = MediaConfig.fromParams(context, result);
            assertEquals(e[1], made.getDimensions());
            assertEquals(e[2], made.getVideoCodec());
            assertEquals(e[3], made.getAudioCodec());
            assertEquals("stereo", made.getChannelLayout());
        }
    }
}
