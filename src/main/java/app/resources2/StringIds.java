package app.resources2;

public abstract class StringIds {
   /**
    * Each name is the hexadecimal form of its value, for example 0x7F120026 = 2131886118. These
    * constants are inlined into callers at compile time, so callers must be recompiled after a
    * change.
    */
   public static final int ID_7F120026 = 2131886118;
   public static final int ID_7F120035 = 2131886133;
   public static final int ID_7F120048 = 2131886152;
   public static final int ID_7F12002F = 2131886127;
   public static final int ID_7F120045 = 2131886149;
   public static final int ID_7F120032 = 2131886130;
   public static final int ID_7F12003A = 2131886138;
   public static final int ID_7F120046 = 2131886150;
   public static final int ID_7F12003D = 2131886141;
   public static final int ID_7F120024 = 2131886116;
   public static final int ID_7F12004A = 2131886154;
   public static final int ID_7F120034 = 2131886132;
   public static final int ID_7F12004E = 2131886158;
   public static final int ID_7F120051 = 2131886161;
   public static final int ID_7F120039 = 2131886137;
   public static final int ID_7F120047 = 2131886151;
   public static final int ID_7F12004B = 2131886155;
   public static final int ID_7F12004D = 2131886157;
   public static final int ID_7F120044 = 2131886148;
   public static final int ID_7F12002C = 2131886124;
   public static final int ID_7F120038 = 2131886136;
   public static final int ID_7F120040 = 2131886144;
   public static final int ID_7F12002D = 2131886125;
   public static final int ID_7F120049 = 2131886153;
   public static final int ID_7F12003F = 2131886143;
   public static final int ID_7F12004C = 2131886156;
   public static final int ID_7F120037 = 2131886135;
   public static final int ID_7F120025 = 2131886117;
   public static final int ID_7F12003E = 2131886142;
}
