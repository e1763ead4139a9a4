/*
 * Binder callback through which a service call hands back one result Bundle.
 */
package analytics;

import android.os.Bundle;
import android.os.IInterface;

public interface BundleCallback extends IInterface
{

    void onBundle(Bundle bundle);
}
