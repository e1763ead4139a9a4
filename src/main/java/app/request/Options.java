package app.request;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;

/**
 * Equality, hashing and the digest use only explicitly stored values, never defaults.
 */
public final class Options implements Key {
   private final androidx.collection.SimpleArrayMap values = new com.bumptech.glide.util.CachedHashCodeArrayMap();

   private static void updateDigest(Option option, Object value, MessageDigest digest) {
      option.update(value, digest);
   }

   public Object getValue(Option option) {
      Object value;
      // Uses containsKey rather than a null check, so an explicitly stored null is returned
      // instead of the default.
      if (this.values.containsKey(option)) {
         value = this.values.get(option);
      } else {
         value = option.getDefaultValue();
      }

      return value;
   }

   @Override
   public boolean equals(Object other) {
      boolean isOptions = other instanceof Options;
      boolean result = false;
      if (isOptions) {
         result = this.values.equals(((Options)other).values);
      }

      return result;
   }

   @Override
   public void updateDiskCacheKey(MessageDigest digest) {
      // Values are fed in map index order. Options left at their default add nothing.
      for(int i = 0; i < this.values.size(); ++i) {
         Option option = (Option)this.values.keyAt(i);
         updateDigest(option, this.values.valueAt(i), digest);
      }

   }

   @Override
   public int hashCode() {
      return this.values.hashCode();
   }

   public void putAll(Options other) {
      this.values.putAll(other.values);
   }

   public Options put(Option option, Object value) {
      // Replaces any earlier value for the option and returns this for chaining.
      this.values.put(option, value);
      return this;
   }

   @Override
   public String toString() {
      return "Options{values=" + this.values + '}';
   }
}
