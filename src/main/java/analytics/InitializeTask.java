/*
 * Connects to the measurement service and initializes it. execute loads the dynamite service into
 * AppAnalytics and, if that gives null, logs a warning and stops. Otherwise it compares the local
 * and remote module versions, packs them with the strings, tag, params and package name into
 * EventParams, and calls initialize with the wrapped context and the task's timestamp. Any
 * exception is passed to reportError instead of escaping.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.dynamite.DynamiteModule;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;
import app.googleservices.ResourceStrings;

final class InitializeTask extends ServiceTask
    {
        final AppAnalytics analytics;
        final String url;
        final String value;
        final Context context;
        final Bundle params;

    InitializeTask(AppAnalytics analytics, String url, String value, Context context, Bundle params)
        {
            super(analytics, true);
            this.analytics = analytics;
            this.url = url;
            this.value = value;
            this.context = context;
            this.params = params;
        }

    @Override
    public final void execute()
        {
            try
            {
                String value = null;
                String url = null;
                String obj = null;
                // Identifiers and the tag are passed only when checkOrigin allows it.
                // Otherwise all three stay null.
                if (AppAnalytics.checkOrigin(analytics, this.url, this.value))
                {
                    value = this.value;
                    url = this.url;
                    obj = AppAnalytics.getLogTag(analytics);
                }
                // A null context fails here as a NullPointerException, which the catch hands to
                // reportError before any loading is attempted.
                Preconditions.checkNotNull(context);
                // The service is stored before it is read, because both the null check and the
                // initialize call fetch it through getService.
                AppAnalytics.setService(analytics, analytics.loadDynamiteService(context, true));
                if (AppAnalytics.getService(analytics) == null)
                {
                    Log.w(AppAnalytics.getLogTag(analytics), "Failed to connect to measurement client.");
                    return;
                }
                int j = DynamiteModule.getLocalVersion(context, "com.google.android.gms.measurement.dynamite");
                int k = DynamiteModule.getRemoteVersion(context, "com.google.android.gms.measurement.dynamite");
                // With local 5 and remote 3, l is 5 and k < j is true; with local 3 and remote 5,
                // l is 5 and the flag is false.
                int l = Math.max(j, k);
                EventParams eventParams = new EventParams(61000L, l, k < j, obj, url, value, params, ResourceStrings.getDefaultPackageName(context));
                Preconditions.checkNotNull(AppAnalytics.getService(analytics)).initialize(ObjectWrapper.wrap(context), eventParams, timestamp);
                return;
            }
            catch (Exception exception)
            {
                AppAnalytics.reportError(analytics, exception, true, false);
            }
        }
    }
