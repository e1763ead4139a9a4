package com.google.android.gms.internal.ads;

import android.os.IInterface;

import java.util.List;

/**
 * IInitializationCallback: told the status list (i00 entries) once initialization ends.
 */
public interface p00 extends IInterface {
    void k0(List list);
}
