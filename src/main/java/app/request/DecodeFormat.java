package app.request;

public enum DecodeFormat {
   PREFER_ARGB_8888,
   PREFER_RGB_565;

   /**
    * An alias of PREFER_ARGB_8888, not a third constant.
    */
   public static final DecodeFormat DEFAULT = PREFER_ARGB_8888;
}
