/*
 * Extends MediaConfig with a record of the most recent duration and an offset, and builds
 * instances through its own fromParams. That method repeats the parent's steps on a
 * TimedMediaConfig, so the overridden setDuration and setHasAudio run through dynamic dispatch
 * even though the variable is typed MediaConfig.
 */
package audio.effects;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import app.media2.MediaIntents;
import ffmpeg.EffectParams;
import app.util.FileUtils;

/**
 * MediaConfig that also records the last duration set and an offset that every duration change
 * resets.
 */
public class TimedMediaConfig extends MediaConfig {

    /**
     * None of the three fields declared here is written by the inherited writeToParcel, so they do
     * not survive parceling.
     */
    private long lastDuration;
    /**
     * Shadows the parent's private field of the same name; setHasAudio keeps both copies equal.
     */
    private boolean hasAudio;

    private long offset;

    public long getOffset() {
        return offset;
    }

    @Override
    public void setHasAudio(boolean hasAudio) {
        super.setHasAudio(hasAudio);
        this.hasAudio = hasAudio;
    }

    @Override
    public void setDuration(long duration) {
        // Each call zeroes offset, so after the second setDuration in fromParams offset is 0 and
        // lastDuration equals params.duration.
        super.setDuration(duration);
        offset = 0;
        lastDuration = duration;
    }

    public long getLastDuration() {
        return lastDuration;
    }

    public static MediaConfig fromParams(Context context, EffectParams params) {
        if (params == null) {
            return null;
        }

        MediaConfig config = new TimedMediaConfig();
        config.setSourcePath(params.path);
        config.setBaseName(MediaIntents.resolvePath(context, params.path));
        config.setDuration(params.duration);

        config.setAudioBitrate(params.audioBitrate);
        config.setAudioCodec(params.audioCodec);
        config.setDuration(params.duration);
        config.setNote(params.note);
        config.setFrameRate(params.frameRate);
        config.setVideoBitrate(params.videoBitrate);
        config.setSampleRate(params.sampleRate);
        config.setChannelLayout(params.channelLayout);

        config.setVideoCodec(params.videoCodec);
        String extension = FileUtils.getExtension(params.path);
        if (!TextUtils.isEmpty(extension) && extension.length() > 1) {
            extension = extension.substring(1);
        }
        config.setExtension(extension);

        config.setRotation(params.rotation);
        config.setDimensions(swapForRotation(params.dimensions, config.getRotation()));
        config.setFileSize(new File(params.path).length());
        config.setHasAudio(params.hasAudio());

        return config;
    }
}
