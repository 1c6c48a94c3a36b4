/*
 * Exercises ThreadPool by queuing tasks and waiting until isIdle reports the work done, as
 * waitUntilIdle does. One test checks parallelism and the idle wake-up with four threads; the
 * other checks that a throwing task leaves a one-thread pool running.
 */
package com.taldatec.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

public class ThreadPoolTest {

  /**
   * Waits for the pool the way the repository search does.
   */
  static void waitUntilIdle(ThreadPool pool) throws InterruptedException {
    while (!pool.isIdle()) {
      synchronized (pool) {
        // Rechecks isIdle at least once a second even if no notify arrives.
        pool.wait(1000);
      }
    }
  }

  @Test
  void runsAllTasksInParallelAndThenIsIdle() throws Exception {
    ThreadPool pool = ThreadPool.create("test", 4);
    AtomicInteger done = new AtomicInteger();
    AtomicInteger running = new AtomicInteger();
    AtomicInteger mostRunning = new AtomicInteger();
    for (int i = 0; i < 40; i++) {
      pool.execute(() -> {
        mostRunning.accumulateAndGet(running.incrementAndGet(), Math::max);
        try {
          Thread.sleep(20);
        }
        catch (InterruptedException ex) {
        }
        running.decrementAndGet();
        done.incrementAndGet();
      });
    }
    // Forty 20 ms tasks on four threads take at least 10 × 20 = 200 ms, so the pool is still busy
    // here.
    assertFalse(pool.isIdle());
    long start = System.currentTimeMillis();
    waitUntilIdle(pool);
    // Relying on the 1000 ms wait timeout would push this past 900 ms, so the pool must notify its
    // monitor when it goes idle.
    assertTrue(System.currentTimeMillis() - start < 900, "woken when idle, not by the timeout");
    assertEquals(40, done.get());
    assertEquals(4, mostRunning.get());
    pool.stop();
  }

  @Test
  void aFailingTaskDoesNotStopThePool() throws Exception {
    ThreadPool pool = ThreadPool.create("test", 1);
    AtomicInteger done = new AtomicInteger();
    pool.execute(() -> {
      throw new IllegalStateException("test failure");
    });
    pool.execute(() -> done.incrementAndGet());
    waitUntilIdle(pool);
    assertEquals(1, done.get());
    pool.stop();
  }
}
