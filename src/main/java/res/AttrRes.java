package res;

/**
 * Attributes read one by one.
 */
public final class AttrRes {
   public static final int aspectRatio = R.attr.aspectRatio;
}
