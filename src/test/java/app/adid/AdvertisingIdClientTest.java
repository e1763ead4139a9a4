/*
 * Checks that the stub wraps a local advertising-id binder as an IAdvertisingIdService and reads
 * back both its id and its limit-tracking flag.
 */
package app.adid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.identifier.internal.AdvertisingIdServiceBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdClientTest {
   @Test
   public void clientOverServiceBinderGetsIdAndLimitFlag() throws Exception {
      IAdvertisingIdService limited = AdvertisingIdServiceStub.asInterface(new AdvertisingIdServiceBinder("38400000-8cf0-11bd-b23e-10b96e40000d", true));
      assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", limited.getId());
      // The flag set on the binder wins over the boolean argument, as the second binder shows with
      // the opposite values.
      assertTrue(limited.isLimitAdTrackingEnabled(false));

      IAdvertisingIdService open = AdvertisingIdServiceStub.asInterface(new AdvertisingIdServiceBinder("id-2", false));
      assertFalse(open.isLimitAdTrackingEnabled(true));
   }
}
