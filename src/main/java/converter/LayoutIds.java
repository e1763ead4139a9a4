package converter;

import com.lannoza.audiovideoeditor.R;

/**
 * Layouts of the audio converter dialog (audio.AudioConverterFragment).
 */
public final class LayoutIds {
   public static final int audioConverter = R.layout.audio_converter;
}
