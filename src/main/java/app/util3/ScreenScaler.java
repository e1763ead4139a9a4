/*
 * Rescales views built for a reference screen of 1080 by 1920 px at 420 dpi to fit the current
 * display. initMetrics, which attach runs, reads the display size, density and orientation into
 * shared static fields. scaleX and scaleY turn those fields into factors, and scaleViewTree walks
 * a view hierarchy and applies them to sizes, margins, padding and text. Until initMetrics runs,
 * every factor is 1, so scaling leaves values unchanged.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public abstract class ScreenScaler
{
    private static double widthScale = 1;
    private static double heightScale = 1;
    private static double dpiScale = 1;
    private static Activity activity = null;
    private static boolean portrait = true;
    private static double screenWidth = 1080;
    private static double screenHeight = 1920;
    private static double baseDpi = 420;


    public static void attach(Activity activity)
    {
        ScreenScaler.activity = activity;
        initMetrics(activity.getApplicationContext());
    }

    public static void scaleView(View view)
    {
        scaleViewTree(view);
    }

    public static void scaleLayoutParams(View view)
    {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int w = params.width;
        // Only explicit positive sizes are scaled; the MATCH_PARENT and WRAP_CONTENT flags and
        // zero are kept as they are.
        if (w != ViewGroup.LayoutParams.MATCH_PARENT
                && w != ViewGroup.LayoutParams.FILL_PARENT
                && w != ViewGroup.LayoutParams.WRAP_CONTENT
                && w > 0)
            params.width = (int)scaleX(w);

        int h = params.height;
        if (h != ViewGroup.LayoutParams.MATCH_PARENT
                && h != ViewGroup.LayoutParams.FILL_PARENT
                && h != ViewGroup.LayoutParams.WRAP_CONTENT
                && h > 0)
            params.height = (int)scaleY(h);

        if (params instanceof ViewGroup.MarginLayoutParams)
        {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)params;

            int l = marginParams.leftMargin;
            if (l > 0)
                marginParams.leftMargin = (int)scaleX(l);

            int r = marginParams.rightMargin;
            if (r > 0)
                marginParams.rightMargin = (int)scaleX(r);

            int t = marginParams.topMargin;
            if (t > 0)
                marginParams.topMargin = (int)scaleY(t);

            int b = marginParams.bottomMargin;
            if (b > 0)
                marginParams.bottomMargin = (int)scaleY(b);

            // Start and end margins are set to the scaled left and right ones, and any exception
            // from these calls is ignored.
            try
            {
                marginParams.setMarginStart(marginParams.leftMargin);
                marginParams.setMarginEnd(marginParams.rightMargin);
            }
            catch (Exception ignored) { }
        }

        // The view's layout params are read and changed in place, so the view must already have
        // some. Each call multiplies the values again, so a view should pass through only once.
        view.setLayoutParams(params);

        int pl = (int)scaleX(view.getPaddingLeft());
        int pt = (int)scaleY(view.getPaddingTop());
        int pr = (int)scaleX(view.getPaddingRight());
        int pb = (int)scaleY(view.getPaddingBottom());
        view.setPadding(pl, pt, pr, pb);

        if (view instanceof TextView)
        {
            TextView textView = (TextView)view;
            // getTextSize is in pixels, so the scaled size is set back in pixels and cut to a
            // whole number.
            int fontSize = (int)scaleY(textView.getTextSize());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }

    public static void scaleViewTree(View view)
    {
        scaleLayoutParams(view);

        if (view instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup)view;
            // Parents are scaled before their children, depth first.
            for (int i = 0; i < viewGroup.getChildCount(); ++i)
            {
                View child = viewGroup.getChildAt(i);
                scaleViewTree(child);
            }
        }
    }

    public static double scaleX(double x)
    {
        // In portrait the x axis is the short side and in landscape the long one, so the factor
        // follows the axis. For example, 720 by 1280 px at 320 dpi gives 0.667 for both sides and
        // a dpiScale of 420/320 = 1.3125, so scaleX(30) is 26.25.
        if (portrait)
            return x * widthScale * dpiScale;
        return x * heightScale * dpiScale;
    }

    public static double scaleY(double y)
    {
        if (portrait)
            return y * heightScale * dpiScale;
        return y * widthScale * dpiScale;
    }

    private static int[] screenSize(Context context)
    {
        Display mDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();

        // If getSize is missing at run time, the older getWidth and getHeight supply the size
        // instead.
        try
        {
            mDisplay.getSize(point);
        }
        catch (NoSuchMethodError e)
        {
            point.x = mDisplay.getWidth();
            point.y = mDisplay.getHeight();
        }

        return new int[] {point.x, point.y};
    }

    public static void initMetrics(Context context)
    {
        int[] size = screenSize(context);
        screenWidth = (double)size[0];
        screenHeight = (double)size[1];
        baseDpi = (double)context.getResources().getDisplayMetrics().densityDpi;
        dpiScale = 420 / baseDpi;
        // Orientation is read only here, so after a rotation the factors stay as they were until
        // this runs again.
        portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        widthScale = Math.min(screenWidth, screenHeight) / 1080d;
        heightScale = Math.max(screenWidth, screenHeight) / 1920d;
    }
}
