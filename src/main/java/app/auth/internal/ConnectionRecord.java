package app.auth.internal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The client's connection to the service broker, made for one connection sequence. A bound broker
 * is kept as the client's broker and reported as message 7; a lost one is cleared and reported as
 * suspension (message 6, cause 1).
 */
final class ConnectionRecord implements ServiceConnection {

    final GmsClient client;
    private final int sequence;

    ConnectionRecord(GmsClient client, int sequence) {
        this.client = client;
        this.sequence = sequence;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        GmsClient client = this.client;
        if (binder == null) {
            GmsClient.postServiceUnavailable(client, 16);
            return;
        }
        synchronized (GmsClient.getBrokerLock(client)) {
            IInterface local = binder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
            GmsClient.setServiceBroker(client, local instanceof AccountCallback ? (AccountCallback) local : new GmsServiceBrokerProxy(binder));
        }
        client.sendErrorMessage(0, null, this.sequence);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        synchronized (GmsClient.getBrokerLock(this.client)) {
            GmsClient.setServiceBroker(this.client, null);
        }
        Handler handler = this.client.handler;
        handler.sendMessage(handler.obtainMessage(6, this.sequence, 1));
    }
}
