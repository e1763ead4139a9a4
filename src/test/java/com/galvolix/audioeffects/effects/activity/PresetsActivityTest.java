/*
 * Robolectric tests of the preset list screen backed by the real PresetStore. Before each test the
 * store singleton is reset and two "bass" presets are seeded. Each test then opens the screen with
 * the intent built by createIntent and drives its ListView through the shadow. One test checks
 * that tapping a row returns that preset's name as the result data. The other deletes both presets
 * through the confirmation dialog, then checks the list, the store, the empty view and the result
 * left by backing out.
 */
package com.galvolix.audioeffects.effects.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import app.equalizer.PresetStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class PresetsActivityTest {
   /**
    * The same instance the activity later gets from getInstance, so deletions made through the
    * screen can be checked here.
    */
   private PresetStore store;

   @Before
   public void freshStore() throws Exception {
      // The store is a process-wide singleton holding the first test's preferences.
      ReflectionHelpers.setStaticField(PresetStore.class, "instance", null);
      // After the reset this builds a new store on the test application, and the screen shares it.
      store = PresetStore.getInstance(RuntimeEnvironment.getApplication());
      // P1 is saved before P2; the tests expect the list to show P2 at position 1 and P1 in the
      // first row.
      store.savePreset("bass", "P1", new JSONObject().put("bass_gain", 5));
      store.savePreset("bass", "P2", new JSONObject().put("bass_gain", -3));
   }

   private ActivityController<PresetsActivity> open() {
      Intent intent = PresetsActivity.createIntent(RuntimeEnvironment.getApplication(), "bass");
      // setup() runs create, start and resume, so the list and toolbar are ready when this
      // returns.
      return Robolectric.buildActivity(PresetsActivity.class, intent).setup();
   }

   @Test
   public void pickingAPresetReturnsItsName() {
      PresetsActivity activity = open().get();
      ListView list = activity.findViewById(IdRes.presetList);
      assertEquals("Bass presets", activity.getToolbar().getTitle().toString());
      // Lays out the rows, so the adapter count and item clicks reflect what the store holds.
      shadowOf(list).populateItems();
      assertEquals(2, list.getAdapter().getCount());
      // Position 1 is the second row, P2 here; the screen finishes with RESULT_OK and the name as
      // the data string.
      shadowOf(list).performItemClick(1);
      assertTrue(activity.isFinishing());
      assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
      assertEquals("P2", shadowOf(activity).getResultIntent().getDataString());
   }

   @Test
   public void deletingEveryPresetEmptiesListAndStore() {
      PresetsActivity activity = open().get();
      ListView list = activity.findViewById(IdRes.presetList);
      // Each pass deletes whatever sits in the first row; the name only says which preset must be
      // gone afterwards.
      for (String name : new String[] {"P1", "P2"}) {
         // Repopulated on each pass because the previous deletion changed the adapter and left
         // stale child rows.
         shadowOf(list).populateItems();
         View row = list.getChildAt(0);
         row.findViewById(IdRes.deleteButton).performClick();
         AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
         dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
         // Lets the posted work after confirming (toast, list refresh) run before the checks.
         shadowOf(Looper.getMainLooper()).idle();
         assertEquals("Preset deleted", ShadowToast.getTextOfLatestToast());
         assertFalse(store.hasPreset(name, "bass"));
      }
      assertEquals(0, list.getAdapter().getCount());
      assertEquals(View.VISIBLE, activity.findViewById(IdRes.emptyView).getVisibility());
      assertTrue(store.getPresetNames("bass").isEmpty());
      // Backing out still tells the caller to re-read its presets.
      activity.onBackPressed();
      assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
      assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("EXTRA_SHOULD_SYNC", false));
   }
}
