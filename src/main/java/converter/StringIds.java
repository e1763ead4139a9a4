package converter;

import com.lannoza.audiovideoeditor.R;

/**
 * Strings of the audio converter dialog (audio.AudioConverterFragment).
 */
public final class StringIds {
   public static final int fileNotFound = R.string.file_not_found;
}
