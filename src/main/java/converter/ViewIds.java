/*
 * Holds R.id values for the converter dialog's buttons, progress bar, texts and progress container
 * under field names, so lookups can go through this class.
 */
package converter;

import com.lannoza.audiovideoeditor.R;

/**
 * Views of the audio converter dialog (audio.AudioConverterFragment).
 */
public final class ViewIds {
   public static final int cancelButton = R.id.cancel_button;
   public static final int doneButton = R.id.done_button;
   public static final int progressBar = R.id.progress_bar;
   public static final int statusText = R.id.status_text;
   public static final int percentText = R.id.percent_text;
   public static final int resultText = R.id.result_text;
   public static final int progressContainer = R.id.progress_container;
}
