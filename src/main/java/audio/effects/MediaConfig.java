/*
 * Describes one media file's streams and container, for display and for passing between components
 * as a Parcelable. fromParams copies probed values from EffectParams, normalizes rotation, swaps
 * width and height for rotations other than 0 and 180, and sets the dimensions after rotation so
 * orientation comes from the final size. Most string setters turn null or the text "null" into an
 * empty string, and setDimensions also recomputes orientation. The Parcel constructor reads fields
 * back in the order writeToParcel writes them.
 */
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

public class MediaConfig implements Parcelable {

    public enum Orientation {
        LANDSCAPE, PORTRAIT, SQUARE
    }

    private String videoCodec;
    private String audioCodec;
    private String extension;
    private String note;
    private String description;
    private String dimensions;
    private String frameRate;
    private String audioBitrate;
    private String channelLayout;
    private String videoBitrate;

    private String baseName;

    private String sourcePath;
    private String sampleRate;

    private int rotation;
    private int flags;
    private long duration;
    private long fileSize;
    private boolean hasAudio;
    private boolean locked;

    /**
     * Derived only in setDimensions; it is not written to the parcel, so an instance rebuilt from
     * a Parcel has no orientation until setDimensions is called.
     */
    private Orientation orientation;

    /**
     * Rotation is reduced modulo 360, with negative results shifted up by 360, so -90 becomes 270
     * and 450 becomes 90. At 0 or 180 the text is returned as is; otherwise width and height trade
     * places, so "1920x1080" at 90 gives "1080x1920". Text that AudioVideoConfig.parseSize cannot
     * read is returned unchanged.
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
     * Rewrites the dimensions field as well as returning a result: it lowercases it and keeps only
     * the part before the first space, so "1280x720 [SAR 1:1]" is stored as "1280x720". Zero,
     * negative or non-numeric sizes give LANDSCAPE. Text that does not split into two parts at
     * "x", such as "", leaves width and height at -1, which compare equal and yield SQUARE.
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
        return width < height ? Orientation.PORTRAIT :
                (width == height ? Orientation.SQUARE : Orientation.LANDSCAPE);
    }

    public static MediaConfig fromParams(Context context, EffectParams params) {
        if (params == null) {
            return null;
        }

        MediaConfig config = new MediaConfig();
        // The raw path and its resolved form are stored separately, as sourcePath and baseName.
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
        // The extension from FileUtils loses its first character only when it is longer than one
        // character; an empty or one-character result is stored as is, and null becomes "" in
        // setExtension.
        final String extension = app.util.FileUtils.getExtension(params.path);
        final String withoutDot = !TextUtils.isEmpty(extension) && extension.length() > 1 ? extension.substring(1) : extension;
        config.setExtension(withoutDot);

        // Rotation must be set first: swapForRotation reads the normalized value back through
        // getRotation, and setDimensions then derives orientation from the swapped size.
        config.setRotation(params.rotation);
        config.setDimensions(swapForRotation(params.dimensions, config.getRotation()));
        // File.length() gives 0 when the path does not exist, so a missing file yields size 0
        // rather than an error.
        config.setFileSize(new File(params.path).length());
        config.setHasAudio(params.hasAudio());

        return config;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    public String getVideoBitrate() {
        return videoBitrate;
    }

    /**
     * Mapping null to "" first keeps parseOrientation from seeing null; afterwards the stored text
     * may differ from the argument, because parseOrientation trims and lowercases it.
     */
    public void setDimensions(String dimensions) {
        this.dimensions = dimensions == null || dimensions.equalsIgnoreCase("null") ? "" : dimensions;
        this.orientation = parseOrientation();
    }

    public String getAudioBitrate() {
        return audioBitrate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFrameRate() {
        return frameRate;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    /**
     * Takes the rotation as text: "-90" is stored as 270 and "450" as 90, while anything
     * Integer.parseInt rejects, null included, gives 0.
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

    /**
     * Like the other string setters here, stores "" for null or any casing of "null", so these
     * getters return "" rather than null once set.
     */
    public void setChannelLayout(String channelLayout) {
        this.channelLayout = channelLayout == null || channelLayout.equalsIgnoreCase("null") ? "" : channelLayout;
    }

    public String getChannelLayout() {
        return channelLayout;
    }

    public void setNote(String note) {
        this.note = note == null || note.equalsIgnoreCase("null") ? "" : note;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setVideoBitrate(String videoBitrate) {
        this.videoBitrate = videoBitrate == null || videoBitrate.equalsIgnoreCase("null") ? "" : videoBitrate;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension == null || extension.equalsIgnoreCase("null") ? "" : extension;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec == null || audioCodec.equalsIgnoreCase("null") ? "" : audioCodec;
    }

    public void setFrameRate(String frameRate) {
        this.frameRate = frameRate == null || frameRate.equalsIgnoreCase("null") ? "" : frameRate;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getDuration() {
        return duration;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Unlike most string setters, stores the value as given, null included; setSourcePath does the
     * same.
     */
    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public void setAudioBitrate(String audioBitrate) {
        this.audioBitrate = audioBitrate == null || audioBitrate.equalsIgnoreCase("null") ? "" : audioBitrate;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate == null || sampleRate.equalsIgnoreCase("null") ? "" : sampleRate;
    }

    public String getSampleRate() {
        return sampleRate;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec == null || videoCodec.equalsIgnoreCase("null") ? "" : videoCodec;
    }

    public String getBaseName() {
        return baseName;
    }

    /**
     * Nine strings come first, then rotation and hasAudio, then the rest; both booleans travel as
     * one byte, 1 for true, and read back as true for any nonzero byte. The constructor below must
     * read in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoCodec);
        dest.writeString(audioCodec);
        dest.writeString(extension);
        dest.writeString(note);
        dest.writeString(dimensions);
        dest.writeString(frameRate);
        dest.writeString(audioBitrate);
        dest.writeString(channelLayout);
        dest.writeString(videoBitrate);

        dest.writeInt(rotation);
        dest.writeByte(hasAudio ? (byte)1 : 0);

        dest.writeString(baseName);
        dest.writeLong(duration);
        dest.writeLong(fileSize);
        dest.writeInt(this.flags);
        dest.writeString(sourcePath);
        dest.writeString(description);
        dest.writeByte(locked ? (byte) 1 : 0);
        dest.writeString(sampleRate);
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
     * Assigns fields directly, so the setters' null-to-"" rules and the orientation derivation do
     * not run here.
     */
    protected MediaConfig(Parcel in) {
        videoCodec = in.readString();
        audioCodec = in.readString();
        extension = in.readString();
        note = in.readString();
        dimensions = in.readString();
        frameRate = in.readString();
        audioBitrate = in.readString();
        channelLayout = in.readString();
        videoBitrate = in.readString();

        rotation = in.readInt();
        hasAudio = in.readByte() != 0;

        baseName = in.readString();
        duration = in.readLong();
        fileSize = in.readLong();

        flags = in.readInt();
        sourcePath = in.readString();
        description = in.readString();
        locked = in.readByte() != 0;
        sampleRate = in.readString();
    }

    public MediaConfig() {}
}
