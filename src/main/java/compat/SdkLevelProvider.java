package compat;

import kotlin.random.Random;

public class SdkLevelProvider extends kotlin.internal.jdk7.JDK7PlatformImplementations {
    // An unknown SDK level counts as new enough.
    private final boolean isSdkAtLeast(int sdkInt) {
        Integer num = SdkLevelHolder.sdkInt;
        return num == null || num.intValue() >= sdkInt;
    }

    @Override
    public Random defaultPlatformRandom() {
        // PlatformThreadLocalRandom is used only when the SDK level is 34 or higher, or when it
        // cannot be read at all.
        return isSdkAtLeast(34) ? new kotlin.random.jdk8.PlatformThreadLocalRandom() : super.defaultPlatformRandom();
    }

    private static final class SdkLevelHolder {
        public static final SdkLevelHolder INSTANCE = new SdkLevelHolder();
        public static final Integer sdkInt;

        static {
            Integer num;
            try {
                // Read by reflection so this also runs where android.os.Build is absent; any
                // failure leaves the level unknown.
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                num = value instanceof Integer ? (Integer) value : null;
            } catch (Throwable unused) {
                num = null;
            }
            // A missing, non-Integer or non-positive value is stored as null, meaning unknown.
            sdkInt = num != null && num.intValue() > 0 ? num : null;
        }
    }
}
