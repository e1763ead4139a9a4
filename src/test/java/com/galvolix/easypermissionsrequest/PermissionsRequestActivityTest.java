/*
 * Robolectric tests of PermissionsRequestActivity for three cases: already granted, denied with a
 * rationale, and denied for good. `request` starts the screen the way the app does, from a plain
 * caller through requestFromActivity, and builds it from the recorded intent. `answer` sends the
 * same grant or deny value for every required permission under request code 1, then idles the main
 * looper. MESSAGES holds the rationale text first and the settings text second, and the dialogs
 * are checked against them.
 */
package com.galvolix.easypermissionsrequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionsRequestActivityTest {
   private static final String[] MESSAGES = {"Needed to list your media", "Allow it in the settings"};
   /**
    * The screen's own list, so grants and answers always cover exactly what it asks for.
    */
   private static final String[] PERMISSIONS = PermissionsRequestActivity.requiredPermissions;
   /**
    * One application per test, so permissions granted here are what the screen sees when it
    * checks.
    */
   private final Application app = RuntimeEnvironment.getApplication();

   /** The caller asks as the app does; the screen is started with the intent it sent. */
   private PermissionsRequestActivity request() {
      Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
      // Request code 7 must come back on the recorded launch.
      PermissionsRequestActivity.requestFromActivity(caller, MESSAGES, 7);
      ShadowActivity.IntentForResult sent = shadowOf(caller).getNextStartedActivityForResult();
      assertEquals(7, sent.requestCode);
      return Robolectric.buildActivity(PermissionsRequestActivity.class, sent.intent).setup().get();
   }

   private void answer(PermissionsRequestActivity screen, int result) {
      int[] results = new int[PERMISSIONS.length];
      java.util.Arrays.fill(results, result);
      // Request code 1 is the one the screen itself uses when it asks, as the rationale test
      // checks.
      screen.onRequestPermissionsResult(1, PERMISSIONS, results);
      // Dialogs and finishing are posted by the result handling, so the looper runs before
      // anything is checked.
      shadowOf(Looper.getMainLooper()).idle();
   }

   private static String shownMessage() {
      // Reads the message view of the newest dialog, whichever path showed it.
      return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
   }

   @Test
   public void grantedReturnsOkWithoutAsking() {
      // Granted before the launch: the screen finishes with RESULT_OK and never calls
      // requestPermissions.
      shadowOf(app).grantPermissions(PERMISSIONS);
      PermissionsRequestActivity screen = request();
      assertTrue(screen.isFinishing());
      assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
      assertNull(shadowOf(screen).getLastRequestedPermission());
   }

   @Test
   public void denialShowsTheRationaleAndGrantAsksAgain() {
      PermissionsRequestActivity screen = request();
      // Without a grant the screen asks for exactly the required permissions as soon as it starts.
      assertArrayEquals(PERMISSIONS, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
      for (String permission : PERMISSIONS) {
         // A rationale flag of true marks the denial as one the system can still ask about again.
         shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
      }
      // The denial shows the first message and the screen stays open.
      answer(screen, PackageManager.PERMISSION_DENIED);
      assertEquals(MESSAGES[0], shownMessage());
      assertFalse(screen.isFinishing());

      ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      // The positive button asks again with request code 1.
      assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
      shadowOf(app).grantPermissions(PERMISSIONS);
      answer(screen, PackageManager.PERMISSION_GRANTED);
      assertTrue(screen.isFinishing());
      assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
   }

   @Test
   public void deniedForGoodOffersTheSettingsAndReturnsOkFromThere() {
      // First time: denied and the system will not ask again, so the screen gives up.
      PermissionsRequestActivity first = request();
      // The rationale flag is left false here, so this denial counts as final and the screen
      // cancels.
      answer(first, PackageManager.PERMISSION_DENIED);
      assertTrue(first.isFinishing());
      assertEquals(Activity.RESULT_CANCELED, shadowOf(first).getResultCode());

      // Next time the recorded denial leads to the settings.
      PermissionsRequestActivity screen = request();
      // The second attempt does not ask the system again and shows the settings message instead.
      assertNull(shadowOf(screen).getLastRequestedPermission());
      assertEquals(MESSAGES[1], shownMessage());
      ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
      // The positive button opens the app's detail settings page for a result.
      assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

      shadowOf(app).grantPermissions(PERMISSIONS);
      // Settings returns RESULT_CANCELED, yet the screen answers RESULT_OK because the permissions
      // are now granted.
      shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
      assertTrue(screen.isFinishing());
      assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
   }
}
