package ffmpeg;

/**
 * What ffmpeg tells of one media file (FfmpegExecutor.loadInfo). Texts are as ffmpeg prints them;
 * a value ffmpeg did not print stays null.
 */
public class EffectParams {

    public String path;
    /** Duration in ms, 0 when unknown. */
    public long startTime;
    /** Video codec, e.g. "h264". */
    public String label;
    /** Video size, e.g. "320x240". */
    public String dimensions;
    /** Frame rate, e.g. "25 fps". */
    public String tag;
    /** Video bitrate, e.g. "37 kb/s". */
    public String extension;
    /** Rotation in degrees, e.g. "90". */
    public String rotation;
    /** Audio codec, e.g. "aac". */
    public String size;
    /** Sample rate, e.g. "44100 Hz". */
    public String extraInfo;
    /** Channel layout, e.g. "mono". */
    public String prefix;
    /** Audio bitrate, e.g. "128 kb/s". */
    public String name;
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
        return startTime > 0 && (video || audio);
    }
}
