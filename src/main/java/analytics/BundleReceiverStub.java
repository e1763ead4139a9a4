/*
 * Binder-side receiver registered under the IBundleReceiver descriptor. It turns transaction code
 * 1, a parcel holding one Bundle, into an onBundle call, and subclasses such as BundleFuture
 * supply onBundle.
 */
package analytics;

import android.os.Bundle;
import android.os.Parcel;

import app.ipc.ProxyParcelUtils;

public abstract class BundleReceiverStub extends BinderStub
    implements BundleCallback
{

    public BundleReceiverStub()
    {
        super("com.google.android.gms.measurement.api.internal.IBundleReceiver");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel parcel1, int i)
    {
        if (code == 1)
        {
            Bundle pclable = ProxyParcelUtils.readParcelable(parcel, Bundle.CREATOR);
            ProxyParcelUtils.checkEnd(parcel);
            onBundle(pclable);
            parcel1.writeNoException();
            return true;
        }
        // Any other code is left unhandled by returning false.
        return false;
    }
}
