/*
 * Creates two thread pools sized from the processor count when the class loads, and runs submitted
 * tasks on the larger one.
 */
package app.net;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadPools {

    private static ThreadPoolExecutor ioPool;
    private static ThreadPoolExecutor priorityPool;
    private static int coreCount = Runtime.getRuntime().availableProcessors();
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    private static boolean initialized;
    static {
        init();
    }

    /**
     * Tasks go to priorityPool. Its queue is unbounded, so the pool runs at most coreCount*4+3
     * threads (35 on 8 cores, for example) and queues the rest.
     */
    public  static void execute(Runnable task) {
        priorityPool.execute(task);
    }

    /**
     * The initialized flag makes a second call do nothing.
     */
    private static void init() {
        if (initialized) {
            return;
        }
        ioPool = new ThreadPoolExecutor(coreCount * 4,
                coreCount * 6, 1L, keepAliveUnit,
                new LinkedBlockingQueue<Runnable>());
        priorityPool = new ThreadPoolExecutor(coreCount * 4 + 3,
                coreCount * 6 + 3, 1L, keepAliveUnit,
                new LinkedBlockingQueue<Runnable>());
        initialized = true;
    }

}
