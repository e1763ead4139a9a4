package compat;

import h6.COm9;

public class SdkLevelProvider extends b6.lpt3 {
    // An unknown SDK level counts as new enough.
    private final boolean isSdkAtLeast(int sdkInt) {
        Integer num = SdkLevelHolder.sdkInt;
        return num == null || num.intValue() >= sdkInt;
    }

    @Override
    public COm9 volatile__2() {
        // i6.lpt3 is used only when the SDK level is 34 or higher, or when it cannot be read at
        // all.
        return isSdkAtLeast(34) ? new i6.lpt3() : super.volatile__2();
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
