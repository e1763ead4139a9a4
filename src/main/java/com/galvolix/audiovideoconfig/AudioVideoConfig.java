package com.galvolix.audiovideoconfig;

import android.content.Context;
import android.graphics.Point;

import com.lannoza.audiovideoeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the audio and video output settings: the choices the two settings screens offer,
 * the text they show, the ARG_* map the tools keep, and the ffmpeg encoder arguments built from
 * it. List entries are lower case, as the screens look them up after toLowerCase().trim().
 */
public class AudioVideoConfig {

    private static final Pattern SIZE = Pattern.compile("^\\s*(\\d+)\\s*[xX]\\s*(\\d+)");
    private static final Pattern NUMBER = Pattern.compile("^\\s*(\\d+(\\.\\d+)?)");

    /** Lowest frame rate the edit screen accepts, as text for the error message. */
    public static final String FRAME_RATE_MIN = "1";
    /** Highest frame rate, and the value the edit screen falls back to; inside 1..30. */
    public static final String FRAME_RATE_DEFAULT = "30";

    /** Video quality, in the order of the videoQualities array (the edit screen uses positions). */
    public enum Quality {
        LOW, MEDIUM, HIGH
    }

    public enum Orientation {
        LANDSCAPE, PORTRAIT
    }

    private static final String[] VIDEO_FORMATS = {"mp4", "3gp", "webm"};
    private static final String[] AUDIO_FORMATS = {"mp3", "m4a", "aac", "ogg", "flac", "wav", "amr", "3gp"};
    private static final String[] H263_SIZES = {"128x96", "176x144", "352x288", "704x576", "1408x1152"};
    private static final String[] PRESET_SIZES = {"1920x1080", "1280x720", "854x480", "640x360", "426x240"};
    private static final String[] SAMPLE_RATES = {"8000", "11025", "12000", "16000", "22050", "24000", "32000",
            "44100", "48000"};
    private static final String[] LOSSLESS_SAMPLE_RATES = {"8000", "11025", "12000", "16000", "22050", "24000",
            "32000", "44100", "48000", "88200", "96000"};
    private static final String[] MP3_BITRATES = {"32", "40", "48", "56", "64", "80", "96", "112", "128", "160",
            "192", "224", "256", "320"};
    private static final String[] AAC_BITRATES = {"32", "48", "64", "96", "128", "160", "192", "256", "320"};
    private static final String[] OGG_BITRATES = {"64", "80", "96", "112", "128", "160", "192", "224", "256", "320"};
    private static final String[] AMR_BITRATES = {"4.75", "5.15", "5.9", "6.7", "7.4", "7.95", "10.2", "12.2"};

