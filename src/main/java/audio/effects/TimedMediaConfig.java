package audio.effects;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import app.media2.MediaIntents;
import ffmpeg.EffectParams;
import app.util.FileUtils;

/**
 * MediaConfig that also records the last start time set and an offset that every start-time change
 * resets.
 */
public class TimedMediaConfig extends MediaConfig {

    private long lastStartTime;
    private boolean enabled2;

    private long offset;

    public long getOffset() {
        return offset;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        enabled2 = enabled;
    }

    @Override
    public void setStartTime(long startTime) {
        // Every call clears offset and records the time. fromParams calls this twice with the same
        // value, which leaves the same result.
        super.setStartTime(startTime);
        offset = 0;
        lastStartTime = startTime;
    }

    public long getLastStartTime() {
        return lastStartTime;
    }

    public static MediaConfig fromParams(Context context, EffectParams params) {
        if (params == null) {
            return null;
        }

        MediaConfig config = new TimedMediaConfig();
        config.setSourcePath(params.path);
        config.setEncoder(MediaIntents.resolvePath(context, params.path));
        config.setStartTime(params.duration);

        config.setName(params.audioBitrate);
        config.setSize(params.audioCodec);
        config.setStartTime(params.duration);
        config.setNote(params.note);
        config.setTag(params.frameRate);
        config.setExtension(params.videoBitrate);
        config.setExtraInfo(params.sampleRate);
        config.setPrefix(params.channelLayout);

        config.setLabel(params.videoCodec);
        String extension = FileUtils.getExtension(params.path);
        // This drops the first character only when more than one is present, so ".mp3" becomes
        // "mp3" and a one-character value is kept as is.
        if (!TextUtils.isEmpty(extension) && extension.length() > 1) {
            extension = extension.substring(1);
        }
        config.setFilter(extension);

        // Rotation is set before dimensions, so the swap uses the normalised angle.
        config.setRotation(params.rotation);
        config.setDimensions(swapForRotation(params.dimensions, config.getRotation()));
        // File.length() returns 0 for a path that does not exist.
        config.setFileSize(new File(params.path).length());
        config.setEnabled(params.hasAudio());

        return config;
    }
}
