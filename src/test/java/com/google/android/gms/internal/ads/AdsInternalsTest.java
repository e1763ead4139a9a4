/*
 * Exercises three parcel-based pieces under Robolectric. The first test routes an adapter-status
 * list through the initialization-callback proxy into a recording stub. It then sends the stub a
 * transaction code it does not answer. The second test expects a NullPointerException when a
 * supplier yields null. The third writes a header-framed parcel by field number and reads it back
 * through a CREATOR, checking that an unexpected field is passed over and absent ones keep their
 * defaults.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

import android.os.Parcel;

import app.parcel.ParcelWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsInternalsTest {

    /**
     * Records each list it receives, so the test can count deliveries and inspect what arrived.
     */
    private static final class Callback extends InitializationCallbackStub {
        final List<List> received = new ArrayList<>();
        @Override public void onInitializationComplete(List list) { received.add(list); }
    }

    @Test
    public void statusListSentThroughTheProxyReachesTheStub() throws Exception {
        Callback stub = new Callback();
        assertSame(stub, InitializationCallbackStub.asInterface(stub)); // same process: the stub itself

        // The proxy is built on the stub itself, so the call makes a full round trip from the
        // proxy to the stub's handler before the assertions below.
        new InitializationCallbackProxy(stub).onInitializationComplete(
                Arrays.asList(new AdapterStatusParcel("a.Adapter", true, 12, "ready")));

        assertEquals(1, stub.received.size());
        AdapterStatusParcel status = (AdapterStatusParcel) stub.received.get(0).get(0);
        assertEquals("a.Adapter", status.adapterClassName);
        assertEquals(12, status.latency);

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The correct interface token is written, so only the transaction code decides whether
        // transact accepts the call.
        data.writeInterfaceToken("com.google.android.gms.ads.internal.initialization.IInitializationCallback");
        assertFalse(stub.transact(2, data, reply, 0)); // other codes are not handled
        data.recycle();
        reply.recycle();
    }

    @Test(expected = NullPointerException.class)
    public void providerGivingNullFails() {
        // The supplier lambda returns null; the test passes only if zzb then throws
        // NullPointerException.
        new oo0(new co0(), () -> null).zzb();
    }

    @Test
    public void entryReadsBackFieldByFieldSkippingAnUnknownOne() {
        Parcel parcel = Parcel.obtain();
        // Field 9 sits between fields written with known values, so the reader must step over it
        // to reach field 5.
        int header = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeBoolean(parcel, 3, true);
        ParcelWriter.writeString(parcel, 9, "unknown field", false);
        ParcelWriter.writeLong(parcel, 5, 1234567890123L);
        ParcelWriter.writeBoolean(parcel, 6, true);
        ParcelWriter.closeHeader(parcel, header);
        // Reading must start from the header's position, so the write position is rewound first.
        parcel.setDataPosition(0);

        kl entry = kl.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // The assertions pair field 3 with zzb, 5 with zzd and 6 with zze; zza and zzc were never
        // written.
        assertNull(entry.zza);
        assertTrue(entry.zzb);
        assertFalse(entry.zzc); // absent: default
        assertEquals(1234567890123L, entry.zzd);
        assertTrue(entry.zze);
    }
}
