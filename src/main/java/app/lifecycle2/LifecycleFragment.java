/*
 * Host for lifecycle callbacks, which stores and fetches them by tag, exposes its Activity and
 * starts activities for a result.
 */
package app.lifecycle2;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public interface LifecycleFragment 
{
    void addCallback(String tag, LifecycleCallback callback);

    LifecycleCallback getCallback(String tag, Class type);

    Activity getActivity();

    void startActivityForResult(Intent intent, int requestCode);
}
