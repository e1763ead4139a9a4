/*
 * Runs as a transparent activity that asks for runtime permissions on behalf of a caller and
 * returns RESULT_OK or RESULT_CANCELED through startActivityForResult. Callers start it with the
 * static helpers, which pass the "permissions" and "messages" string arrays as intent extras.
 * onCreate finishes at once if everything is already granted. Otherwise it issues a system
 * request, or shows a rationale dialog (messages[0]) or a settings dialog (messages[1]) when an
 * earlier denial was recorded. Denials are stored per permission in SharedPreferences and cleared
 * on grant. The outcome is settled in onRequestPermissionsResult, in onActivityResult after the
 * settings screen, or in onResume when a grant is detected there.
 */
package com.galvolix.easypermissionsrequest;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import util.AppFlags;
import resources.Strings;

public class PermissionsRequestActivity extends AppCompatActivity {

    /**
     * Separate codes let the two callbacks tell the system permission request apart from the
     * return from the settings screen.
     */
    private static final int REQ_PERMISSIONS = 1;
    private static final int REQ_SETTINGS = 2;

    // Storage permissions needed on this platform.
    public static final String[] requiredPermissions;

    static {
        // Picks the storage permission set once, at class load, from the AppFlags switches.
        List<String> permissions = new ArrayList<>();
        if (AppFlags.useMediaPermissions) {
            permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            // WRITE_EXTERNAL_STORAGE is added only when the scoped-storage flag is off or the app
            // still runs in legacy external storage mode.
            if (!AppFlags.scopedStorage || Environment.isExternalStorageLegacy()) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        requiredPermissions = permissions.toArray(new String[0]);
    }

    public static void requestFromActivity(Activity activity, String[] messages, int requestCode) {
        startRequestFromActivity(activity, requiredPermissions, messages, requestCode);
    }

    /**
     * A null activity makes this a silent no-op, so the caller's onActivityResult never fires for
     * that requestCode.
     */
    public static void startRequestFromActivity(Activity activity, String[] permissions, String[] messages, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, PermissionsRequestActivity.class)
                    .putExtra("permissions", permissions)
                    .putExtra("messages", messages);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void requestFromFragment(Fragment fragment, String[] messages, int requestCode) {
        startRequestFromFragment(fragment, requiredPermissions, messages, requestCode);
    }

    public static void startRequestFromFragment(Fragment fragment, String[] permissions, String[] messages, int requestCode) {
        if (fragment != null) {
            // requireContext throws if the fragment is not attached, so this must run while the
            // fragment is added.
            Intent intent = new Intent(fragment.requireContext(), PermissionsRequestActivity.class)
                    .putExtra("permissions", permissions)
                    .putExtra("messages", messages);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public static boolean hasRequiredPermissions(Context context) {
        return hasPermissions(context, requiredPermissions);
    }

    /**
     * Returns true for an empty array. A RuntimeException from the permission check counts as not
     * granted, so one failing entry makes the whole result false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            try {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            } catch (RuntimeException ex) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as any one permission warrants a rationale; false for an empty array.
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean wasDenied(String permission) {
        // Flags live in the preferences file named after the package, under keys "denied_" plus
        // the permission name. A missing key reads as not denied.
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean("denied_" + permission, false);
    }

    private void markDenied(String permission) {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // commit writes synchronously, so a following wasDenied or anyWasDenied call in the same
        // flow already sees the new flag.
        prefs.edit().putBoolean("denied_" + permission, true).commit();
    }

    private void clearDenied(String permission) {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().remove("denied_" + permission).commit();
    }

    private void clearDeniedAll(String[] permissions) {
        for (String permission : permissions) {
            clearDenied(permission);
        }
    }

    private boolean anyWasDenied(String[] permissions) {
        for (String permission : permissions) {
            if (wasDenied(permission))
                return true;
        }
        return false;
    }

    private void requestPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, REQ_PERMISSIONS);
    }

    private void openAppSettings() {
        // Opens this app's details page in system settings and falls back to the general settings
        // screen. If neither can be launched, nothing sets a result or finishes the activity here.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        try {
            startActivityForResult(intent, REQ_SETTINGS);
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Settings.ACTION_SETTINGS);
            try {
                startActivityForResult(intent, REQ_SETTINGS);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    private void showRationaleDialog(String message) {
        // The isFinishing guard avoids showing a dialog on an activity that is already closing.
        // setCancelable(false) forces a choice between the two buttons.
        if (!isFinishing()) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle((CharSequence) null)
                    .setMessage(message)
                    .setPositiveButton(Strings.grant, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Re-reads the permissions from the launch intent because the listener
                            // has no other reference to them. The request result then arrives in
                            // onRequestPermissionsResult.
                            String[] permissions = getIntent().getStringArrayExtra("permissions");
                            if (permissions == null) {
                                finish();
                            } else {
                                requestPermissions(permissions);
                            }
                        }
                    })
                    .setNegativeButton(Strings.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // finish reports whatever result was last set, which is
                            // RESULT_CANCELED from onCreate unless changed.
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .create().show();
        }
    }

    private void showSettingsDialog(String message) {
        // Used when the system will no longer show its own prompt, so the only remaining route to
        // a grant is the settings screen.
        if (!isFinishing()) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle((CharSequence) null)
                    .setMessage(message)
                    .setPositiveButton(Strings.openSettings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAppSettings();
                        }
                    })
                    .setNegativeButton(Strings.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .create().show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A transparent window means only the system prompt or these dialogs appear over the
        // calling screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Setting a cancel result first makes every early finish below report cancellation by
        // default.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();

        String[] permissions = intent.getStringArrayExtra("permissions");
        if (permissions == null) {
            finish();
            return;
        }

        // If permissions granted, stop here
        if (hasPermissions(this, permissions)) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        String[] messages = intent.getStringArrayExtra("messages");
        // Both messages are needed, [0] for the rationale and [1] for settings, so fewer than two
        // ends the request as cancelled.
        if (messages == null || messages.length < 2) {
            finish();
        } else {
            boolean hasRationale = shouldShowRationale(this, permissions);
            boolean wasDenied = anyWasDenied(permissions);

            // Examples: on the first launch nothing is recorded, so the system request runs. After
            // a recorded denial, a rationale-capable state shows messages[0]. A recorded denial
            // with no rationale (for example "don't ask again") shows messages[1].
            if (wasDenied) {
                if (hasRationale) {
                    showRationaleDialog(messages[0]);
                } else {
                    showSettingsDialog(messages[1]);
                }
            } else {
                requestPermissions(permissions);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the settings round trip is handled here. The grant state is re-checked because
        // settings returns no permission data.
        if (requestCode == REQ_SETTINGS) {
            String[] permissions = getIntent().getStringArrayExtra("permissions");
            if (hasPermissions(this, permissions)) {
                clearDeniedAll(permissions);
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQ_PERMISSIONS) {
            String[] targetPermissions = getIntent().getStringArrayExtra("permissions");
            // Checks the launch intent's permissions rather than the callback arrays, so the
            // result reflects the actual grant state.
            if (hasPermissions(this, targetPermissions)) {
                clearDeniedAll(targetPermissions);
                setResult(RESULT_OK);
            } else {
                // If none were denied before this request, show the
                // rationale dialog once after recording the denials.
                boolean showDialog = !anyWasDenied(targetPermissions);

                for (String permission : targetPermissions) {
                    // Each permission is checked on its own, so a partly granted set clears the
                    // granted flags and marks only the refused ones.
                    if (hasPermissions(this, permission)) {
                        clearDenied(permission);
                    } else {
                        markDenied(permission);
                    }
                }

                if (showDialog && shouldShowRationale(this, targetPermissions)) {
                    String[] messages = getIntent().getStringArrayExtra("messages");
                    // messages is known to hold at least two entries, since a request is only
                    // reached after onCreate's length check. Returning without finish keeps the
                    // activity alive under the dialog.
                    showRationaleDialog(messages[0]);
                    return;
                }

                setResult(RESULT_CANCELED);
            }
            finish();
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skips the checks when onCreate or a callback has already called finish.
        if (isFinishing())
            return;

        String[] permissions = getIntent().getStringArrayExtra("permissions");
        if (permissions == null)
            finish();
        else {
            // Catches grants made while the activity was in the background, such as in settings
            // before onActivityResult runs. When nothing is granted, any open dialog stays in
            // place.
            if (hasPermissions(this, permissions)) {
                clearDeniedAll(permissions);
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
