/*
 * Final unchecked exception built from a message string.
 */
package app.result;

public final class ResultException extends RuntimeException {
   public ResultException(String message) {
      super(message);
   }
}
