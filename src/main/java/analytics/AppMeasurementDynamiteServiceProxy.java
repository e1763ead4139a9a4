/*
 * Client-side proxy for the IAppMeasurementDynamiteService binder interface. Each method starts a
 * parcel with the interface token, writes its arguments, and sends them with a fixed transaction
 * code through BinderProxy.transactAndCheck, which also recycles the parcel. No method reads a
 * reply payload; ids, screen names and user properties come back through the BundleCallback the
 * caller passes in. In every method, the write order and the code must match what the remote stub
 * reads for that call, or the remote side misreads every field after the first mismatch.
 */
package analytics;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import app.ipc.ProxyParcelUtils;
import com.google.android.gms.dynamic.IObjectWrapper;

public final class AppMeasurementDynamiteServiceProxy extends BinderProxy implements AppMeasurementService {
  AppMeasurementDynamiteServiceProxy(IBinder iBinder) {
    // This descriptor is written as the token on every request, so it has to equal the remote
    // interface's descriptor; otherwise enforceInterface on the receiving side throws.
    super(iBinder, "com.google.android.gms.measurement.api.internal.IAppMeasurementDynamiteService");
  }

  @Override
  public final void generateEventId(BundleCallback bundleCallback) throws RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    // The callback goes across as a binder interface. The remote side answers through it rather
    // than in the reply parcel, which transactAndCheck only inspects for an exception.
    ProxyParcelUtils.writeInterface(parcelWithToken, bundleCallback);
    transactAndCheck(22, parcelWithToken);
  }

  @Override
  public final void clearConditionalUserProperty(java.lang.String str, java.lang.String str2, Bundle bundle) throws android.os.RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    parcelWithToken.writeString(str);
    parcelWithToken.writeString(str2);
    // Two strings, then the bundle; swapping any two of these writes would shift every field the
    // remote side reads after them.
    ProxyParcelUtils.writeParcelable(parcelWithToken, bundle);
    transactAndCheck(9, parcelWithToken);
  }

  /**
   * The started, paused, resumed, stopped and destroyed calls all share this layout of wrapped
   * activity plus a long, and differ only in the transaction code. The lifecycle tasks pass
   * elapsedRealtime as that long.
   */
  @Override
  public final void onActivityStarted(IObjectWrapper iObjectWrapper, long j) throws android.os.RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    ProxyParcelUtils.writeInterface(parcelWithToken, iObjectWrapper);
    parcelWithToken.writeLong(j);
    transactAndCheck(25, parcelWithToken);
  }

  @Override
  public final void setConsent(Bundle bundle, long j) throws android.os.RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    // SetDefaultParamsTask routes its bundle here, along with the wall-clock timestamp taken when
    // that task was built.
    ProxyParcelUtils.writeParcelable(parcelWithToken, bundle);
    parcelWithToken.writeLong(j);
    transactAndCheck(44, parcelWithToken);
  }

  @Override
  public final void logHealthData(int i, String str, IObjectWrapper iObjectWrapper, IObjectWrapper iObjectWrapper2, IObjectWrapper iObjectWrapper3) throws RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    parcelWithToken.writeInt(5);
    parcelWithToken.writeString(str);
    // Three wrapped objects follow the string in fixed order, each written as a binder interface.
    ProxyParcelUtils.writeInterface(parcelWithToken, iObjectWrapper);
    ProxyParcelUtils.writeInterface(parcelWithToken, iObjectWrapper2);
    ProxyParcelUtils.writeInterface(parcelWithToken, iObjectWrapper3);
    transactAndCheck(33, parcelWithToken);
  }

  @Override
  public final void performAction(Bundle bundle, BundleCallback bundleCallback, long j) throws RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    // The bundle, then the callback, then the time value; the remote reader must consume them in
    // exactly this sequence.
    ProxyParcelUtils.writeParcelable(parcelWithToken, bundle);
    ProxyParcelUtils.writeInterface(parcelWithToken, bundleCallback);
    parcelWithToken.writeLong(j);
    transactAndCheck(32, parcelWithToken);
  }

  @Override
  public final void getMaxUserProperties(java.lang.String str, BundleCallback bundleCallback) throws android.os.RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    parcelWithToken.writeString(str);
    ProxyParcelUtils.writeInterface(parcelWithToken, bundleCallback);
    transactAndCheck(6, parcelWithToken);
  }

  @Override
  public final void getGmpAppId(BundleCallback bundleCallback) throws RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    ProxyParcelUtils.writeInterface(parcelWithToken, bundleCallback);
    transactAndCheck(21, parcelWithToken);
  }

  @Override
  public final void getUserProperties(java.lang.String str, java.lang.String str2, boolean z, BundleCallback bundleCallback) throws android.os.RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    parcelWithToken.writeString(str);
    parcelWithToken.writeString(str2);
    // The boolean sits between the two strings and the callback, matching the parameter order.
    ProxyParcelUtils.writeBoolean(parcelWithToken, z);
    ProxyParcelUtils.writeInterface(parcelWithToken, bundleCallback);
    transactAndCheck(5, parcelWithToken);
  }

  @Override
  public final void logEvent(java.lang.String str, java.lang.String str2, Bundle bundle, boolean z, boolean z2, long j) throws android.os.RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    // Six fields in parameter order: two strings, the event bundle, two booleans and the long.
    parcelWithToken.writeString(str);
    parcelWithToken.writeString(str2);
    ProxyParcelUtils.writeParcelable(parcelWithToken, bundle);
    ProxyParcelUtils.writeBoolean(parcelWithToken, z);
    ProxyParcelUtils.writeBoolean(parcelWithToken, z2);
    parcelWithToken.writeLong(j);
    transactAndCheck(2, parcelWithToken);
  }

  @Override
  public final void beginAdUnitExposure(java.lang.String str, long j) throws android.os.RemoteException {
    // Same layout as endAdUnitExposure, a string then a long; the two calls are told apart only by
    // their transaction codes.
    Parcel parcelWithToken = obtainParcelWithToken();
    parcelWithToken.writeString(str);
    parcelWithToken.writeLong(j);
    transactAndCheck(23, parcelWithToken);
  }

  @Override
  public final void onActivityPaused(IObjectWrapper iObjectWrapper, long j) throws android.os.RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    ProxyParcelUtils.writeInterface(parcelWithToken, iObjectWrapper);
    parcelWithToken.writeLong(j);
    transactAndCheck(29, parcelWithToken);
  }

  @Override
  public final void onActivityResumed(IObjectWrapper iObjectWrapper, long j) throws android.os.RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    ProxyParcelUtils.writeInterface(parcelWithToken, iObjectWrapper);
    parcelWithToken.writeLong(j);
    transactAndCheck(30, parcelWithToken);
  }

  @Override
  public final void onActivityStopped(IObjectWrapper iObjectWrapper, long j) throws android.os.RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    ProxyParcelUtils.writeInterface(parcelWithToken, iObjectWrapper);
    parcelWithToken.writeLong(j);
    transactAndCheck(26, parcelWithToken);
  }

  @Override
  public final void onActivityDestroyed(IObjectWrapper iObjectWrapper, long j) throws android.os.RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    ProxyParcelUtils.writeInterface(parcelWithToken, iObjectWrapper);
    parcelWithToken.writeLong(j);
    transactAndCheck(28, parcelWithToken);
  }

  @Override
  public final void endAdUnitExposure(java.lang.String str, long j) throws android.os.RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    parcelWithToken.writeString(str);
    parcelWithToken.writeLong(j);
    transactAndCheck(24, parcelWithToken);
  }

  @Override
  public final void onActivitySaveInstanceState(IObjectWrapper iObjectWrapper, BundleCallback bundleCallback, long j) throws android.os.RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    ProxyParcelUtils.writeInterface(parcelWithToken, iObjectWrapper);
    // The BundleFuture from ActivityLifecycleListener arrives here as the callback, written after
    // the activity and before the time.
    ProxyParcelUtils.writeInterface(parcelWithToken, bundleCallback);
    parcelWithToken.writeLong(j);
    transactAndCheck(31, parcelWithToken);
  }

  @Override
  public final void setCurrentScreen(IObjectWrapper iObjectWrapper, java.lang.String str, java.lang.String str2, long j) throws android.os.RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    // Activity, screen name, screen class, then time; SetCurrentScreenTask supplies these in this
    // order, with wall-clock time rather than elapsed time.
    ProxyParcelUtils.writeInterface(parcelWithToken, iObjectWrapper);
    parcelWithToken.writeString(str);
    parcelWithToken.writeString(str2);
    parcelWithToken.writeLong(j);
    transactAndCheck(15, parcelWithToken);
  }

  @Override
  public final void initialize(IObjectWrapper iObjectWrapper, EventParams eventParams, long j) throws android.os.RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    ProxyParcelUtils.writeInterface(parcelWithToken, iObjectWrapper);
    // The EventParams object is written as a parcelable between the wrapped object and the time.
    ProxyParcelUtils.writeParcelable(parcelWithToken, eventParams);
    parcelWithToken.writeLong(j);
    transactAndCheck(1, parcelWithToken);
  }

  @Override
  public final void getCurrentScreenName(BundleCallback bundleCallback) throws RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    ProxyParcelUtils.writeInterface(parcelWithToken, bundleCallback);
    transactAndCheck(16, parcelWithToken);
  }

  @Override
  public final void setConditionalUserProperty(Bundle bundle, long j) throws android.os.RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    ProxyParcelUtils.writeParcelable(parcelWithToken, bundle);
    parcelWithToken.writeLong(j);
    transactAndCheck(8, parcelWithToken);
  }

  @Override
  public final void setUserProperty(java.lang.String str, java.lang.String str2, IObjectWrapper iObjectWrapper, boolean z, long j) throws android.os.RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    parcelWithToken.writeString(str);
    parcelWithToken.writeString(str2);
    // The value object travels wrapped as an interface, after the name and string value and before
    // the flag and time.
    ProxyParcelUtils.writeInterface(parcelWithToken, iObjectWrapper);
    ProxyParcelUtils.writeBoolean(parcelWithToken, z);
    parcelWithToken.writeLong(j);
    transactAndCheck(4, parcelWithToken);
  }

  @Override
  public final void getConditionalUserProperties(java.lang.String str, java.lang.String str2, BundleCallback bundleCallback) throws android.os.RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    parcelWithToken.writeString(str);
    parcelWithToken.writeString(str2);
    ProxyParcelUtils.writeInterface(parcelWithToken, bundleCallback);
    transactAndCheck(10, parcelWithToken);
  }

  @Override
  public final void getCurrentScreenClass(BundleCallback bundleCallback) throws RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    ProxyParcelUtils.writeInterface(parcelWithToken, bundleCallback);
    transactAndCheck(17, parcelWithToken);
  }

  @Override
  public final void onActivityCreated(IObjectWrapper iObjectWrapper, Bundle bundle, long j) throws android.os.RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    ProxyParcelUtils.writeInterface(parcelWithToken, iObjectWrapper);
    // This bundle is the filtered saved state from ActivityCreatedTask, which is null when the
    // activity had no saved state.
    ProxyParcelUtils.writeParcelable(parcelWithToken, bundle);
    parcelWithToken.writeLong(j);
    transactAndCheck(27, parcelWithToken);
  }

  @Override
  public final void getCachedAppInstanceId(BundleCallback bundleCallback) throws RemoteException {
    Parcel parcelWithToken = obtainParcelWithToken();
    ProxyParcelUtils.writeInterface(parcelWithToken, bundleCallback);
    transactAndCheck(19, parcelWithToken);
  }
}
