/*
 * Task that logs one event through the service with its name, key, params and two flags. It uses
 * eventTime when one is supplied and the inherited timestamp otherwise.
 */
package analytics;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class LogEventsTask extends ServiceTask
{
        final AppAnalytics analytics;
        /**
         * Boxed so that null can mean no explicit time was given.
         */
        final Long eventTime;
        final String name;
        final String key;
        final Bundle params;
        final boolean isPersisted;
        final boolean isRealtime;

        LogEventsTask(AppAnalytics analytics, Long long1, String s, String s1, Bundle bundle, boolean flag, boolean flag1)
        {
            super(analytics, true);
            this.analytics = analytics;
            eventTime = long1;
            name = s;
            key = s1;
            params = bundle;
            // flag goes to isPersisted and flag1 to isRealtime, and logEvent receives them in that
            // order.
            isPersisted = flag;
            isRealtime = flag1;
        }

        @Override
        final void execute()
            throws RemoteException
        {
            // An explicit eventTime takes priority over the inherited timestamp. For example,
            // eventTime 1000 sends 1000 whatever timestamp holds.
            long timestamp;
            // Without an explicit time the task's own timestamp is used
            if (eventTime == null)
            {
                timestamp = this.timestamp;
            } else
            {
                timestamp = eventTime.longValue();
            }
            // If AppAnalytics holds no service, checkNotNull throws before logEvent is called.
            Preconditions.checkNotNull(AppAnalytics.getService(analytics)).logEvent(name, key, params, isPersisted, isRealtime, timestamp);
        }
    }
