package com.google.android.gms.internal.ads;

import android.os.IInterface;

import java.util.List;

/**
 * Told the status list (AdapterStatusParcel entries) once initialization ends.
 */
public interface IInitializationCallback extends IInterface {
    void onInitializationComplete(List list);
}
