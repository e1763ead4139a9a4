/*
 * Holds fifteen integer style resource identifiers as named constants.
 */
package app.resources3;

public abstract class StyleIds {
   /**
    * Each constant is a compile-time int, so Java copies its value into the code that uses it, and
    * that code must be recompiled if a value changes.
    */
   public static final int STYLE_7F1200E8 = 2131886312;
   public static final int STYLE_7F1200EF = 2131886319;
   public static final int STYLE_7F1200EB = 2131886315;
   public static final int STYLE_7F1200EC = 2131886316;
   public static final int STYLE_7F1200F3 = 2131886323;
   public static final int STYLE_7F1200F4 = 2131886324;
   public static final int STYLE_7F1200E6 = 2131886310;
   public static final int STYLE_7F1200ED = 2131886317;
   public static final int STYLE_7F1200F2 = 2131886322;
   public static final int STYLE_7F1200E9 = 2131886313;
   public static final int STYLE_7F1200F1 = 2131886321;
   public static final int STYLE_7F1200EA = 2131886314;
   public static final int STYLE_7F1200F0 = 2131886320;
   public static final int STYLE_7F1200E7 = 2131886311;
   public static final int STYLE_7F1200F5 = 2131886325;
}
