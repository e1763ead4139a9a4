/*
 * Robolectric tests for the time-entry and prefix dialogs. Each dialog reports its result by
 * sending a Message built from the shared handler. The handler copies what, arg1 and obj into
 * received. Every action is followed by idle(), so the main looper runs the queued UI and message
 * work before the assertions.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import common.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallDialogsTest {
   private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
   /** what, arg1 and obj of the last message delivered. */
   private final Object[] received = new Object[3];
   /**
    * Bound to the main looper, so messages arrive only when idle() runs that looper.
    */
   private final Handler handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
         received[0] = msg.what;
         received[1] = msg.arg1;
         received[2] = String.valueOf(msg.obj);
      }
   };

   /**
    * Runs every task queued on the main looper so far, including dialog showing and message
    * delivery.
    */
   private static void idle() {
      shadowOf(Looper.getMainLooper()).idle();
   }

   @Test
   public void timeDialogSplitsSecondsAndSendsTheTotal() {
      // 3725 seconds split as 1 hour (3600), 2 minutes (120) and 5 seconds, giving 01:02:05.
      TimeSetDialogFragment.show(activity.getSupportFragmentManager(), 3725, null, handler.obtainMessage());
      idle();
      Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AudTrimTimeSetDialog")).getDialog();
      EditText hours = dialog.findViewById(ViewIds.hours_input);
      EditText minutes = dialog.findViewById(ViewIds.minutes_input);
      EditText seconds = dialog.findViewById(ViewIds.seconds_input);
      assertEquals("01:02:05", hours.getText() + ":" + minutes.getText() + ":" + seconds.getText());

      // Minutes stop at 59.
      minutes.setText("75");
      // The input filter rejects a value above 59, leaving the field empty.
      assertEquals("", minutes.getText().toString());
      minutes.setText("02");

      dialog.findViewById(ViewIds.time_ok).performClick();
      idle();
      // The dialog sets what to -1 and puts the total back in arg1: 3600 + 2*60 + 5 = 3725.
      assertEquals(-1, received[0]);
      assertEquals(3725, received[1]);
      assertFalse(dialog.isShowing());
   }

   @Test
   public void prefixDialogFollowsTheSpinnerUntilEditedAndSendsTheIndex() {
      // "Rec" is the prefix; the field shows it joined with the label of the selected spinner
      // entry.
      PrefixDialog dialog = new PrefixDialog(activity, activity.getResources(), "Rec", handler.obtainMessage());
      dialog.show();
      idle();
      EditText input = dialog.findViewById(ViewIds.prefix_input);
      Spinner spinner = dialog.findViewById(ViewIds.prefix_spinner);
      assertEquals("Rec First", input.getText().toString());

      // Index 2 is the third entry, so the suggested text becomes "Rec Third".
      spinner.setSelection(2);
      idle();
      assertEquals("Rec Third", input.getText().toString());

      // A text the user typed is kept when the choice changes.
      input.setText("Mine");
      spinner.setSelection(3);
      idle();
      assertEquals("Mine", input.getText().toString());

      dialog.findViewById(ViewIds.ok).performClick();
      idle();
      // arg1 carries the spinner index and obj the text from the field, not the spinner label.
      assertEquals(3, received[1]);
      assertEquals("Mine", received[2]);
      assertFalse(dialog.isShowing());
   }
}
