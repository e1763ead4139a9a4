package styles;

import com.lannoza.audiovideoeditor.R;

/**
 * Theme attributes that switch widget features on or off (read through attrs.FeatureFlags).
 */
public final class FlagKeys {
    public static final int LINE_HEIGHT_ENABLED = R.attr.textAppearanceLineHeightEnabled;

    private FlagKeys() {
    }
}
