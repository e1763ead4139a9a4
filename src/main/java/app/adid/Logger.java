/*
 * Empty interface; Logs holds a NoOpLogger instance of it.
 */
package app.adid;

public interface Logger
{
}
