/*
 * Robolectric tests of the AudioEffects hub activity, each started from its IntentBuilder with a
 * fixed path and a 12000 ms duration. One test checks the list's item count and that clicking a
 * row starts the matching editor for result, with the path and duration as extras. Another checks
 * that grid mode lists only the requested effect codes. The third checks that the trim entry
 * starts the trim activity with request code 100 and turns its reply into a JSON data string when
 * the hub finishes.
 */
package com.galvolix.audioeffects.effects.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class AudioEffectsTest {

   private static void idle() {
      shadowOf(Looper.getMainLooper()).idle();
   }

   private static AudioEffects.IntentBuilder builder() {
      // The path need not exist, because no test here plays or cuts the file.
      return AudioEffects.IntentBuilder.of(RuntimeEnvironment.getApplication(), "/music/song.mp3", 12000);
   }

   @Test
   public void listOpensPickedEditorAndStaysOnCancel() {
      AudioEffects hub = Robolectric.buildActivity(AudioEffects.class, builder().build()).setup().get();
      RecyclerView list = hub.findViewById(IdRes.recyclerViewId);
      // The list is measured and laid out by hand so that it creates child views, which getChildAt
      // needs. The large height leaves room for the rows under test.
      list.measure(0, 0);
      list.layout(0, 0, 720, 4000);
      assertEquals(13, list.getAdapter().getItemCount());
      TextView echo = list.getChildAt(1).findViewById(IdRes.titleId);
      assertEquals("Echo", echo.getText().toString());

      list.getChildAt(1).performClick();
      idle();
      // Robolectric records the start instead of launching the editor, so the test inspects the
      // intent and delivers results by hand.
      ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
      assertEquals(EchoEffectActivity.class.getName(), started.intent.getComponent().getClassName());
      assertEquals("/music/song.mp3", started.intent.getStringExtra("ARG_PATH"));
      assertEquals(12000, started.intent.getLongExtra("ARG_TOTAL_DURATION", 0));

      // A cancelled editor opened from the list returns to the list.
      shadowOf(hub).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
      assertFalse(hub.isFinishing());
   }

   @Test
   public void gridShowsOnlyTheShownEffects() {
      // View mode 1 switches the list to a GridLayoutManager, as asserted below.
      Intent intent = builder().setViewMode(1).build()
            .putIntegerArrayListExtra("ARG_SHOWN_EFFECTS", new ArrayList<>(Arrays.asList(13, 3, 99)));
      AudioEffects hub = Robolectric.buildActivity(AudioEffects.class, intent).setup().get();
      RecyclerView list = hub.findViewById(IdRes.recyclerViewId);
      assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
      list.measure(0, 0);
      list.layout(0, 0, 720, 2000);
      assertEquals(2, list.getAdapter().getItemCount());
      assertEquals("Amplify", ((TextView) list.getChildAt(0).findViewById(IdRes.titleId)).getText().toString());
      assertEquals("Equalize", ((TextView) list.getChildAt(1).findViewById(IdRes.titleId)).getText().toString());
   }

   @Test
   public void trimEntryStartsTrimmerAndReturnsItsRange() throws Exception {
      // Effect 1 makes the hub start the trimmer on its own during setup, with no click needed.
      AudioEffects hub = Robolectric.buildActivity(AudioEffects.class, builder().setEffect(1).build()).setup().get();
      ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
      // Compared by class name, because the trim activity lives in another package.
      assertEquals("com.galvolix.audiocutter.activity.AudioTrimActivity", started.intent.getComponent().getClassName());
      assertEquals(100, started.requestCode);

      File cut = new File(hub.getFilesDir(), ".effects/trim/song_cut.mp3");
      // Imitates the trimmer's reply, using the same extras AudioTrimActivity returns.
      Intent result = new Intent().setData(Uri.fromFile(cut))
            .putExtra("EXTRA_START_POS", 2000L).putExtra("EXTRA_DURATION", 8000L);
      shadowOf(hub).receiveResult(started.intent, Activity.RESULT_OK, result);
      // The hub finishes itself and passes the layer as JSON in the result's data string, not in
      // extras.
      assertTrue(hub.isFinishing());
      JSONObject json = new JSONObject(shadowOf(hub).getResultIntent().getDataString());
      assertEquals("trim", json.getString("effect"));
      assertEquals(2000, json.getLong("start"));
      // The end is derived as start plus duration: 2000 + 8000 = 10000.
      assertEquals(10000, json.getLong("end"));
      assertEquals(8000, json.getLong("duration"));
      assertEquals(cut.getPath(), json.getString("trimPath"));
      assertTrue(json.getBoolean("enabled"));
   }
}
