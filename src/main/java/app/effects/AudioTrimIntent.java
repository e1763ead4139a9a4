package app.effects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audiocutter.activity.AudioTrimActivity;

import java.io.File;

/**
 * Builds its intent without the id or the enabled flag.
 */
public class AudioTrimIntent extends EffectIntentBase {

    private int startOffset;
    private int endOffset;
    private String saveDir;
    private String filePath;

    public static AudioTrimIntent fromBundle(Bundle bundle) {
        AudioTrimIntent intent = new AudioTrimIntent();
        intent.readArgs(bundle);
        return intent;
    }

    @Override
    public Intent createIntent(Context context, String path, long id) {
        if (context == null) {
            return null;
        }
        // Resolved once and stored, so later calls reuse this directory even with another context.
        if (saveDir == null) {
            saveDir = new File(context.getFilesDir(), ".effects/trim/").getAbsolutePath();
        }
        // A stored file path wins only if that file exists at call time; otherwise the caller's
        // path is used.
        return AudioTrimActivity.createIntent(context,
                filePath != null && new File(filePath).exists() ? filePath : path,
                saveDir,
                startOffset,
                endOffset,
                true);
    }

    public void readArgs(Bundle args) {
        // An empty bundle is skipped too, leaving offsets at 0 and both paths null.
        if (args == null || args.isEmpty()) {
            return;
        }
        // Missing offsets read as 0.
        startOffset = args.getInt("ARG_START_OFFSET");
        endOffset = args.getInt("ARG_END_OFFSET");
        saveDir = args.getString("ARG_TRIM_SAVE_DIR");
        filePath = args.getString("ARG_TRIM_FILE_PATH");
    }

    /**
     * Builder for fromBundle; setSaveDir(null) stores null, which createIntent then replaces with
     * the default directory.
     */
    public static class AudioTrimBuilder {

        private Bundle args;

        private AudioTrimBuilder() {
            args = new Bundle();
        }

        public static AudioTrimBuilder create() {
            return new AudioTrimBuilder();
        }

        /**
         * Set to provide exact file path for effect.
         * <p>Used instead of the given path when the file exists.</p>
         *
         * @param filePath file path to be used by effect
         */
        public AudioTrimBuilder setFilePath(String filePath) {
            args.putString("ARG_TRIM_FILE_PATH", filePath);
            return this;
        }

        public Bundle getArgs() {
            return args;
        }

        /**
         * Provided dir will be used as save dir; when not set, ".effects/trim/" in the app's files dir is used.
         *
         * @param saveDir directory where file will be stored
         */
        public AudioTrimBuilder setSaveDir(String saveDir) {
            args.putString("ARG_TRIM_SAVE_DIR", saveDir);
            return this;
        }

        /**
         * @param startOffset trim start offset
         */
        public AudioTrimBuilder setStartOffset(int startOffset) {
            args.putInt("ARG_START_OFFSET", startOffset);
            return this;
        }

        /**
         * @param endOffset  trim end offset
         */
        public AudioTrimBuilder setEndOffset(int endOffset) {
            args.putInt("ARG_END_OFFSET", endOffset);
            return this;
        }
    }
}
