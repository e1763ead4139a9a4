package app.googleservices;

import android.content.Context;
import android.content.res.Resources;

import app.common.ApiRequest;

/**
 * Helpers for looking up resources by name in a given package.
 */
public abstract class ResourceStrings {

    /**
     * Attempts to get the current package name from the resource ID. If the resource is not found,
     * fall back to the application package name.
     */
    public static String getDefaultPackageName(Context context) {
        String value;
        try {
            // The package owning ApiRequest.resourceId is preferred; the application package name
            // is used only when that id cannot be resolved.
            value = context.getResources().getResourcePackageName(ApiRequest.resourceId);
        } catch (Resources.NotFoundException e) {
            value = context.getPackageName();
        }

        return value;
    }

    /**
     * Gets the string value of a resource given a resource name and packageName if exist
     */
    public static final String getStringResource(String name, Resources resources, String packageName) {
        // getIdentifier returns 0 for an unknown name; that case and a failed lookup both yield
        // null, so callers must handle null.
        int resId = resources.getIdentifier(name, "string", packageName);
        if (resId != 0) {
            try {
                return resources.getString(resId);
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }
        return null;
    }

}
