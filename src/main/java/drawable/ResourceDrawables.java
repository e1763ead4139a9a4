/*
 * Loads a drawable by resource id, trying AppCompatResources first and falling back to
 * ResourcesCompat with the given theme or the context's own theme. Both public methods funnel into
 * loadDrawable, which compares the two contexts' package names only to decide how an
 * IllegalStateException is handled.
 */
package drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.content.res.AppCompatResources;

public abstract class ResourceDrawables
{
    /**
     * Process-wide switch; once a NoClassDefFoundError clears it, every later call goes straight
     * to ResourcesCompat.
     */
    private static volatile boolean frameworkLoadEnabled = true;

    private static Drawable loadDrawable(Context contextFramework, Context context, int i, Resources.Theme theme)
    {
        try {
            if (frameworkLoadEnabled)
                return loadAppCompatDrawable(context, i, theme);
        }

        catch (NoClassDefFoundError e) {
            frameworkLoadEnabled = false;
        }

        catch (IllegalStateException e) {
            // The same package rethrows, which getDrawable always hits because it passes one
            // context twice; another package retries through ContextCompat.
            if(contextFramework.getPackageName().equals(context.getPackageName())) {
                throw e;
            }
            return androidx.core.content.ContextCompat.getDrawable(context, i);
        }
        
        catch (Resources.NotFoundException e) {
            // falls back to ResourcesCompat below
        }
        
        // A null theme, which getDrawableForContext always passes, is replaced by the context's
        // own theme.
        return loadSupportDrawable(context, i, theme == null ? context.getTheme() : theme);
    }

    private static Drawable loadAppCompatDrawable(Context context, int i, Resources.Theme theme)
    {
        return AppCompatResources.getDrawable(
                theme != null ? new androidx.appcompat.view.ContextThemeWrapper(context, theme) : context,
                i);
    }

    private static Drawable loadSupportDrawable( Context context, int i, Resources.Theme theme)
    {
        return ResourcesCompat.getDrawable(context.getResources(), i, theme);
    }

    public static Drawable getDrawable(Context context, int i, Resources.Theme theme)
    {
        return loadDrawable(context, context, i, theme);
    }

    public static Drawable getDrawableForContext(Context context2, Context context, int i)
    {
        return loadDrawable(context2, context, i, null);
    }
}
