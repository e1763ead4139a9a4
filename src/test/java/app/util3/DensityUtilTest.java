/*
 * At xhdpi the density is 2.0, so dpToPx(10) must give 10 × 2 = 20; scaling by xdpi would give 10
 * × 403 / 160 ≈ 25.
 */
package app.util3;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class DensityUtilTest {

    @Test
    public void convertsDpToPxAtTheScreenDensityNotThePhysicalDpi() {
        Context context = RuntimeEnvironment.getApplication();
        // A screen whose physical x dpi differs from its density bucket (320).
        context.getResources().getDisplayMetrics().xdpi = 403f;

        assertEquals(20, DensityUtil.dpToPx(context, 10));
    }
}
