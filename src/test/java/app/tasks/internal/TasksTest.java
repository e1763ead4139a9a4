/*
 * Checks the task API: already-completed tasks, completion sources, callables run on an executor,
 * and continuation chains. listen attaches a success, a failure and a complete listener. Each
 * listener appends a line to calls saying what arrived and whether it ran on the main looper.
 * Listener callbacks are posted to the paused main looper, so entries appear only after idle runs
 * the queue, and each test compares the whole ordered list.
 */
package app.tasks.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
   /**
    * Entries appear in delivery order; the tests compare the whole list, so both order and count
    * matter.
    */
   private final List<String> calls = new ArrayList<>();

   // Listens for every outcome on the main thread and records what arrived, and on which thread.
   private Task listen(Task task) {
      task.addOnSuccessListener(TaskExecutors.mainThreadExecutor, r -> calls.add("success " + r + main()));
      task.addOnFailureListener(TaskExecutors.mainThreadExecutor, e -> calls.add("failure " + e.getMessage() + main()));
      // No executor is given here, yet the expected strings show this listener also runs on the
      // main looper.
      task.addOnCompleteListener(t -> calls.add("complete " + t.isSuccessful() + main()));
      return task;
   }

   private static String main() {
      // A thread with no looper gets null from myLooper, so a plain executor thread reports "
      // elsewhere".
      return Looper.myLooper() == Looper.getMainLooper() ? " on main" : " elsewhere";
   }

   private static void idle() {
      // Runs everything queued on the paused main looper; no listener callback runs until this is
      // called.
      shadowOf(Looper.getMainLooper()).idle();
   }

   @Test
   public void forResultDeliversOnMainLooper() {
      listen(Tasks.forResult("a"));
      // Posted, not run in place.
      assertTrue(calls.isEmpty());
      idle();
      assertEquals(List.of("success a on main", "complete true on main"), calls);
   }

   @Test
   public void completionSourceFailureAndSecondCompletion() {
      TaskCompletionSource source = new TaskCompletionSource();
      Task task = listen(source.getTask());
      idle();
      // The source has no outcome yet, so idling delivers nothing.
      assertTrue(calls.isEmpty());
      IOException error = new IOException("boom");
      source.setException(error);
      idle();
      assertEquals(List.of("failure boom on main", "complete false on main"), calls);
      try {
         // getResult on a failed task throws TaskRuntimeException, whose cause is the original
         // exception.
         task.getResult();
         fail();
      } catch (TaskRuntimeException e) {
         assertSame(error, e.getCause());
      }
      // Once the task has completed, trySetResult returns false and changes nothing, while
      // setResult throws an IllegalStateException that names the earlier outcome and carries its
      // exception as the cause.
      assertFalse(source.trySetResult("late"));
      try {
         source.setResult("late");
         fail();
      } catch (IllegalStateException e) {
         assertEquals("Complete with: failure", e.getMessage());
         assertSame(error, e.getCause());
      }
      assertSame(error, task.getException());
   }

   @Test
   public void callAsyncRunsOnExecutorAndReportsThrow() throws Exception {
      // A single thread runs the two callables in submission order, which fixes the order of the
      // expected entries; awaitTermination makes sure both have finished and posted before idle.
      ExecutorService background = Executors.newSingleThreadExecutor();
      listen(Tasks.callAsync(background, () -> "done" + main()));
      listen(Tasks.callAsync(background, () -> { throw new IOException("io"); }));
      background.shutdown();
      assertTrue(background.awaitTermination(5, TimeUnit.SECONDS));
      idle();
      assertEquals(List.of("success done elsewhere on main", "complete true on main",
            "failure io on main", "complete false on main"), calls);
   }

   @Test
   public void continueWithChainsValueAndPassesFailureOn() {
      // 21 is doubled to 42 by continueWith, then continueWithTask turns it into a task holding
      // "got 42".
      Task doubled = Tasks.forResult(21)
            .continueWith(TaskExecutors.mainThreadExecutor, t -> (Integer) t.getResult() * 2)
            .continueWithTask(TaskExecutors.mainThreadExecutor, t -> Tasks.forResult("got " + t.getResult()));
      listen(doubled);
      IOException error = new IOException("first");
      // The failure passes through both continuations; only doubled has listeners, so calls holds
      // just its two entries.
      Task failed = Tasks.forException(error)
            .continueWith(TaskExecutors.mainThreadExecutor, t -> t.getResult())
            .continueWithTask(TaskExecutors.mainThreadExecutor, t -> Tasks.forResult(t.getResult()));
      idle();
      assertEquals(List.of("success got 42 on main", "complete true on main"), calls);
      // The wrapper getResult threw is taken off again.
      assertSame(error, failed.getException());
   }
}
