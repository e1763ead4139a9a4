/*
 * Holds an ffmpeg argument list in four parts: plain options, output paths, three metadata values
 * and an overwrite flag. FfmpegCommandBuilder collects them, and build copies them into a command
 * that has no setters. getArguments joins them in a fixed order, and toBuilder or clone goes back
 * through a builder to make a changed copy. Parcelling writes and reads the four parts in the same
 * order.
 */
package ffmpeg;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An immutable ffmpeg argument list, made by FfmpegCommandBuilder. The arguments come out as -y
 * (when any output overwrites), the options in the order they were added, the non-empty metadata,
 * then the outputs.
 */
public class FFmpegCommand implements Parcelable, Cloneable {

    /**
     * Needed by Parcelable to rebuild commands and arrays of commands from a Parcel.
     */
    public static final Creator<FFmpegCommand> CREATOR = new Creator<FFmpegCommand>() {
        public FFmpegCommand createFromParcel(Parcel in) {
            return new FFmpegCommand(in);
        }

        public FFmpegCommand[] newArray(int size) {
            return new FFmpegCommand[size];
        }
    };

    private final ArrayList<String> args;
    private final ArrayList<String> outputs;
    private final String[] metadata;
    private final boolean overwrite;

    private FFmpegCommand(FfmpegCommandBuilder builder) {
        // Copies of the builder's lists and metadata, so later builder changes do not reach this
        // command.
        args = new ArrayList<>(builder.args);
        outputs = new ArrayList<>(builder.outputs);
        metadata = builder.metadata.clone();
        overwrite = builder.overwrite;
    }

    /**
     * Reads in the order writeToParcel writes: args, outputs, metadata, overwrite.
     */
    protected FFmpegCommand(Parcel in) {
        // The reads must follow the write order exactly, or fields get each other's data.
        args = in.createStringArrayList();
        outputs = in.createStringArrayList();
        metadata = in.createStringArray();
        overwrite = in.readByte() != 0;
    }

    /**
     * The arguments that follow the program name.
     */
    public String[] getArguments() {
        List<String> res = new ArrayList<>();
        if (overwrite) {
            // -y goes first, before every option.
            res.add("-y");
        }
        res.addAll(args);
        for (int i = 0; i < FfmpegCommandBuilder.METADATA_KEYS.length; i++) {
            // Example: metadata {"Song", null, ""} adds only "-metadata", "title=Song".
            if (!TextUtils.isEmpty(metadata[i])) {
                res.add("-metadata");
                res.add(FfmpegCommandBuilder.METADATA_KEYS[i] + "=" + metadata[i]);
            }
        }
        // Outputs come last, after all options, since ffmpeg applies options to the output that
        // follows them.
        res.addAll(outputs);
        return res.toArray(new String[0]);
    }

    /**
     * outputIndex is not carried over, so the new builder writes at index 0.
     */
    public FfmpegCommandBuilder toBuilder() {
        FfmpegCommandBuilder builder = new FfmpegCommandBuilder();
        builder.args.addAll(args);
        builder.outputs.addAll(outputs);
        builder.metadata = metadata.clone();
        builder.overwrite = overwrite;
        return builder;
    }

    @Override
    public FFmpegCommand clone() {
        // Goes through a fresh builder, so the clone shares no list or array with this command.
        return toBuilder().build();
    }

    @Override
    public int describeContents() {
        // 0 because nothing parcelled here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(args);
        dest.writeStringList(outputs);
        dest.writeStringArray(metadata);
        dest.writeByte(overwrite ? (byte) 1 : 0);
    }

    /**
     * Collects options and outputs. reset() starts a new command; setOutput writes the output at
     * the output index (0 unless setOutputIndex moved it), adding one when there is none there.
     */
    public static class FfmpegCommandBuilder {

        /**
         * Order matches the title, artist, comment parameters of setMetadata.
         */
        static final String[] METADATA_KEYS = {"title", "artist", "comment"};

        private final ArrayList<String> args = new ArrayList<>();
        private final ArrayList<String> outputs = new ArrayList<>();
        private String[] metadata = new String[METADATA_KEYS.length];
        private boolean overwrite;
        /**
         * The position in outputs that setOutput(String) writes to.
         */
        private int outputIndex;

        public FfmpegCommandBuilder() {
        }

        public FfmpegCommandBuilder reset() {
            args.clear();
            outputs.clear();
            metadata = new String[METADATA_KEYS.length];
            overwrite = false;
            outputIndex = 0;
            return this;
        }

        /**
         * Same as reset.
         */
        public FfmpegCommandBuilder clear() {
            return reset();
        }

        /**
         * Same as reset.
         */
        public FfmpegCommandBuilder init() {
            return reset();
        }

        /**
         * Same as reset; nothing is added.
         */
        public FfmpegCommandBuilder addDefaults() {
            return reset();
        }

        /**
         * Same as reset; nothing is added.
         */
        public FfmpegCommandBuilder addDefaultOptions() {
            return reset();
        }

        public FfmpegCommandBuilder addFlag(String flag) {
            args.add(flag);
            return this;
        }

        public FfmpegCommandBuilder addOption(String option, String value) {
            // Option and value become two separate arguments, in that order.
            args.add(option);
            args.add(value);
            return this;
        }

        public FfmpegCommandBuilder addArg(String option, String value) {
            return addOption(option, value);
        }

        public FfmpegCommandBuilder addArgs(String... values) {
            for (String value : values) {
                // Each value is its own argument; an empty call adds nothing.
                args.add(value);
            }
            return this;
        }

        public FfmpegCommandBuilder overwrite() {
            overwrite = true;
            return this;
        }

        /**
         * Written as -metadata title=, artist= and comment=; empty values are left out.
         */
        public FfmpegCommandBuilder setMetadata(String title, String artist, String comment) {
            // Replaces all three values at once; null or empty values are skipped when the
            // arguments are made.
            metadata = new String[]{title, artist, comment};
            return this;
        }

        public FfmpegCommandBuilder setOutput(String title, String artist, String comment) {
            // Sets metadata only; no output path is added.
            return setMetadata(title, artist, comment);
        }

        public FfmpegCommandBuilder setOutput(String path) {
            // Example: with outputs [a], index 0 turns setOutput(b) into [b], and index 1 turns it
            // into [a, b]; index 5 with one output also appends at position 1.
            if (outputIndex < outputs.size()) {
                outputs.set(outputIndex, path);
            } else {
                outputs.add(path);
            }
            return this;
        }

        public FfmpegCommandBuilder setOutput(String path, boolean overwrite) {
            setOutput(path);
            // false does not clear an overwrite set earlier.
            if (overwrite) {
                overwrite();
            }
            return this;
        }

        public FfmpegCommandBuilder setOutputIndex(int index) {
            outputIndex = index;
            return this;
        }

        public int getOutputCount() {
            return outputs.size();
        }

        public FFmpegCommand build() {
            // The command copies the builder's state, so the builder can go on being changed and
            // built again.
            return new FFmpegCommand(this);
        }
    }
}
