/*
 * Task that reports a name and one value to logHealthData. It wraps the value with ObjectWrapper
 * and fills the two remaining object slots with wrapped nulls.
 */
package analytics;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

final class SendEventTask extends ServiceTask
{
        final AppAnalytics analytics;
        final String name;
        final Object value;

        SendEventTask(AppAnalytics appAnalytics, boolean z, int i, String s, Object obj, Object obj2, Object obj3)
        {
            // Passes false to ServiceTask, where sibling tasks such as LogEventsTask pass true.
            super(appAnalytics, false);
            analytics = appAnalytics;
            name = s;
            value = obj;
        }

        @Override
        final void execute()
            throws RemoteException
        {
            Preconditions.checkNotNull(AppAnalytics.getService(analytics)).logHealthData(5, name, ObjectWrapper.wrap(value), ObjectWrapper.wrap(null), ObjectWrapper.wrap(null));
        }
    }
