/*
 * Declares the binder interface of the measurement service that the task classes call once
 * AppAnalytics holds a service. Every call may throw RemoteException. Calls that look up data
 * return nothing directly: they take a BundleCallback and answer through it, usually into a
 * BundleFuture. Most other calls end with a long time argument, which the tasks fill from their
 * inherited timestamp or elapsedTime.
 */
package analytics;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface AppMeasurementService extends IInterface
{

    void setUserProperty(String s, String s1, IObjectWrapper iobjectwrapper, boolean flag, long l)
        throws RemoteException;

    /**
     * LogEventTask calls this with its name, key and params bundle, and no time argument.
     */
    void clearConditionalUserProperty(String s, String s1, Bundle bundle)
        throws RemoteException;

    void onActivityStarted(IObjectWrapper iobjectwrapper, long l)
        throws RemoteException;

    void setConsent(Bundle bundle, long l)
        throws RemoteException;

    /**
     * SendEventTask passes 5 as the int, its name, its wrapped value and two wrapped nulls.
     */
    void logHealthData(int i, String s, IObjectWrapper iobjectwrapper, IObjectWrapper iobjectwrapper1, IObjectWrapper iobjectwrapper2)
        throws RemoteException;

    /**
     * Tasks pass their inherited timestamp as the long argument.
     */
    void performAction(Bundle bundle, BundleCallback receiverloader, long l)
        throws RemoteException;

    /**
     * RegisterAppTask passes its appId and a BundleFuture as the callback.
     */
    void getMaxUserProperties(String s, BundleCallback receiverloader)
        throws RemoteException;

    /**
     * RegisterBundleTask calls this with a BundleFuture as the callback.
     */
    void getGmpAppId(BundleCallback receiverloader)
        throws RemoteException;

    /**
     * GetConditionalTask passes its two strings, its flag and a BundleFuture.
     */
    void getUserProperties(String s, String s1, boolean flag, BundleCallback receiverloader)
        throws RemoteException;

    /**
     * LogEventsTask supplies both flags and, as the long, either its explicit event time or its
     * timestamp.
     */
    void logEvent(String s, String s1, Bundle bundle, boolean flag, boolean flag1, long l)
        throws RemoteException;

    /**
     * ResetStateTask passes elapsedTime here, not timestamp.
     */
    void beginAdUnitExposure(String s, long l)
        throws RemoteException;

    void onActivityPaused(IObjectWrapper iobjectwrapper, long l)
        throws RemoteException;

    void onActivityResumed(IObjectWrapper iobjectwrapper, long l)
        throws RemoteException;

    void onActivityStopped(IObjectWrapper iobjectwrapper, long l)
        throws RemoteException;

    void onActivityDestroyed(IObjectWrapper iobjectwrapper, long l)
        throws RemoteException;

    /**
     * SetMinimumSessionTask passes elapsedTime here, as ResetStateTask does for
     * beginAdUnitExposure.
     */
    void endAdUnitExposure(String s, long l)
        throws RemoteException;

    void onActivitySaveInstanceState(IObjectWrapper iobjectwrapper, BundleCallback receiverloader, long l)
        throws RemoteException;

    void setCurrentScreen(IObjectWrapper iobjectwrapper, String s, String s1, long l)
        throws RemoteException;

    /**
     * InitializeTask passes the wrapped context, built EventParams and its timestamp.
     */
    void initialize(IObjectWrapper iobjectwrapper, EventParams eventparams, long l)
        throws RemoteException;

    /**
     * The four calls below that take only a BundleCallback each ask for one value (screen name,
     * event id, screen class, app instance id) and get it back through the callback.
     */
    void getCurrentScreenName(BundleCallback receiverloader)
        throws RemoteException;

    /**
     * SendBundleTask sends its bundle here with timestamp.
     */
    void setConditionalUserProperty(Bundle bundle, long l)
        throws RemoteException;

    void generateEventId(BundleCallback callback) throws RemoteException;

    /**
     * RegisterConditionalTask supplies both strings and a BundleFuture.
     */
    void getConditionalUserProperties(String s, String s1, BundleCallback callback) throws RemoteException;

    void getCurrentScreenClass(BundleCallback callback) throws RemoteException;

    void onActivityCreated(IObjectWrapper iobjectwrapper, Bundle bundle, long l) throws RemoteException;

    void getCachedAppInstanceId(BundleCallback callback) throws RemoteException;
}
