/*
 * Computes a 32-bit MurmurHash3 (x86 variant) of a byte range with a seed.
 */
package app.util2;

public abstract class Murmur3 {
   public Murmur3() {
   }

   public static int hash(byte[] data, int offset, int length, int seed) {
      // end is the first byte after the last whole 4-byte block; for length 10 at offset 0 it is
      // 8, which leaves 2 tail bytes.
      int end = (length & ~3) + offset;
      int hash = seed;

      for(int i = offset; i < end; i += 4) {
         // Reads each block little-endian; the top byte needs no mask, because shifting it by 24
         // drops its sign-extended bits.
         int block = (data[i] & 255 | (data[i + 1] & 255) << 8 | (data[i + 2] & 255) << 16 | data[i + 3] << 24) * -862048943;
         int mixed = hash ^ (block << 15 | block >>> 17) * 461845907;
         hash = (mixed >>> 19 | mixed << 13) * 5 - 430675100;
      }

      int tail = 0;
      // remaining 1 to 3 bytes, falling through
      switch(length & 3) {
      case 3:
         tail = (data[end + 2] & 255) << 16;
      case 2:
         tail |= (data[end + 1] & 255) << 8;
      case 1:
         tail = (data[end] & 255 | tail) * -862048943;
         hash ^= (tail >>> 17 | tail << 15) * 461845907;
      default:
         break;
      }

      // Mixing in the length and then the final avalanche spreads every input bit across the
      // result.
      hash ^= length;
      hash = (hash ^ hash >>> 16) * -2048144789;
      hash = (hash ^ hash >>> 13) * -1028477387;
      return hash ^ hash >>> 16;
   }
}
