package app.util2;

import android.util.Base64;

public abstract class Base64Encoder {
    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // Null input gives null. The output is padded and wrapped at 76 characters.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
