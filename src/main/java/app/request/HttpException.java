package app.request;

import java.io.IOException;

public final class HttpException extends IOException {
   private final int statusCode;

   public HttpException(int statusCode) {
      this("Http request failed with status code: " + statusCode, statusCode);
   }

   public HttpException(String message) {
      // -1 means no status code is known.
      this(message, -1);
   }

   public HttpException(String message, int statusCode) {
      this(message, statusCode, (Throwable)null);
   }

   /**
    * cause may be null.
    */
   public HttpException(String message, int statusCode, Throwable cause) {
      super(message, cause);
      this.statusCode = statusCode;
   }
}
