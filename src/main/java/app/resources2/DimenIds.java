package app.resources2;

public abstract class DimenIds {
   /**
    * Each name is the hexadecimal form of its value, for example 0x7F08007F = 2131230847.
    */
   public static final int ID_7F08007F = 2131230847;
   public static final int ID_7F080080 = 2131230848;
}
