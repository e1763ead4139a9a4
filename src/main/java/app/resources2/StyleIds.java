package app.resources2;

import com.lannoza.audiovideoeditor.R;

public abstract class StyleIds {
   /**
    * Pinned style numbers, for example 0x7F130010 = 2131951632.
    */
   public static final int converterDialog = R.style.converter_dialog;
   public static final int time_dialog = R.style.time_dialog;
}
