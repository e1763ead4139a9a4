package analytics;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class LogEventTask extends ServiceTask {
    final AppAnalytics analytics;
    final String name;
    final String key;
    final Bundle params;

    LogEventTask(AppAnalytics analytics, String name, String str, Bundle bundle) {
        super(analytics, true);
        this.analytics = analytics;
        this.name = name;
        this.key = str;
        this.params = bundle;
    }

    @Override
    final void execute() throws RemoteException {
        // The service must already be set before execute runs; a missing service is stopped at
        // checkNotNull and never reaches clearConditionalUserProperty.
        Preconditions.checkNotNull(AppAnalytics.getService(analytics)).clearConditionalUserProperty(name, key, params);
    }

}