    /**
     * "WxH", optionally followed by more text as in "1280x720 (HD)", as a Point; null for other
     * text.
     */
    public static Point parseSize(String size) {
        if (size == null) {
            return null;
        }
        Matcher m = SIZE.matcher(size);
        if (!m.find()) {
            return null;
        }
        try {
            return new Point(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Shrinks the size in place so that its long side is at most max, keeping the aspect ratio;
     * a shrunk size is made even for the encoders. A size within the limit is left alone.
     */
    public static void limitSize(Point size, int max) {
        if (size == null || size.x <= 0 || size.y <= 0 || Math.max(size.x, size.y) <= max) {
            return;
        }
        double scale = (double) max / Math.max(size.x, size.y);
        size.x = Math.max(2, (int) Math.round(size.x * scale) / 2 * 2);
        size.y = Math.max(2, (int) Math.round(size.y * scale) / 2 * 2);
    }

    // ---- video formats and codecs ----

    public static List<String> getVideoFormats() {
        return new ArrayList<>(Arrays.asList(VIDEO_FORMATS));
    }

    public static boolean isKnownContainer(String format) {
        return format != null && getVideoFormats().contains(format.toLowerCase(Locale.US).trim());
    }

    /** The video codec each container is written with: h.264 in mp4, h.263 in 3gp, vp8 in webm. */
    public static List<String> getVideoCodecs(String format) {
        List<String> codecs = new ArrayList<>();
        String f = format == null ? "" : format.toLowerCase(Locale.US).trim();
        if ("mp4".equals(f)) {
            codecs.add("h.264");
        } else if ("3gp".equals(f)) {
            codecs.add("h.263");
        } else if ("webm".equals(f)) {
            codecs.add("vp8");
        }
        return codecs;
    }

    /**
     * A codec name as ffmpeg or a screen writes it ("h264", "H.264 (High)", "libx264") in the
     * form the lists use ("h.264").
     */
    public static String normalizeCodec(String codec) {
        String c = codec == null ? "" : codec.toLowerCase(Locale.US).trim();
        if (c.startsWith("h.264") || c.startsWith("h264") || c.startsWith("avc") || c.startsWith("libx264")) {
            return "h.264";
        }
        if (c.startsWith("h.263") || c.startsWith("h263")) {
            return "h.263";
        }
        if (c.startsWith("vp8") || c.equals("libvpx")) {
            return "vp8";
        }
        if (c.startsWith("vp9") || c.startsWith("libvpx-vp9")) {
            return "vp9";
        }
        return c;
    }

    /** The codec when the container takes it, else the container's first codec; never null. */
    public static String resolveVideoCodec(String format, String codec) {
        List<String> codecs = getVideoCodecs(format);
        String c = normalizeCodec(codec);
        if (codecs.contains(c) || codecs.isEmpty()) {
            return c;
        }
        return codecs.get(0);
    }

    /** The audio formats a container and video codec can carry, the default first. */
    public static List<String> getSupportedAudioFormats(String format, String codec) {
        List<String> formats = new ArrayList<>();
        String f = format == null ? "" : format.toLowerCase(Locale.US).trim();
        String c = normalizeCodec(codec);
        if ("mp4".equals(f) && "h.264".equals(c)) {
            formats.add("aac");
            formats.add("mp3");
        } else if ("3gp".equals(f) && "h.263".equals(c)) {
            formats.add("aac");
            formats.add("amr");
        } else if ("webm".equals(f) && "vp8".equals(c)) {
            formats.add("ogg");
        }
        return formats;
    }

    /** PORTRAIT when the size is taller than wide; LANDSCAPE otherwise, also for null or bad text. */
    public static Orientation parseOrientation(String size) {
        Point p = parseSize(size);
        return p != null && p.y > p.x ? Orientation.PORTRAIT : Orientation.LANDSCAPE;
    }

    /** Frame size presets: the five H.263 sizes, or common 16:9 sizes turned to the orientation. */
    public static List<String> getFrameSizes(String codec, Orientation orientation) {
        List<String> sizes = new ArrayList<>();
        if ("h.263".equals(normalizeCodec(codec))) {
            sizes.addAll(Arrays.asList(H263_SIZES));
            return sizes;
        }
        for (String s : PRESET_SIZES) {
            Point p = parseSize(s);
            sizes.add(orientation == Orientation.PORTRAIT ? p.y + "x" + p.x : s);
        }
        return sizes;
    }

    /**
     * "WxH" for the codec: H.263 takes the allowed size nearest in area, H.264 even sides.
     * Unparseable text gives "".
     */
    public static String formatFrameSize(String size, String codec) {
        Point p = parseSize(size);
        if (p == null || p.x <= 0 || p.y <= 0) {
            return "";
        }
        String c = normalizeCodec(codec);
        if ("h.263".equals(c)) {
            String best = H263_SIZES[0];
            long area = (long) p.x * p.y;
            long bestDiff = Long.MAX_VALUE;
            for (String s : H263_SIZES) {
                Point h = parseSize(s);
                long diff = Math.abs((long) h.x * h.y - area);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = s;
                }
            }
            return best;
        }
        if ("h.264".equals(c)) {
            p.x = Math.max(2, p.x / 2 * 2);
            p.y = Math.max(2, p.y / 2 * 2);
        }
        return String.format(Locale.US, "%dx%d", p.x, p.y);
    }

    /** "25 fps" from "25", "25 fps" or "29.97"; above 30 gives 30, missing or below 1 the default. */
    public static String formatFrameRate(String frameRate) {
        double value = parseNumber(frameRate, -1);
        if (value < Double.parseDouble(FRAME_RATE_MIN)) {
            value = Double.parseDouble(FRAME_RATE_DEFAULT);
        } else if (value > Double.parseDouble(FRAME_RATE_DEFAULT)) {
            value = Double.parseDouble(FRAME_RATE_DEFAULT);
        }
        return formatNumber(value) + " fps";
    }

    /** A rotation as integer text, one of 0, 90, 180 and 270 ("90°" gives "90"); bad text "0". */
    public static String formatRotation(String rotation) {
        int degrees = rotation != null && rotation.trim().startsWith("-")
                ? -(int) parseNumber(rotation.trim().substring(1), 0) : (int) parseNumber(rotation, 0);
        degrees = ((degrees % 360) + 360) % 360 / 90 * 90;
        return String.valueOf(degrees);
    }

    /** The label of a rotation, starting with the number, e.g. "90°". */
    public static String rotationLabel(Context context, int degrees) {
        return context.getString(R.string.rotation_degrees, degrees);
    }

    // ---- audio formats ----

    public static List<String> getAudioFormats() {
        return new ArrayList<>(Arrays.asList(AUDIO_FORMATS));
    }

    public static boolean isSupportedAudioFormat(String format) {
        return format != null && getAudioFormats().contains(format.toLowerCase(Locale.US).trim());
    }

    public static boolean isLossless(String format) {
        String f = lower(format);
        return "flac".equals(f) || "wav".equals(f);
    }

    private static boolean isAmr(String format) {
        String f = lower(format);
        return "amr".equals(f) || "3gp".equals(f);
    }

    /** The codec of an audio format as ffmpeg names it. */
    public static String getAudioCodec(String format) {
        String f = lower(format);
        switch (f) {
            case "mp3":
                return "mp3";
            case "m4a":
            case "aac":
                return "aac";
            case "ogg":
                return "vorbis";
            case "flac":
                return "flac";
            case "wav":
                return "pcm_s16le";
            case "amr":
            case "3gp":
                return "amr_nb";
            default:
                return f;
        }
    }

    /** Bitrate modes ("cbr", "vbr") of a lossy format; mp3 and ogg have both. */
    public static List<String> getBitrates(String format) {
        List<String> modes = new ArrayList<>();
        modes.add("cbr");
        String f = lower(format);
        if ("mp3".equals(f) || "ogg".equals(f)) {
            modes.add("vbr");
        }
        return modes;
    }

    /** The mode when the format has it, else "cbr". */
    public static String resolveBitrateMode(String format, String mode) {
        String m = lower(mode);
        return getBitrates(format).contains(m) ? m : "cbr";
    }

    /** Constant bitrates of a format, e.g. "128 kbps". */
    public static List<String> getCbrBitrates(String format) {
        String f = lower(format);
        String[] values = "mp3".equals(f) ? MP3_BITRATES : "ogg".equals(f) ? OGG_BITRATES
                : isAmr(f) ? AMR_BITRATES : AAC_BITRATES;
        List<String> list = new ArrayList<>();
        for (String v : values) {
            list.add(v + " kbps");
        }
        return list;
    }

    /**
     * VBR qualities, each starting with the ffmpeg -q:a number: mp3 0 (best) to 9, ogg 0 to 10
     * (best). Formats without VBR give an empty list.
     */
    public static List<String> getVbrQualities(String format) {
        List<String> list = new ArrayList<>();
        String f = lower(format);
        if ("mp3".equals(f)) {
            for (int i = 0; i <= 9; i++) {
                list.add(i == 0 ? "0 (best)" : i == 9 ? "9 (smallest)" : String.valueOf(i));
            }
        } else if ("ogg".equals(f)) {
            for (int i = 0; i <= 10; i++) {
                list.add(i == 10 ? "10 (best)" : i == 0 ? "0 (smallest)" : String.valueOf(i));
            }
        }
        return list;
    }

    public static List<String> getBitDepths(String format) {
        List<String> list = new ArrayList<>();
        String f = lower(format);
        if ("wav".equals(f)) {
            list.addAll(Arrays.asList("16 bit", "24 bit", "32 bit"));
        } else if ("flac".equals(f)) {
            list.addAll(Arrays.asList("16 bit", "24 bit"));
        }
        return list;
    }

    public static List<String> getSampleRates(String format) {
        String[] values = isAmr(format) ? new String[]{"8000"} : isLossless(format) ? LOSSLESS_SAMPLE_RATES
                : SAMPLE_RATES;
        List<String> list = new ArrayList<>();
        for (String v : values) {
            list.add(v + " Hz");
        }
        return list;
    }

    public static List<String> getChannelLayouts(String format) {
        List<String> list = new ArrayList<>();
        list.add("mono");
        if (!isAmr(format)) {
            list.add("stereo");
        }
        return list;
    }

    /** The bit depth entry ("16 bit") whose number matches, else the first. */
    public static String formatBitDepth(String format, String bitDepth) {
        return pick(getBitDepths(format), bitDepth, 0);
    }

    /**
     * The entry of the mode's list ("128 kbps", or a VBR quality) whose number matches, else the
     * default: 128 kbps (AMR 12.2), quality 4 (mp3) or 5 (ogg).
     */
    public static String formatBitrate(String format, String value, String mode) {
        if ("vbr".equalsIgnoreCase(mode)) {
            List<String> qualities = getVbrQualities(format);
            return pick(qualities, value, "ogg".equals(lower(format)) ? 5 : 4);
        }
        List<String> bitrates = getCbrBitrates(format);
        int def = bitrates.indexOf(isAmr(format) ? "12.2 kbps" : "128 kbps");
        return pick(bitrates, value, def);
    }

    public static String formatSampleRate(String format, String sampleRate) {
        List<String> rates = getSampleRates(format);
        return pick(rates, sampleRate, Math.max(0, rates.indexOf("44100 Hz")));
    }

    /** "mono" or "stereo" from a name or a channel count; otherwise the format's widest layout. */
    public static String formatChannels(String format, String channels) {
        List<String> layouts = getChannelLayouts(format);
        String c = lower(channels);
        if ("1".equals(c)) {
            c = "mono";
        } else if ("2".equals(c)) {
            c = "stereo";
        }
        return layouts.contains(c) ? c : layouts.get(layouts.size() - 1);
    }

    // ---- the ARG_* map and the ffmpeg arguments ----

    /**
     * Audio defaults for an audio format into the map (a new one when null): CBR 128 kbps,
     * 44100 Hz stereo, 16 bit for lossless; AMR 12.2 kbps 8000 Hz mono.
     */
    public static HashMap<String, String> defaultParams(String format, Map<String, String> into) {
        HashMap<String, String> map = new HashMap<>();
        String f = lower(format);
        map.put("ARG_AUDIO_FORMAT", f);
        map.put("ARG_AUDIO_CODEC", getAudioCodec(f));
        if (isLossless(f)) {
            map.put("ARG_AUDIO_BIT_DEPTH", formatBitDepth(f, null).split(" ")[0]);
        } else {
            map.put("ARG_BITRATE_MODE", "cbr");
            map.put("ARG_BITRATE", formatBitrate(f, null, "cbr").split(" ")[0]);
        }
        map.put("ARG_AUDIO_SAMPLE_RATE", formatSampleRate(f, null).split(" ")[0]);
        map.put("ARG_AUDIO_CHANNEL", formatChannels(f, null));
        if (into != null) {
            into.putAll(map);
        }
        return map;
    }

    /**
     * The output settings of a video from its probe, into the map (a new one when null), and
     * returned: the container's codec, the source frame size and rate fitted to it, quality HIGH,
     * no rotation, the source's audio format when the container takes it (else the container's
     * first) with its defaults, and the source bitrate in kb/s. Values are Strings ("true").
     */
    public static Map<String, String> buildSettings(String format, String frameRate, String dimensions,
                                                    String audioCodec, long fileSize, long durationMs,
                                                    boolean hasAudio, boolean audioLocked,
                                                    Map<String, String> into) {
        Map<String, String> map = into == null ? new HashMap<String, String>() : into;
        String f = lower(format);
        String codec = resolveVideoCodec(f, null);
        map.put("ARG_VIDEO_FORMAT", f);
        map.put("ARG_VIDEO_CODEC", codec);
        Point size = parseSize(dimensions);
        map.put("ARG_ORIGINAL_VIDEO_FRAME_SIZE", size == null ? "" : size.x + "x" + size.y);
        map.put("ARG_VIDEO_FRAME_SIZE", formatFrameSize(dimensions, codec));
        map.put("ARG_VIDEO_QUALITY", Quality.HIGH.toString());
        double rate = parseNumber(frameRate, -1);
        map.put("ARG_ORIGINAL_VIDEO_FRAME_RATE", rate > 0 ? formatNumber(rate) : "");
        map.put("ARG_VIDEO_FRAME_RATE", formatFrameRate(frameRate).split(" ")[0]);
        map.put("ARG_VIDEO_ROTATION", "0");
        map.put("ARG_VIDEO_MAIN_BITRATE", durationMs > 0 ? String.valueOf(fileSize * 8 / durationMs) : "");
        map.put("ARG_VIDEO_HAS_AUDIO", String.valueOf(hasAudio));
        map.put("ARG_AUDIO_IN_VIDEO_IS_LOCKED", String.valueOf(audioLocked));
        List<String> audioFormats = getSupportedAudioFormats(f, codec);
        String audioFormat = audioFormats.isEmpty() ? "aac" : audioFormats.get(0);
        for (String af : audioFormats) {
            if (getAudioCodec(af).equals(getAudioCodec(lower(audioCodec)))
                    || lower(audioCodec).startsWith(getAudioCodec(af))) {
                audioFormat = af;
                break;
            }
        }
        defaultParams(audioFormat, map);
        return map;
    }

    /**
     * The result JSON of the settings screens as ARG_* values; "N/A" and channels -1 (unchanged)
     * are left out. Null or bad JSON gives an empty map.
     */
    public static Map<String, String> parseResultData(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        try {
            JSONObject root = new JSONObject(json);
            boolean hasAudio = true;
            if (root.optBoolean("is_video")) {
                JSONObject video = root.getJSONObject("video_info");
                String codec = normalizeCodec(video.optString("codec"));
                putIfSet(map, "ARG_VIDEO_FORMAT", lower(video.optString("format")));
                putIfSet(map, "ARG_VIDEO_CODEC", codec);
                hasAudio = video.optBoolean("has_audio", true);
                map.put("ARG_VIDEO_HAS_AUDIO", String.valueOf(hasAudio));
                Quality quality;
                try {
                    quality = Quality.valueOf(video.optString("quality").toUpperCase(Locale.US).trim());
                } catch (IllegalArgumentException e) {
                    quality = Quality.HIGH;
                }
                map.put("ARG_VIDEO_QUALITY", quality.toString());
                if (isSet(video.optString("frame_rate"))) {
                    map.put("ARG_VIDEO_FRAME_RATE", formatFrameRate(video.optString("frame_rate")).split(" ")[0]);
                }
                if (isSet(video.optString("rotation"))) {
                    map.put("ARG_VIDEO_ROTATION", formatRotation(video.optString("rotation")));
                }
                if (isSet(video.optString("scale"))) {
                    putIfSet(map, "ARG_VIDEO_FRAME_SIZE", formatFrameSize(video.optString("scale"), codec));
                }
            }
            JSONObject audio = root.optJSONObject("audio_info");
            if (hasAudio && audio != null) {
                String format = lower(audio.optString("format"));
                putIfSet(map, "ARG_AUDIO_FORMAT", format);
                putIfSet(map, "ARG_AUDIO_CODEC", audio.optString("codec"));
                if (audio.optBoolean("is_lossless")) {
                    if (isSet(audio.optString("bit_depth"))) {
                        map.put("ARG_AUDIO_BIT_DEPTH", formatBitDepth(format, audio.optString("bit_depth")).split(" ")[0]);
                    }
                } else {
                    String mode = resolveBitrateMode(format, audio.optString("bitrate_mode"));
                    map.put("ARG_BITRATE_MODE", mode);
                    if ("vbr".equals(mode)) {
                        if (isSet(audio.optString("quality"))) {
                            map.put("ARG_AUDIO_QUALITY",
                                    formatBitrate(format, audio.optString("quality"), "vbr").split(" ")[0]);
                        }
                    } else if (isSet(audio.optString("bitrate"))) {
                        map.put("ARG_BITRATE", formatBitrate(format, audio.optString("bitrate"), "cbr").split(" ")[0]);
                    }
                }
                if (isSet(audio.optString("sample_rate"))) {
                    map.put("ARG_AUDIO_SAMPLE_RATE",
                            formatSampleRate(format, audio.optString("sample_rate")).split(" ")[0]);
                }
                int channels = audio.optInt("channels", -1);
                if (channels == 1 || channels == 2) {
                    map.put("ARG_AUDIO_CHANNEL", formatChannels(format, String.valueOf(channels)));
                }
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }

    /**
     * ffmpeg video encoder arguments for a container: libx264 (CRF) in mp4, h263 in 3gp and libvpx
     * in webm, the last two at a bitrate for the frame size. Quality is a Quality name; other text
     * counts as HIGH. The frame rate is the caller's to add.
     */
    public static String[] buildVideoArgs(Context context, String format, Point size, String quality) {
        Quality q;
        try {
            q = Quality.valueOf(quality == null ? "" : quality.toUpperCase(Locale.US).trim());
        } catch (IllegalArgumentException e) {
            q = Quality.HIGH;
        }
        // kbit/s: three bits per pixel for HIGH, two for MEDIUM, one for LOW.
        int factor = q.ordinal() + 1;
        long kbps = size != null && size.x > 0 && size.y > 0
                ? Math.max(100, (long) size.x * size.y * factor / 1000) : 600L * factor;
        String f = lower(format);
        if ("3gp".equals(f)) {
            return new String[]{"-vcodec", "h263", "-b:v", kbps + "k"};
        }
        if ("webm".equals(f)) {
            return new String[]{"-vcodec", "libvpx", "-crf", String.valueOf(40 - 10 * q.ordinal()),
                    "-b:v", kbps + "k", "-deadline", "good", "-cpu-used", "4"};
        }
        return new String[]{"-vcodec", "libx264", "-preset", "veryfast", "-crf",
                String.valueOf(30 - 5 * q.ordinal()), "-pix_fmt", "yuv420p"};
    }

    /**
     * ffmpeg audio encoder arguments from the ARG_* map: the encoder for ARG_AUDIO_FORMAT, then
     * the bit depth (lossless) or the CBR bitrate / VBR quality, the sample rate and the channel
     * count. Values missing from the map are left to ffmpeg.
     */
    public static String[] buildAudioArgs(Map<String, String> settings) {
        List<String> args = new ArrayList<>();
        Map<String, String> s = settings == null ? new HashMap<String, String>() : settings;
        String format = lower(s.get("ARG_AUDIO_FORMAT"));
        String depth = lower(s.get("ARG_AUDIO_BIT_DEPTH")).split(" ")[0];
        String encoder;
        switch (format) {
            case "mp3":
                encoder = "libmp3lame";
                break;
            case "ogg":
                encoder = "libvorbis";
                break;
            case "flac":
                encoder = "flac";
                break;
            case "wav":
                encoder = "24".equals(depth) ? "pcm_s24le" : "32".equals(depth) ? "pcm_s32le" : "pcm_s16le";
                break;
            case "amr":
            case "3gp":
                encoder = "libopencore_amrnb";
                break;
            default:
                encoder = "aac";
                break;
        }
        args.add("-acodec");
        args.add(encoder);
        if ("flac".equals(format)) {
            if (isSet(depth)) {
                args.add("-sample_fmt");
                args.add("16".equals(depth) ? "s16" : "s32");
            }
        } else if (!isLossless(format)) {
            if ("vbr".equals(lower(s.get("ARG_BITRATE_MODE")))) {
                String q = lower(s.get("ARG_AUDIO_QUALITY")).split(" ")[0];
                if (isSet(q)) {
                    args.add("-q:a");
                    args.add(q);
                }
            } else {
                String b = lower(s.get("ARG_BITRATE")).split(" ")[0].replace("k", "");
                if (isSet(b)) {
                    args.add("-b:a");
                    args.add(b + "k");
                }
            }
        }
        String rate = lower(s.get("ARG_AUDIO_SAMPLE_RATE")).split(" ")[0];
        if (isSet(rate)) {
            args.add("-ar");
            args.add(rate);
        }
        String channels = lower(s.get("ARG_AUDIO_CHANNEL"));
        if ("mono".equals(channels) || "1".equals(channels)) {
            args.add("-ac");
            args.add("1");
        } else if ("stereo".equals(channels) || "2".equals(channels)) {
            args.add("-ac");
            args.add("2");
        }
        return args.toArray(new String[0]);
    }

    // ---- small helpers ----

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.US).trim();
    }

    private static boolean isSet(String s) {
        return s != null && !s.trim().isEmpty() && !"n/a".equalsIgnoreCase(s.trim());
    }

    private static void putIfSet(Map<String, String> map, String key, String value) {
        if (isSet(value)) {
            map.put(key, value);
        }
    }

    private static double parseNumber(String s, double def) {
        if (s == null) {
            return def;
        }
        Matcher m = NUMBER.matcher(s);
        if (!m.find()) {
            return def;
        }
        try {
            return Double.parseDouble(m.group(1));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String formatNumber(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.2f", value)
                .replaceAll("0+$", "");
    }

    /** The entry whose first number equals the value's, else the entry at def ("" when none). */
    private static String pick(List<String> entries, String value, int def) {
        double v = parseNumber(value, Double.NaN);
        for (String e : entries) {
            if (!Double.isNaN(v) && parseNumber(e, Double.NaN) == v) {
                return e;
            }
        }
        return def >= 0 && def < entries.size() ? entries.get(def) : "";
    }
}
