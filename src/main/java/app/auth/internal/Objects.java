/*
 * Small static helpers for null-tolerant equality, varargs hashing, and building toString text of
 * the form Name{a=1, b=2} through a ToStringHelper.
 */
package app.auth.internal;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Objects {
    public static ToStringHelper toStringHelper(Object object) {
        return new ToStringHelper(object);
    }

    public static boolean equal(Object obj1, Object obj2) {
        // The same reference, including two nulls, counts as equal; otherwise obj1.equals decides,
        // so equal(null, "a") is false.
        return obj1 == obj2 || (obj1 != null && obj1.equals(obj2));
    }

    public static int hash(Object... values) {
        // Hashes the argument array element by element; hash() with no values returns 1.
        return Arrays.hashCode(values);
    }

    public static final class ToStringHelper {
        private final List values;
        private final Object instance;

        private ToStringHelper(Object instance) {
            Preconditions.checkNotNull(instance);
            this.instance = instance;
            this.values = new ArrayList();
        }

        public ToStringHelper add(String name, Object value) {
            Preconditions.checkNotNull(name);
            // The builder is sized to the exact entry length; a null value is stored as the text
            // null.
            values.add((new StringBuilder(String.valueOf(name).length() + 1 + String.valueOf(value).length()).append(name).append("=").append(String.valueOf(value)).toString()));
            return this;
        }

        @Override
        public String toString() {
            // Uses only the simple class name, so two classes with the same simple name print
            // alike.
            StringBuilder builder = new StringBuilder(100).append(this.instance.getClass().getSimpleName()).append('{');
            int size = this.values.size();

            for (int i = 0; i < size; ++i) {
                builder.append((String) this.values.get(i));
                // The separator goes only between entries, so a single entry prints as Foo{a=1}
                // with no trailing comma.
                if (i < size - 1) {
                    builder.append(", ");
                }
            }

            return builder.append('}').toString();
        }
    }
}
