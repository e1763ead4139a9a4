package com.galvolix.audiovideoconfig;

import android.graphics.Point;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the audio and video output settings.
 */
public class AudioVideoConfig {

    private static final Pattern SIZE = Pattern.compile("^\\s*(\\d+)\\s*[xX]\\s*(\\d+)");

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
}
