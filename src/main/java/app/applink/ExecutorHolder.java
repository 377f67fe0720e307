/*
 * Provides two process-wide executors that a static singleton creates once. The first is a cached
 * thread pool, taken from Executors or from AndroidExecutors depending on whether the
 * java.runtime.name property mentions android. The second is an inline executor that runs a task
 * on the calling thread while that thread's depth of nested inline executions is at most 15.
 * Deeper tasks go to the shared pool, so chains of tasks that call execute again from inside a
 * task nest at most 15 deep on one thread.
 */
package app.applink;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the default {@link ExecutorService} used by an application. This ensures that only one
 * default executor is created.
 *
 */
final class ExecutorHolder {
  private static final ExecutorHolder INSTANCE = new ExecutorHolder();

  private final ExecutorService executor;
  private final Executor inlineExecutor;

  private ExecutorHolder() {
      executor = !isAndroid()
              ? Executors.newCachedThreadPool()
              : AndroidExecutors.newCachedThreadPool();
      inlineExecutor = new BoundedExecutor();
  }

  private static boolean isAndroid() {
    // A missing property counts as not Android, so the plain Executors pool is used.
    String runtime = System.getProperty("java.runtime.name");
    if (runtime == null) {
      return false;
    }
    return runtime.toLowerCase(Locale.US).contains("android");
  }

  public static ExecutorService getExecutor() {
    return INSTANCE.executor;
  }

  static Executor getInlineExecutor() {
    return INSTANCE.inlineExecutor;
  }
  private static class BoundedExecutor implements Executor {
    /**
     * Per-thread count of execute calls currently on the stack; no entry means zero.
     */
    private ThreadLocal<Integer> depth = new ThreadLocal<>();

    private int decrementDepth() {
      Integer boxed = depth.get();
      int val = boxed == null ? 0 : boxed;
      --val;
      // Removing the entry when the count returns to zero leaves no value stored for the thread.
      if (val == 0) {
        depth.remove();
      } else {
        depth.set(val);
      }
      return val;
    }

    private int incrementDepth() {
      Integer boxed = depth.get();
      int val = boxed == null ? 0 : boxed;
      ++val;
      depth.set(val);
      return val;
    }

    @Override
    public void execute(Runnable command) {
      int myDepth = incrementDepth();
      try {
        // For example, the 16th nested call sees depth 16 and is queued on the pool; the finally
        // still decrements, so the count recovers even if the command throws.
        if (myDepth <= 15) {
          command.run();
        } else {
          ExecutorHolder.getExecutor().execute(command);
        }
      } finally {
        decrementDepth();
      }
    }
  }
}
