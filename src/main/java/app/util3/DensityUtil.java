package app.util3;

import android.content.Context;

public abstract class DensityUtil
{
    public static int dpToPx(Context context, int dp)
    {
        // E.g. densityDpi 320 gives scale 2, so 10 dp becomes 20 px.
        return Math.round(dp * getDensityScale(context));
    }

    private static float getDensityScale(Context context)
    {
        return context.getResources().getDisplayMetrics().densityDpi / 160f;
    }
}
