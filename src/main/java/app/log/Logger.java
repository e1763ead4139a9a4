/*
 * Declares two logging calls, each taking a tag and message and returning an int.
 */
package app.log;

public interface Logger {
   int d(String tag, String msg);

   int i(String tag, String msg);
}
