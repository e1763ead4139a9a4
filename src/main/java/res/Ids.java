package res;

/**
 * View ids of the media picker screen.
 */
public final class Ids {
   public static final int adContainer = R.id.ad_container;
   public static final int pager = R.id.pager;
   public static final int tabs = R.id.tabs;
}
