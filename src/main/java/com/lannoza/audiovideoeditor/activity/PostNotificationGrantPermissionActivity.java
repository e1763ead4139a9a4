/*
 * Transparent screen that returns RESULT_OK once notifications are enabled and RESULT_CANCELED if
 * the user declines. When the flag does not require the permission, or notifications are already
 * enabled, it finishes at once with RESULT_OK. Otherwise it shows a non-cancelable dialog whose
 * grant button asks for POST_NOTIFICATIONS. After the system prompt or settings return control,
 * onResume checks again and finishes once notifications are enabled.
 */
package com.lannoza.audiovideoeditor.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lannoza.audiovideoeditor.R;

import app.media2.ClickDebouncer;

import util.AppFlags;

public class PostNotificationGrantPermissionActivity extends AppCompatActivity {

    /**
     * Checks whether notifications are enabled for the app as a whole, not the runtime permission
     * grant, so it also reflects the user's system notification setting.
     */
    private boolean isPermissionGranted() {
        return NotificationManagerCompat.from(PostNotificationGrantPermissionActivity.this).areNotificationsEnabled();
    }

    /**
     * Request code 100 must match the check in onActivityResult.
     */
    private void requestNotificationPermission() {
        ActivityCompat.requestPermissions(PostNotificationGrantPermissionActivity.this,
                new String[]{Manifest.permission.POST_NOTIFICATIONS},
                100
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The clear window background makes only the dialog show over the calling screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Both conditions must hold for the dialog to appear. If either fails, the else branch
        // reports success immediately.
        if (AppFlags.requiresPostNotificationPermission && !isPermissionGranted()) {

            AlertDialog.Builder b = new AlertDialog.Builder(this).
                    setTitle(R.string.grant_post_notification_perm_title)
                    .setMessage(R.string.grant_post_notification_perm_msg)
                    .setPositiveButton(R.string.grant_permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The negative button is the only path that reports RESULT_CANCELED.
                            // setCancelable(false) blocks back and outside taps, so the user must
                            // pick a button.
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    })
                    .setCancelable(false);

            AlertDialog dialog = b.create();

            // The positive button is fetched in onShow because an AlertDialog's buttons are only
            // available after the dialog is shown.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialogInterface) {
                    AlertDialog dialog = (AlertDialog)dialogInterface;
                    Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

                    // Setting the listener directly on the button replaces the dialog's default
                    // click handling, so a tap does not dismiss the dialog and the user can ask
                    // again after a denial. The debouncer keeps rapid taps from firing several
                    // requests.
                    positiveButton.setOnClickListener(new ClickDebouncer() {
                        @Override
                        public void onDebouncedClick(View v) {
                            requestNotificationPermission();
                        }
                    });
                }
            });

            dialog.show();

        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && isPermissionGranted()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The isFinishing check stops a second setResult and finish when onCreate has already
        // finished this activity before the first resume.
        if (!isFinishing()) {
            if (isPermissionGranted()) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
