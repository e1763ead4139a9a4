package ffmpeg;

/**
 * What ffmpeg tells of one media file (FfmpegExecutor.loadInfo). Texts are as ffmpeg prints them;
 * a value ffmpeg did not print stays null.
 */
public class EffectParams {

    public String path;
    /** Duration in ms, 0 when unknown. */
    public long duration;
    /** Video codec, e.g. "h264". */
    public String videoCodec;
    /** Video size, e.g. "320x240". */
    public String dimensions;
    /** Frame rate, e.g. "25 fps". */
    public String frameRate;
    /** Video bitrate, e.g. "37 kb/s". */
    public String videoBitrate;
    /** Rotation in degrees, e.g. "90". */
    public String rotation;
    /** Audio codec, e.g. "aac". */
    public String audioCodec;
    /** Sample rate, e.g. "44100 Hz". */
    public String sampleRate;
    /** Channel layout, e.g. "mono". */
    public String channelLayout;
    /** Audio bitrate, e.g. "128 kb/s". */
    public String audioBitrate;
    public String note;

    boolean video;
    boolean audio;

    public EffectParams(String path) {
        this.path = path;
    }

    public boolean hasVideo() {
        return video;
    }

    public boolean hasAudio() {
        return audio;
    }

    /**
     * A media file with a known duration and at least one audio or video stream.
     */
    public boolean isValid() {
        return duration > 0 && (video || audio);
    }
}
