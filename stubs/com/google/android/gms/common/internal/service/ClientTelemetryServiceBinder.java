package com.google.android.gms.common.internal.service;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import app.auth.internal.StatusResult;

/**
 * Stand-in for Google Play services' client-telemetry service (interface
 * com.google.android.gms.common.internal.service.IClientTelemetryService). It runs in process and
 * keeps every telemetry record it is sent (one-way transaction 1), in arrival order.
 */
public class ClientTelemetryServiceBinder extends Binder {
    public static final String DESCRIPTOR = "com.google.android.gms.common.internal.service.IClientTelemetryService";

    private final List<StatusResult> records = new ArrayList<>();

    public ClientTelemetryServiceBinder() {
        attachInterface(null, DESCRIPTOR);
    }

    public synchronized List<StatusResult> getRecords() {
        return new ArrayList<>(records);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        StatusResult record = data.readInt() != 0 ? StatusResult.CREATOR.createFromParcel(data) : null;
        synchronized (this) {
            records.add(record);
        }
        return true;
    }
}
