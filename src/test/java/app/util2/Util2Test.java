/*
 * Checks three helpers: Murmur3.hash over a byte range with a seed, Base64Encoder's padding and
 * line wrapping, and ImmutableCollections.mapOf building an unmodifiable map from parallel key and
 * value arrays.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Util2Test {
   /**
    * Hashes the ASCII bytes from offset to the end; for "__test" with offset 2, that covers the 4
    * bytes of "test".
    */
   private static int murmur(String text, int offset, int seed) {
      byte[] data = text.getBytes(StandardCharsets.US_ASCII);
      return Murmur3.hash(data, offset, data.length - offset, seed);
   }

   @Test
   public void murmur3KnownValues() {
      // Published MurmurHash3_x86_32 values: tails of 1 and 3 bytes, and a block read at an offset.
      assertEquals(0x24884CBA, murmur("Hello, world!", 0, 0x9747b28c));
      assertEquals(0x2FA826CD, murmur("The quick brown fox jumps over the lazy dog", 0, 0x9747b28c));
      assertEquals(0xBA6BD213, murmur("__test", 2, 0));
   }

   @Test
   public void base64PadsAndWraps() {
      // 5 bytes encode to 8 characters with one pad, and the output ends with a newline.
      assertEquals("aGVsbG8=\n", Base64Encoder.encode("hello".getBytes(StandardCharsets.US_ASCII)));
      // 60 zero bytes give 80 characters: a line of 76 (19 groups of 4), then the remaining 4,
      // each followed by a newline.
      assertEquals("AAAA".repeat(19) + "\nAAAA\n", Base64Encoder.encode(new byte[60]));
      // A null input returns null rather than throwing.
      assertNull(Base64Encoder.encode(null));
   }

   @Test
   public void immutableMapKeepsLastValueAndRejectsUnequalArrays() {
      // The key "a" appears twice, and the later value, 3, wins.
      Map map = ImmutableCollections.mapOf(new Object[]{"a", "b", "a"}, new Object[]{1, 2, 3});
      assertEquals(Map.of("a", 3, "b", 2), map);
      try {
         map.put("c", 4);
         fail();
      } catch (UnsupportedOperationException expected) {
      }
      try {
         // Arrays of unequal length are rejected, and the message gives both lengths.
         ImmutableCollections.mapOf(new Object[]{"a"}, new Object[0]);
         fail();
      } catch (IllegalArgumentException e) {
         assertEquals("Key and values array lengths not equal: 1 != 0", e.getMessage());
      }
   }
}
