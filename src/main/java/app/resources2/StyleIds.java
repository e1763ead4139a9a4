package app.resources2;

public abstract class StyleIds {
   /**
    * Pinned style numbers, for example 0x7F130010 = 2131951632.
    */
   public static final int converterDialog = 2131951632;
   public static final int time_dialog = 2131952196;
}
