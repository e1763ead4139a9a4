package app.resources2;

public abstract class LayoutIds {
   /**
    * Each name is the hexadecimal form of its value, for example 0x7F0C0046 = 2131492934.
    */
   public static final int ID_7F0C0046 = 2131492934;
   public static final int ID_7F0C0044 = 2131492932;
   public static final int ID_7F0C0047 = 2131492935;
   public static final int ID_7F0C0045 = 2131492933;
}
