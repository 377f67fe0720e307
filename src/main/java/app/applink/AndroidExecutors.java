/*
 * Builds a thread pool for the package's asynchronous work, sized from the device's core count.
 */
package app.applink;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pools for Android, where the number of threads follows the number of cores.
 */
final class AndroidExecutors {
    private AndroidExecutors() {
    }

    /** A pool whose idle threads, core ones included, end after one second. */
    static ExecutorService newCachedThreadPool() {
        int cores = Runtime.getRuntime().availableProcessors();
        // With 4 cores this gives 5 core threads and a maximum of 9. The unbounded queue always
        // accepts new tasks, so tasks beyond the core threads wait in it.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(cores + 1, cores * 2 + 1,
                1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets even the core threads end after one idle second, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
