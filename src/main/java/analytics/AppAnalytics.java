/*
 * Front end for an analytics measurement service. Each public call wraps its arguments in a task
 * object and hands it to a private single-thread executor, so calls run one at a time in the order
 * they were made. Getters that need an answer create a BundleFuture, queue a task that receives
 * it, and block on the future with a bounded wait, falling back to a default when nothing arrives.
 * The constructor decides the log tag, the origin and whether collection is disabled, then queues
 * an InitializeTask and registers activity lifecycle callbacks. The static accessors at the bottom
 * let other classes in the package set the AppMeasurementService, report failures and queue tasks.
 */
package analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.dynamite.DynamiteModule;

import com.google.android.gms.common.internal.Preconditions;
import app.util2.SystemTicker;
import app.util2.Ticker;
import measurement.AnalyticsHelper;
import app.googleservices.GoogleAppIdResolver;
import app.googleservices.ResourceStrings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AppAnalytics {
   /**
    * Single shared instance, built lazily by getInstance. It is volatile so the double-checked
    * locking there publishes a fully constructed object.
    */
   private static volatile AppAnalytics instance;
   private final AnalyticsHelper helper;
   private AppMeasurementService service;
   private final String logTag;
   protected final Ticker clock;
   protected final ExecutorService executor;
   private final String origin;
   /**
    * Set by the constructor when google_app_id is present without Firebase Analytics, and by
    * handleError on any fatal error. Nothing in this class clears it.
    */
   private boolean dataCollectionDisabled;
   private final List pendingTasks;
   private int counter;

   /**
    * The analytics argument is unused; the result depends only on the two strings, through
    * isConfigured.
    */
   static boolean checkOrigin(AppAnalytics analytics, String origin, String appId) {
      return isConfigured(origin, appId);
   }

   public final List getConditionalUserProperties(String name, String origin) {
      BundleFuture future = new BundleFuture();
      this.execute(new RegisterConditionalTask(this, name, origin, future));
      // Waits on the future with a limit of 5000. If no list arrives in time, or the result is
      // null, the caller gets an immutable empty list rather than null.
      List properties = (List)BundleFuture.getResult(future.getBundle(5000L), List.class);
      if (properties == null) {
         properties = Collections.emptyList();
      }

      return properties;
   }

   private final void execute(ServiceTask task) {
      this.executor.execute(task);
   }

   public final long generateEventId() {
      BundleFuture future = new BundleFuture();
      this.execute(new SetListenerTask(this, future));
      // The wait limit here is short (500), so a slow service falls through to a locally generated
      // id.
      Long value = (Long)BundleFuture.getResult(future.getBundle(500L), Long.class);
      long id;
      if (value == null) {
         // The fallback id is a Random seeded with nanoTime XOR the ticker's milliseconds, plus a
         // per-instance counter. For example, the first fallback adds 1 to its random value and
         // the second adds 2.
         int next = this.counter + 1;
         this.counter = next;
         id = (new Random(System.nanoTime() ^ this.clock.currentTimeMillis())).nextLong() + next;
      } else {
         id = value;
      }

      return id;
   }

   private final void logEventInternal(String origin, String name, Bundle params, boolean flag, boolean immediate, Long timestamp) {
      this.execute(new LogEventsTask(this, timestamp, origin, name, params, flag, immediate));
   }

   // The level argument is not forwarded; messages are always sent with level 5.
   public final void logMessage(int level, String message, Object arg1, Object arg2, Object arg3) {
      this.execute(new SendEventTask(this, false, 5, message, arg1, null, null));
   }

   public final void logEventNow(String origin, String name, Bundle params) {
      // Passes flag and immediate as true, with a null timestamp.
      this.logEventInternal(origin, name, params, true, true, null);
   }

   public final void clearConditionalUserProperty(String name, String clearEventName, Bundle clearEventParams) {
      this.execute(new LogEventTask(this, name, clearEventName, clearEventParams));
   }

   protected AppAnalytics(Context context, String appId, String appName, String metadata, Bundle bundle) {
      String tag;
      // The tag is the caller's appId only when isConfigured accepts appName and metadata;
      // otherwise the fixed "FA" tag is used.
      if (appId != null && isConfigured(appName, metadata)) {
         tag = appId;
      } else {
         tag = "FA";
      }

      this.logTag = tag;
      this.clock = SystemTicker.getInstance();
      DefaultFactoryHolder.getDefaultFactory();
      FrontendThreadFactory threadFactory = new FrontendThreadFactory(this);
      // One core and one maximum thread over an unbounded queue, so tasks run strictly one after
      // another in submission order. A getter's task therefore runs after every task queued before
      // it.
      ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
      // Lets the single thread end after 60 idle seconds; a later execute starts a new thread
      // through threadFactory.
      pool.allowCoreThreadTimeOut(true);
      // The wrapper hides the ThreadPoolExecutor, so the pool settings cannot be changed through
      // the executor field.
      this.executor = Executors.unconfigurableExecutorService(pool);
      this.helper = new AnalyticsHelper(this);
      this.pendingTasks = new ArrayList();

      // If resolving google_app_id throws IllegalStateException, the labelled break skips this
      // check and construction continues as normal.
      checkAppId: {
         String googleAppId;
         try {
            googleAppId = GoogleAppIdResolver.resolve(context, "google_app_id", ResourceStrings.getDefaultPackageName(context));
         } catch (IllegalStateException e) {
            break checkAppId;
         }

         // When google_app_id is present but the Firebase Analytics class is missing, collection
         // is disabled and the constructor returns early. No InitializeTask is queued and no
         // lifecycle listener is registered.
         if (googleAppId != null && !isAnalyticsAvailable()) {
            this.origin = null;
            this.dataCollectionDisabled = true;
            Log.w(this.logTag, "Disabling data collection. Found google_app_id in strings.xml but Google Analytics for Firebase is missing. Remove this value or add Google Analytics for Firebase to resume data collection.");
            return;
         }
      }

      // When isConfigured rejects the pair, origin falls back to "fa". If both values were given,
      // Firebase Analytics must be on the classpath, and the verbose log reports that. If exactly
      // one was given, a warning is logged; if both are null, nothing is logged.
      if (!isConfigured(appName, metadata)) {
         this.origin = "fa";
         if (appName != null && metadata != null) {
            Log.v(this.logTag, "Deferring to Google Analytics for Firebase for event data collection. https://goo.gl/J1sWQy");
         } else if (appName == null ^ metadata == null) {
            // exactly one of the two values was given
            Log.w(this.logTag, "Specified origin or custom app id is null. Both parameters will be ignored.");
         }
      } else {
         // Both values were given and Firebase Analytics is absent, so appName becomes the origin.
         this.origin = appName;
      }

      // This is the first task queued on the executor, so every later call's task runs after
      // initialization.
      this.execute(new InitializeTask(this, appName, metadata, context, bundle));
      // The application context is cast to Application. A null one only skips lifecycle
      // registration, with a warning.
      Application application = (Application)context.getApplicationContext();
      if (application == null) {
         Log.w(this.logTag, "Unable to register lifecycle notifications. Application null.");
      } else {
         application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));
      }
   }

   public final String getAppInstanceId() {
      BundleFuture future = new BundleFuture();
      this.execute(new UnregisterTask(this, future));
      // Uses the shortest wait of any getter, 50.
      return future.getStringBundle(50L);
   }

   public final void setConsent(Bundle bundle) {
      this.execute(new SetDefaultParamsTask(this, bundle));
   }

   public final void setConditionalUserProperty(Bundle bundle) {
      this.execute(new SendBundleTask(this, bundle));
   }

   protected final AppMeasurementService loadDynamiteService(Context context, boolean flag) {
      try {
         // Loads the measurement dynamite module, preferring the highest available version or the
         // local one. The instantiated service binder is then wrapped with
         // AppMeasurementDynamiteStub.asInterface.
         return AppMeasurementDynamiteStub.asInterface(DynamiteModule.load(context, DynamiteModule.PREFER_HIGHEST_OR_LOCAL_VERSION, "com.google.android.gms.measurement.dynamite").instantiate("com.google.android.gms.measurement.internal.AppMeasurementDynamiteService"));
      } catch (DynamiteModule.LoadingException e) {
         // A load failure counts as fatal: it disables data collection for good and the caller
         // gets null.
         this.handleError(e, true, false);
         return null;
      }
   }

   public final void beginAdUnitExposure(String adUnitId) {
      this.execute(new ResetStateTask(this, adUnitId));
   }

   public final void endAdUnitExposure(String adUnitId) {
      this.execute(new SetMinimumSessionTask(this, adUnitId));
   }

   public final void setProperty(String name, String origin, Object value, boolean flag) {
      this.execute(new SetUserPropertyTask(this, name, origin, value, flag));
   }

   private final void handleError(Exception exception, boolean fatal, boolean report) {
      // The OR-assignment keeps the flag set once any fatal error has been seen; a non-fatal call
      // never clears it.
      this.dataCollectionDisabled |= fatal;
      if (fatal) {
         Log.w(this.logTag, "Data collection startup failed. No data will be collected.", exception);
      } else {
         if (report) {
            // The report goes back through the executor as a queued SendEventTask, so it runs
            // after any tasks already waiting.
            this.logMessage(5, "Error with data collection. Data lost.", exception, null, null);
         }

         Log.w(this.logTag, "Error with data collection. Data lost.", exception);
      }

   }

   public final void setCurrentScreen(Activity activity, String screenName, String screenClass) {
      this.execute(new SetCurrentScreenTask(this, activity, screenName, screenClass));
   }

   public final String getCurrentScreenName() {
      BundleFuture future = new BundleFuture();
      this.execute(new ClearListenerTask(this, future));
      return future.getStringBundle(500L);
   }

   public final Map getUserProperties(String name, String origin, boolean flag) {
      BundleFuture future = new BundleFuture();
      this.execute(new GetConditionalTask(this, name, origin, flag, future));
      Bundle bundle = future.getBundle(5000L);
      Map properties;
      // Only Double, Long and String values are copied; any other value type is dropped. A null or
      // empty bundle gives an immutable empty map.
      if (bundle != null && bundle.size() != 0) {
         properties = new HashMap(bundle.size());
         for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Double || value instanceof Long || value instanceof String) {
               properties.put(key, value);
            }
         }
      } else {
         properties = Collections.emptyMap();
      }

      return properties;
   }

   // True when both values are given and Firebase Analytics is not on the classpath.
   private static final boolean isConfigured(String origin, String appId) {
      return appId != null && origin != null && !isAnalyticsAvailable();
   }

   static boolean isDataCollectionDisabled(AppAnalytics analytics) {
      return analytics.dataCollectionDisabled;
   }

   static String getLogTag(AppAnalytics analytics) {
      return analytics.logTag;
   }

   public static AppAnalytics getInstance(Context context, String appId, String appName, String metadata, Bundle bundle) {
      // Preconditions.checkNotNull throws on a null context even when an instance already exists.
      Preconditions.checkNotNull(context);
      // Double-checked locking: the first call's arguments build the instance. Every later call
      // returns that instance and ignores its own arguments.
      if (instance == null) {
         synchronized (AppAnalytics.class) {
            if (instance == null) {
               instance = new AppAnalytics(context, appId, appName, metadata, bundle);
            }
         }
      }

      return instance;
   }

   public final String getCurrentScreenClass() {
      BundleFuture future = new BundleFuture();
      this.execute(new RemoveListenerTask(this, future));
      return future.getStringBundle(500L);
   }

   public final Bundle performAction(Bundle bundle, boolean waitForResult) {
      BundleFuture future = new BundleFuture();
      this.execute(new SetBundleListenerTask(this, bundle, future));
      Bundle result;
      // Without waiting, the task is still queued, but the caller gets null at once.
      if (waitForResult) {
         result = future.getBundle(5000L);
      } else {
         result = null;
      }

      return result;
   }

   public final String getGmpAppId() {
      BundleFuture future = new BundleFuture();
      this.execute(new RegisterBundleTask(this, future));
      return future.getStringBundle(500L);
   }

   public final AnalyticsHelper getHelper() {
      return this.helper;
   }

   public final int getMaxUserProperties(String origin) {
      BundleFuture future = new BundleFuture();
      this.execute(new RegisterAppTask(this, origin, future));
      // Uses the longest wait, 10000. With no answer, the limit defaults to 25.
      Integer value = (Integer)BundleFuture.getResult(future.getBundle(10000L), Integer.class);
      int max;
      if (value == null) {
         max = 25;
      } else {
         max = value;
      }

      return max;
   }

   public final String getOrigin() {
      return this.origin;
   }

   /**
    * Probes for the Firebase Analytics class with Class.forName on every call; the result is not
    * cached.
    */
   protected static final boolean isAnalyticsAvailable() {
      try {
         Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
         return true;
      } catch (ClassNotFoundException e) {
         return false;
      }
   }

   /**
    * These static package-level accessors let other classes in the package set and read the
    * service, report errors and queue tasks on this instance.
    */
   static void setService(AppAnalytics analytics, AppMeasurementService broker) {
      analytics.service = broker;
   }

   static void reportError(AppAnalytics analytics, Exception exception, boolean fatal, boolean report) {
      analytics.handleError(exception, fatal, report);
   }

   static void runTask(AppAnalytics analytics, ServiceTask task) {
      analytics.execute(task);
   }

   static AppMeasurementService getService(AppAnalytics analytics) {
      return analytics.service;
   }
}
