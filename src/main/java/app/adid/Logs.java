/*
 * Keeps a volatile NoOpLogger, while flush and setLevel do nothing.
 */
package app.adid;

public abstract class Logs
{

	private static volatile Logger logger = new NoOpLogger();

	public static void flush()
	{
	}

	public static void setLevel(int level)
	{
	}
}
