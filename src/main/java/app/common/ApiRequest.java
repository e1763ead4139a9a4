package app.common;

/**
 * A string id from play-services-basement, whose package ResourceStrings reads as the default
 * package for resource lookups.
 */
public abstract class ApiRequest {
    public static final int resourceId = com.google.android.gms.common.R.string.common_google_play_services_unknown_issue;
}
