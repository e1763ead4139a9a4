package app.resources2;

public abstract class ColorIds {
   /**
    * Each name is the hexadecimal form of its value, for example 0x7F060032 = 2131099698, shared
    * prefix 0x7F06.
    */
   public static final int ID_7F060032 = 2131099698;
   public static final int ID_7F060038 = 2131099704;
   public static final int ID_7F060039 = 2131099705;
   public static final int ID_7F060030 = 2131099696;
   public static final int ID_7F06003A = 2131099706;
   public static final int ID_7F060035 = 2131099701;
   public static final int ID_7F060036 = 2131099702;
   public static final int ID_7F060031 = 2131099697;
}
