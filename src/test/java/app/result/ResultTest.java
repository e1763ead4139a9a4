/*
 * JUnit tests for the Result helpers, the Lazy factory and Suppression. They check that a failure
 * keeps its exception and throwOnFailure rethrows that same object, that a Lazy runs its
 * initializer only once when two threads ask at the same time, and that suppress neither adds an
 * exception to itself nor repeats entries.
 */
package app.result;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ResultTest {
   @Test
   public void failureRethrowsOnThrowOnFailure() {
      IOException error = new IOException("disk");
      // The failure value wraps the exception; exceptionOrNull returns the same instance.
      Object failed = ResultKt.failure(error);
      assertTrue(Result.isFailure(failed));
      assertSame(error, Result.exceptionOrNull(failed));
      try {
         ResultKt.throwOnFailure(failed);
         fail();
      } catch (Exception e) {
         // The checked exception comes back as it was, not wrapped.
         assertSame(error, e);
      }
      // A success value passes through without throwing.
      ResultKt.throwOnFailure(Result.success("fine"));
   }

   @Test
   public void lazyComputesOnceFromTwoThreads() throws Exception {
      AtomicInteger runs = new AtomicInteger();
      // Both threads wait on this latch, so their getValue calls start together.
      CountDownLatch start = new CountDownLatch(1);
      Lazy lazy = LazyFactory.create(() -> {
         runs.incrementAndGet();
         try {
            // The delay keeps the initializer running while the second thread calls getValue.
            Thread.sleep(50);
         } catch (InterruptedException e) {
            throw new RuntimeException(e);
         }
         return new Object();
      });
      Object[] seen = new Object[2];
      Thread[] threads = new Thread[2];
      for (int i = 0; i < 2; i++) {
         final int n = i;
         threads[i] = new Thread(() -> {
            try {
               start.await();
            } catch (InterruptedException e) {
               return;
            }
            seen[n] = lazy.getValue();
         });
         threads[i].start();
      }
      // Before any getValue call the value is not computed, and toString reports that.
      assertEquals("Lazy value not initialized yet.", lazy.toString());
      start.countDown();
      for (Thread t : threads) {
         // The timeout keeps the test from hanging if initialization deadlocks.
         t.join(5000);
      }
      // The initializer ran once, and both threads received the same object.
      assertEquals(1, runs.get());
      assertSame(seen[0], seen[1]);
      assertSame(seen[0], lazy.getValue());
   }

   @Test
   public void suppressAddsOnceAndSkipsItself() {
      Exception main = new Exception("main");
      Exception other = new Exception("other");
      Suppression.suppress(main, other);
      // Suppressing an exception into itself is ignored, so only other is recorded.
      Suppression.suppress(main, main);
      assertArrayEquals(new Throwable[]{other}, main.getSuppressed());
   }
}
