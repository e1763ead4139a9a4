package app.resources2;

public abstract class StyleIds {
   /**
    * Each name is the hexadecimal form of its value, for example 0x7F130010 = 2131951632.
    */
   public static final int ID_7F130010 = 2131951632;
   public static final int time_dialog = 2131952196;
}
