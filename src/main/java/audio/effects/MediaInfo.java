package audio.effects;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import app.media2.MediaIntents;
import ffmpeg.EffectParams;
import app.util.FileUtils;

/**
 * Plain holder built from EffectParams. It is not Parcelable.
 */
public class MediaInfo {

    private String path;
    private String label;
    private String title;
    private String mime;
    private String thumbnail;
    private String dimensions;
    private String filter;

    private String name;

    private long startTime;
    private long fileSize;

    private long duration;

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDimensions() {
        return dimensions;
    }

    /**
     * name, title and thumbnail map only null to "". The text "null" is kept, unlike label, mime
     * and dimensions.
     */
    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setLabel(String label) {
        this.label = label == null || label.equalsIgnoreCase("null") ? "" : label;
    }

    public String getFilter() {
        return filter;
    }

    public void setMime(String mime) {
        this.mime = mime == null || mime.equalsIgnoreCase("null") ? "" : mime;
    }

    /**
     * This is stored as given, null included.
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getMime() {
        return mime;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions == null || dimensions.equalsIgnoreCase("null") ? "" : dimensions;
    }

    public String getLabel() {
        return label;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail == null ? "" : thumbnail;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * The mapping is not by name. filter takes the resolved path, title takes audioBitrate, name
     * takes audioCodec, thumbnail takes note, label takes sampleRate, mime takes channelLayout, and
     * dimensions takes the extension.
     */
    public static MediaInfo fromParams(Context context, EffectParams params) {
        if (params == null) {
            return null;
        }

        MediaInfo info = new MediaInfo();
        info.setPath(params.path);
        info.setFilter(MediaIntents.resolvePath(context, params.path));
        info.setStartTime(params.duration);

        info.setTitle(params.audioBitrate);
        info.setName(params.audioCodec);
        info.setStartTime(params.duration);
        info.setThumbnail(params.note);
        info.setLabel(params.sampleRate);
        info.setMime(params.channelLayout);

        // More than one character loses the first, so ".wav" becomes "wav".
        String extension = FileUtils.getExtension(params.path);
        if (!TextUtils.isEmpty(extension) && extension.length() > 1) {
            extension = extension.substring(1);
        }
        info.setDimensions(extension);
        // This is 0 for a missing file. duration is not set here and stays 0.
        info.setFileSize(new File(params.path).length());

        return info;
    }
}
