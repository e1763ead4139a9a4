/*
 * Audio-only counterpart of MediaConfig without Parcelable support: fromParams fills it from
 * probed EffectParams, keeping the raw path and its resolved form apart. Null handling differs per
 * field, as the setter comments state, and duration is kept separate from sourceDuration.
 */
package audio.effects;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import app.media2.MediaIntents;
import ffmpeg.EffectParams;
import app.util.FileUtils;

public class MediaInfo {

    private String path;
    private String sampleRate;
    private String audioBitrate;
    private String channelLayout;
    private String note;
    private String extension;
    private String baseName;

    private String audioCodec;

    private long sourceDuration;
    private long fileSize;

    /**
     * Not touched by fromParams, so it stays 0 until setDuration is called; sourceDuration holds
     * the probed length.
     */
    private long duration;

    public String getAudioBitrate() {
        return audioBitrate;
    }

    public String getPath() {
        return path;
    }

    public long getSourceDuration() {
        return sourceDuration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * audioCodec, audioBitrate and note map only null to "". The text "null" is kept, unlike
     * sampleRate, channelLayout and extension.
     */
    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec == null ? "" : audioCodec;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Any casing of "null", such as "NULL", is also stored as an empty string.
     */
    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate == null || sampleRate.equalsIgnoreCase("null") ? "" : sampleRate;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setChannelLayout(String channelLayout) {
        this.channelLayout = channelLayout == null || channelLayout.equalsIgnoreCase("null") ? "" : channelLayout;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public String getChannelLayout() {
        return channelLayout;
    }

    public void setAudioBitrate(String audioBitrate) {
        this.audioBitrate = audioBitrate == null ? "" : audioBitrate;
    }

    public void setExtension(String extension) {
        this.extension = extension == null || extension.equalsIgnoreCase("null") ? "" : extension;
    }

    public String getSampleRate() {
        return sampleRate;
    }

    public void setNote(String note) {
        this.note = note == null ? "" : note;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setSourceDuration(long sourceDuration) {
        this.sourceDuration = sourceDuration;
    }

    /**
     * baseName takes the resolved path, sourceDuration the duration and extension the path's own
     * extension; the other fields take the probed values of the same name.
     */
    public static MediaInfo fromParams(Context context, EffectParams params) {
        if (params == null) {
            return null;
        }

        MediaInfo info = new MediaInfo();
        info.setPath(params.path);
        info.setBaseName(MediaIntents.resolvePath(context, params.path));
        info.setSourceDuration(params.duration);

        info.setAudioBitrate(params.audioBitrate);
        info.setAudioCodec(params.audioCodec);
        info.setSourceDuration(params.duration);
        info.setNote(params.note);
        info.setSampleRate(params.sampleRate);
        info.setChannelLayout(params.channelLayout);

        // Strips the first character only when the extension is longer than one character, so an
        // empty or one-character result is passed on unchanged; setExtension then turns null into
        // "".
        String extension = FileUtils.getExtension(params.path);
        if (!TextUtils.isEmpty(extension) && extension.length() > 1) {
            extension = extension.substring(1);
        }
        info.setExtension(extension);
        // new File(path).length() is 0 for a path that does not exist, so fileSize becomes 0
        // rather than raising an error.
        info.setFileSize(new File(params.path).length());

        return info;
    }
}
