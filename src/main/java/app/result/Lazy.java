/*
 * Declares one call that yields a value as a plain Object.
 */
package app.result;

public interface Lazy {
   Object getValue();
}
