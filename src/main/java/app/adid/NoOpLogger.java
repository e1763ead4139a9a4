/*
 * Package-private Logger with no behaviour, used as the default in Logs.
 */
package app.adid;

final class NoOpLogger implements Logger
{

	public NoOpLogger()
	{
	}
}
