package measurement;

import analytics.AppAnalytics;

/**
 * The public face handed out by {@link AppAnalytics#getHelper()}; it holds the instance it fronts.
 */
public final class AnalyticsHelper {
   private final AppAnalytics analytics;

   public AnalyticsHelper(AppAnalytics analytics) {
      this.analytics = analytics;
   }
}
