package analytics;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderStub extends Binder implements IInterface {
  protected BinderStub(String str) {
    attachInterface(this, str);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  protected abstract boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2);

  @Override
  public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
    // Codes above IBinder.LAST_CALL_TRANSACTION are system transactions handled by
    // Binder first; lower ones must carry this interface's token or enforceInterface throws.
    if (i > IBinder.LAST_CALL_TRANSACTION) {
      if (super.onTransact(i, parcel, parcel2, i2)) {
          return true;
      }
    } else {
      parcel.enforceInterface(getInterfaceDescriptor());
    }
    return dispatchTransaction(i, parcel, parcel2, i2);
  }
}
