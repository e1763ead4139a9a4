/*
 * Describes one media file together with the audio effects applied to it, built from an entry by
 * fromEntry and then given its effect list by the caller. Its duration is not stored. Each
 * getDuration call recomputes it by walking the effect list, so changes to that list, which
 * getEffects hands out by reference, show up at once.
 */
package audio.effects;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EffectTimeline extends MediaInfo {
    private List effects;
    private long albumId;

    /**
     * Returns null for a null or invalid entry. The extension keeps everything after its first
     * character when longer than one character, so ".mp3" becomes "mp3". File.length() gives 0 for
     * a missing file.
     */
    public static EffectTimeline fromEntry(Context context, ffmpeg.EffectParams entry) {
        if (entry == null || !entry.isValid()) {
            return null;
        }
        EffectTimeline timeline = new EffectTimeline();
        timeline.setPath(entry.path);
        timeline.setBaseName(app.media2.MediaIntents.resolvePath(context, entry.path));
        timeline.setSourceDuration(entry.duration);
        timeline.setAudioBitrate(entry.audioBitrate);
        timeline.setAudioCodec(entry.audioCodec);
        timeline.setSourceDuration(entry.duration);
        timeline.setNote(entry.note);
        timeline.setSampleRate(entry.sampleRate);
        timeline.setChannelLayout(entry.channelLayout);
        String extension = app.util.FileUtils.getExtension(entry.path);
        if (!TextUtils.isEmpty(extension) && extension.length() > 1) {
            extension = extension.substring(1);
        }
        timeline.setExtension(extension);
        timeline.setFileSize(new File(entry.path).length());
        return timeline;
    }

    private long computeDuration() {
        long duration = getSourceDuration();
        if (effects == null) {
            return duration;
        }
        // A trim replaces the base duration, capped at the source value
        Iterator iterator = effects.iterator();
        AudioEffect effect;
        // Every trim is applied whether it is enabled or not, and when several are present the
        // last one in the list wins.
        while (iterator.hasNext()) {
            effect = (AudioEffect) iterator.next();
            if (effect != null && effect.getType() == AudioEffect.EffectType.TRIM) {
                duration = ((TrimEffect) effect).getDurationMs();
                if (duration > getSourceDuration()) {
                    duration = getSourceDuration();
                }
            }
        }
        // Second pass, over enabled effects only. List order matters because a speed change scales
        // only what was accumulated before it. With a 60000 ms source trimmed to 30000, echo 500
        // ms then speed 200 gives (30000 + 500) × 0.5 = 15250, while speed before echo gives
        // 15500.
        iterator = effects.iterator();
        while (iterator.hasNext()) {
            effect = (AudioEffect) iterator.next();
            if (effect == null || !effect.isEnabled()) {
                continue;
            }
            if (effect.getType() == AudioEffect.EffectType.DELAY) {
                int maxDelay = 0;
                Delay delayEffect = (Delay) effect;
                // A delay adds its largest per-channel value, truncated to int; with no channels
                // or only negative values it adds nothing.
                for (int i = 0; i < delayEffect.getChannelCount(); i++) {
                    int delayValue = (int) delayEffect.getDelay(i);
                    if (delayValue > maxDelay) {
                        maxDelay = delayValue;
                    }
                }
                duration += (long) maxDelay;
                continue;
            }
            if (effect.getType() == AudioEffect.EffectType.SPEED) {
                float speed = ((Speed) effect).getSpeed();
                // Speed is a percentage: 200 halves the duration and 50 doubles it.
                duration = (long) (duration * (1.0f / (speed / 100.0f)));
                continue;
            }
            if (effect.getType() == AudioEffect.EffectType.ECHO) {
                duration = (long) (duration + ((EchoEffect) effect).getDelayMillis());
                continue;
            }
            if (effect.getType() == AudioEffect.EffectType.CHORUS) {
                duration = (long) (duration + ((ChorusEffect) effect).getDelay());
                continue;
            }
            if (effect.getType() == AudioEffect.EffectType.FLANGER) {
                duration = (long) (duration + ((Flanger) effect).getDelay());
            }
        }
        return duration;
    }

    public int getEffectCount() {
        return effects == null ? 0 : effects.size();
    }

    public void setEffects(List effects) {
        this.effects = effects == null ? new ArrayList() : effects;
    }

    public long getDuration() {
        return computeDuration();
    }

    /**
     * Derived from object identity, not contents, so two timelines with equal fields generally
     * give different values.
     */
    public long getIdentity() {
        return System.identityHashCode(this);
    }

    public int getEnabledEffectCount() {
        if (effects == null) {
            return 0;
        }
        int count = 0;
        Iterator iterator = effects.iterator();
        while (iterator.hasNext()) {
            if (!((AudioEffect) iterator.next()).isEnabled()) {
                continue;
            }
            count++;
        }
        return count;
    }

    public List getEffects() {
        return effects;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }
}
