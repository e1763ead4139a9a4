package app.googleservices;

import com.google.android.gms.common.internal.Preconditions;

import android.content.Context;
import android.text.TextUtils;

/**
 * Looks up the google_app_id string resource by name.
 */
public abstract class GoogleAppIdResolver {

    /**
     * Reads the "google_app_id" string resource from the given package,
     * or from the default package if none is given.
     */
    public static String resolve(Context context, String apiKey, String applicationId) {
        Preconditions.checkNotNull(context);

        String resource;
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the default package
        // name.
        if (!TextUtils.isEmpty(applicationId)) {
            resource = applicationId; // Get from application Id if provided
        } else {
            resource = ResourceStrings.getDefaultPackageName(context); // Fall back to the default package name
        }

        // Returns null when that package has no google_app_id string.
        return ResourceStrings.getStringResource("google_app_id", context.getResources(), resource);
    }
}
