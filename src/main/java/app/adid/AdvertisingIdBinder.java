/*
 * Abstract base type that combines Binder and IInterface; it adds no members.
 */
package app.adid;

import android.os.Binder;
import android.os.IInterface;

public abstract class AdvertisingIdBinder extends Binder implements IInterface
{

}
