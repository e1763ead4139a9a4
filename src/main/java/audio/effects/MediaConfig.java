package audio.effects;

import android.content.Context;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvolix.audiovideoconfig.AudioVideoConfig;

import java.io.File;
import java.util.Locale;

import app.media2.MediaIntents;
import ffmpeg.EffectParams;

/**
 * Media description passed through a Parcel. Most string setters turn null, or the text "null" in
 * any case, into an empty string.
 */
public class MediaConfig implements Parcelable {

    public enum Orientation {
        LANDSCAPE, PORTRAIT, SQUARE
    }

    private String label;
    private String size;
    private String filter;
    private String note;
    private String description;
    private String dimensions;
    private String tag;
    private String name;
    private String prefix;
    private String extension;

    private String encoder;

    private String sourcePath;
    private String extraInfo;

    private int rotation;
    private int flags;
    private long startTime;
    private long fileSize;
    private boolean enabled;
    private boolean locked;

    private Orientation orientation;

    /**
     * This normalises the angle to 0–359, so -90 becomes 270. Only 0 and 180 keep the text. Any
     * other angle swaps the sides, so "1920x1080" at 90 becomes "1080x1920". Text that cannot be
     * parsed is returned unchanged.
     */
    protected static String swapForRotation(String dimensions, int rotation) {
        if (rotation >= 0) {
            rotation %= 360;
        } else {
            rotation = rotation % 360 + 360;
        }
        if (rotation == 0 || rotation == 180) {
            return dimensions;
        }
        Point size = AudioVideoConfig.parseSize(dimensions);
        if (size == null) {
            return dimensions;
        }
        return String.format(Locale.US, "%dx%d", size.y, size.x);
    }

    /**
     * This has a side effect: dimensions is lowercased and cut to its first space-separated token,
     * so "1920X1080 (16:9)" becomes "1920x1080". Zero, negative or non-numeric sides give
     * LANDSCAPE.
     */
    private Orientation parseOrientation() {
        if (dimensions == null) {
            dimensions = "";
        }
        dimensions = dimensions.toLowerCase();
        int width = -1;
        int height = -1;
        String[] tokens = dimensions.split(" ");
        String tmp = tokens[0];
        // only the first token is kept as the dimensions
        dimensions = tmp;
        if (tmp != null) {
            String[] sizes = tmp.split("x");
            if (sizes.length == 2) {
                try {
                    width = Integer.parseInt(sizes[0]);
                    height = Integer.parseInt(sizes[1]);
                    if (width <= 0 || height <= 0) {
                        return Orientation.LANDSCAPE;
                    }
                } catch (NumberFormatException e) {
                    return Orientation.LANDSCAPE;
                }
            }
        }
        // Without exactly one "x", width and height both stay -1, so empty or malformed text
        // yields SQUARE.
        return width < height ? Orientation.PORTRAIT :
                (width == height ? Orientation.SQUARE : Orientation.LANDSCAPE);
    }

    public static MediaConfig fromParams(Context context, EffectParams params) {
        if (params == null) {
            return null;
        }

        MediaConfig config = new MediaConfig();
        // The raw path and its resolved form are stored separately, as sourcePath and encoder.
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
        final String extension = app.util.FileUtils.getExtension(params.path);
        // The first character of the extension is dropped when more than one is present, so ".mp4"
        // becomes "mp4".
        final String filter = !TextUtils.isEmpty(extension) && extension.length() > 1 ? extension.substring(1) : extension;
        config.setFilter(filter);

        // Rotation must be set before dimensions, because the swap reads the normalised value back
        // through getRotation.
        config.setRotation(params.rotation);
        config.setDimensions(swapForRotation(params.dimensions, config.getRotation()));
        // File.length() gives 0 when the file is missing.
        config.setFileSize(new File(params.path).length());
        config.setEnabled(params.hasAudio());

        return config;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSize() {
        return size;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Orientation is recomputed here, and parseOrientation rewrites dimensions, so getDimensions
     * may not return the argument as passed.
     */
    public void setDimensions(String dimensions) {
        this.dimensions = dimensions == null || dimensions.equalsIgnoreCase("null") ? "" : dimensions;
        this.orientation = parseOrientation();
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTag() {
        return tag;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Text that is not a number, including null, becomes 0. Negative angles wrap, so "-90" stores
     * 270.
     */
    public void setRotation(String rotation) {
        try {
            this.rotation = Integer.parseInt(rotation);
            this.rotation = this.rotation >= 0 ? this.rotation % 360 : this.rotation % 360 + 360;
        } catch (NumberFormatException e) {
            this.rotation = 0;
        }
    }

    public String getDimensions() {
        return dimensions;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix == null || prefix.equalsIgnoreCase("null") ? "" : prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setNote(String note) {
        this.note = note == null || note.equalsIgnoreCase("null") ? "" : note;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setExtension(String extension) {
        this.extension = extension == null || extension.equalsIgnoreCase("null") ? "" : extension;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter == null || filter.equalsIgnoreCase("null") ? "" : filter;
    }

    public void setSize(String size) {
        this.size = size == null || size.equalsIgnoreCase("null") ? "" : size;
    }

    public void setTag(String tag) {
        this.tag = tag == null || tag.equalsIgnoreCase("null") ? "" : tag;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getRotation() {
        return rotation;
    }

    public void setEncoder(String encoder) {
        this.encoder = encoder;
    }

    public void setName(String name) {
        this.name = name == null || name.equalsIgnoreCase("null") ? "" : name;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo == null || extraInfo.equalsIgnoreCase("null") ? "" : extraInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setLabel(String label) {
        this.label = label == null || label.equalsIgnoreCase("null") ? "" : label;
    }

    public String getEncoder() {
        return encoder;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field. The booleans go out
        // as the bytes 1 and 0.
        dest.writeString(label);
        dest.writeString(size);
        dest.writeString(filter);
        dest.writeString(note);
        dest.writeString(dimensions);
        dest.writeString(tag);
        dest.writeString(name);
        dest.writeString(prefix);
        dest.writeString(extension);

        dest.writeInt(rotation);
        dest.writeByte(enabled ? (byte)1 : 0);

        dest.writeString(encoder);
        dest.writeLong(startTime);
        dest.writeLong(fileSize);
        dest.writeInt(this.flags);
        dest.writeString(sourcePath);
        dest.writeString(description);
        dest.writeByte(locked ? (byte) 1 : 0);
        dest.writeString(extraInfo);
    }

    public static final Parcelable.Creator<MediaConfig> CREATOR
            = new Parcelable.Creator<MediaConfig>() {
        public MediaConfig createFromParcel(Parcel in) {
            return new MediaConfig(in);
        }

        public MediaConfig[] newArray(int size) {
            return new MediaConfig[size];
        }
    };

    /**
     * Orientation is not in the parcel, so getOrientation returns null on an instance built here
     * until setDimensions is called.
     */
    protected MediaConfig(Parcel in) {
        label = in.readString();
        size = in.readString();
        filter = in.readString();
        note = in.readString();
        dimensions = in.readString();
        tag = in.readString();
        name = in.readString();
        prefix = in.readString();
        extension = in.readString();

        rotation = in.readInt();
        enabled = in.readByte() != 0;

        encoder = in.readString();
        startTime = in.readLong();
        fileSize = in.readLong();

        flags = in.readInt();
        sourcePath = in.readString();
        description = in.readString();
        locked = in.readByte() != 0;
        extraInfo = in.readString();
    }

    public MediaConfig() {}
}
