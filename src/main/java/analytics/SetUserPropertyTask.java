package analytics;

import android.os.RemoteException;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Sets a property on the user.
 *
 */
final class SetUserPropertyTask extends ServiceTask
{
    final AppAnalytics appAnalytics;
    final String propertyName;
    final String propertyValue;
    final Object wrappedValue;
    final boolean enabled;

    SetUserPropertyTask(AppAnalytics googleAnalytics, String str, String str2, Object serializable, boolean z) {
        super(googleAnalytics, true);
        this.appAnalytics = googleAnalytics;
        this.propertyName = str;
        this.propertyValue = str2;
        this.wrappedValue = serializable;
        this.enabled = z;
    }

    @Override
    final void execute() throws RemoteException {
        // Arguments go out as name, value, wrapped object, flag, then timestamp, the wall-clock
        // time from construction. A null service makes checkNotNull throw into the error handling
        // in run.
        Preconditions.checkNotNull(AppAnalytics.getService(appAnalytics))
                .setUserProperty(propertyName, propertyValue, ObjectWrapper.wrap(wrappedValue), enabled, timestamp);
    }
}
