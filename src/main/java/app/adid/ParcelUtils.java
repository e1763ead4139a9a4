/*
 * Stores a boolean in a Parcel as int 1 or 0. When reading, any nonzero int counts as true.
 */
package app.adid;

import android.os.Parcel;

public abstract class ParcelUtils
{

	private static final ClassLoader classLoader = ParcelUtils.class.getClassLoader();

	public static void writeBoolean(Parcel dest, boolean value)
	{
		dest.writeInt(value ? 1 : 0);
	}

	public static boolean readBoolean(Parcel src)
	{
		return (src.readInt() != 0);
	}
}
