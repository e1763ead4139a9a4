package analytics;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Each call can throw RemoteException. Methods that take a BundleCallback return their results
 * through it, and tasks wait on it with BundleFuture.
 */
public interface AppMeasurementService extends IInterface
{

    void getUserPropertiesOf(String s, String s1, IObjectWrapper iobjectwrapper, boolean flag, long l)
        throws RemoteException;

    void logEvent(String s, String s1, Bundle bundle)
        throws RemoteException;

    void setCurrentScreen(IObjectWrapper iobjectwrapper, long l)
        throws RemoteException;

    void setConsentDefaults(Bundle bundle, long l)
        throws RemoteException;

    /**
     * SendEventTask passes three wrapped objects here, and the last two wrap null.
     */
    void logMessage(int i, String s, IObjectWrapper iobjectwrapper, IObjectWrapper iobjectwrapper1, IObjectWrapper iobjectwrapper2)
        throws RemoteException;

    /**
     * Tasks pass their inherited sessionId as the long argument.
     */
    void registerBundleCallback(Bundle bundle, BundleCallback receiverloader, long l)
        throws RemoteException;

    void registerUserCallback(String s, BundleCallback receiverloader)
        throws RemoteException;

    void registerCallback(BundleCallback receiverloader)
        throws RemoteException;

    void getUserProperties(String s, String s1, boolean flag, BundleCallback receiverloader)
        throws RemoteException;

    void logEventInternal(String s, String s1, Bundle bundle, boolean flag, boolean flag1, long l)
        throws RemoteException;

    /**
     * ResetStateTask passes the inherited elapsedTime as the long argument.
     */
    void resetData(String s, long l)
        throws RemoteException;

    void beginAdUnitExposure(IObjectWrapper iobjectwrapper, long l)
        throws RemoteException;

    void onActivityStarted(IObjectWrapper iobjectwrapper, long l)
        throws RemoteException;

    void onActivityDestroyed(IObjectWrapper iobjectwrapper, long l)
        throws RemoteException;

    void onActivityResumed(IObjectWrapper iobjectwrapper, long l)
        throws RemoteException;

    void setMinimumSessionDuration(String s, long l)
        throws RemoteException;

    void getTestFlags(IObjectWrapper iobjectwrapper, BundleCallback receiverloader, long l)
        throws RemoteException;

    void setUserProperty(IObjectWrapper iobjectwrapper, String s, String s1, long l)
        throws RemoteException;

    /**
     * InitializeTask passes the wrapped context, built EventParams and its sessionId.
     */
    void initialize(IObjectWrapper iobjectwrapper, EventParams eventparams, long l)
        throws RemoteException;

    /**
     * The four removal calls below are separate methods. Each task calls exactly one of them, so
     * choosing another task changes which one runs.
     */
    void unregisterBundleCallback(BundleCallback receiverloader)
        throws RemoteException;

    void setConditionalUserProperty(Bundle bundle, long l)
        throws RemoteException;

    void unregisterCallback(BundleCallback callback) throws RemoteException;

    void registerConditionalCallback(String s, String s1, BundleCallback callback) throws RemoteException;

    void removeCallback(BundleCallback callback) throws RemoteException;

    void onActivityStopped(IObjectWrapper iobjectwrapper, Bundle bundle, long l) throws RemoteException;

    void unregisterListener(BundleCallback callback) throws RemoteException;
}
