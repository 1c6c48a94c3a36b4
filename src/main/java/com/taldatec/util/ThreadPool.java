package com.taldatec.util;

import java.util.Vector;

/**
 * A fixed number of worker threads that run queued tasks in the order they were queued. The pool
 * notifies all threads waiting on it whenever it becomes idle.
 */
public class ThreadPool
{
  private Vector tasks = new Vector();
  private int running = 0;
  private boolean stopped = false;

  private ThreadPool()
  {
  }

  /**
   * Creates a pool and starts its worker threads (daemon threads named name-1, name-2, ...).
   * @param name
   *    the name of the pool.
   * @param threads
   *    the number of worker threads.
   * @return the new pool.
   */
  public static ThreadPool create(String name, int threads)
  {
    ThreadPool pool = new ThreadPool();
    for (int i=0; i<threads; i++) {
      Thread worker = new Thread(pool.new Worker(), name + "-" + (i+1));
      worker.setDaemon(true);
      worker.start();
    }
    return pool;
  }

  public synchronized void execute(Runnable task)
  {
    tasks.add(task);
    notifyAll();
  }

  /**
   * Returns <code>true</code> if no task is queued or running.
   */
  public synchronized boolean isIdle()
  {
    return tasks.isEmpty() && (running == 0);
  }

  /**
   * Stops the worker threads once their current task has finished. Queued tasks are dropped.
   */
  public synchronized void stop()
  {
    stopped = true;
    tasks.clear();
    notifyAll();
  }

  private synchronized Runnable nextTask() throws InterruptedException
  {
    while (tasks.isEmpty() && !stopped) {
      wait();
    }
    if (stopped) {
      return null;
    }
    running++;
    return (Runnable)tasks.remove(0);
  }

  private synchronized void taskDone()
  {
    running--;
    if (isIdle()) {
      notifyAll();
    }
  }

  class Worker implements Runnable
  {
    public void run()
    {
      try {
        Runnable task;
        while ((task = nextTask()) != null) {
          try {
            task.run();
          }
          catch (RuntimeException ex) {
            ex.printStackTrace();
          }
          finally {
            taskDone();
          }
        }
      }
      catch (InterruptedException ex) {
        // the worker ends
      }
    }
  }
}
