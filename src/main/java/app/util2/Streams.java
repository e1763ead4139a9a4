/*
 * Stream helpers built on one copy loop, which moves bytes through a fixed buffer until end of
 * stream and returns the number of bytes moved. toByteArray and the two-argument copy both pass a
 * 1024-byte buffer.
 */
package app.util2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class Streams {
   public static long copy(InputStream input, OutputStream output, boolean closeStreams, int bufferSize) throws IOException {
      byte[] buffer = new byte[bufferSize];
      long total = 0L;

      try {
         while(true) {
            int read = input.read(buffer, 0, bufferSize);
            // read returns -1 only at end of stream, and the running total is returned at that
            // point.
            if (read == -1) {
               return total;
            }

            total += (long)read;
            output.write(buffer, 0, read);
         }
      } finally {
         // Closing in finally covers both the normal return and an IOException thrown mid-copy;
         // close errors are swallowed, so they never replace the result or the original exception.
         if (closeStreams) {
            closeQuietly(input);
            closeQuietly(output);
         }

      }
   }

   public static void closeQuietly(Closeable closeable) {
      if (closeable != null) {
         try {
            closeable.close();
         } catch (IOException e) {
         }
      }

   }

   /**
    * Reads the input to end of stream; closeStream controls only whether the input and the
    * in-memory output are closed afterwards.
    */
   public static byte[] toByteArray(InputStream input, boolean closeStream) throws IOException {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      copy(input, output, closeStream, 1024);
      return output.toByteArray();
   }

   public static long copy(InputStream input, OutputStream output) throws IOException {
      // Leaves both streams open for the caller to close.
      return copy(input, output, false, 1024);
   }
}
