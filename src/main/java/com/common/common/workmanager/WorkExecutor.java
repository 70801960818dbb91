/*
 * Hands each WorkTask to a cached thread pool, which reuses idle threads and makes new ones when
 * none is free.
 */
package com.common.common.workmanager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs WorkTasks off the main thread, each on a thread named after the task. */
public class WorkExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void submit(WorkTask task) {
        executor.execute(() -> {
            // Set before run, so the thread shows the task's name while it works; a reused thread
            // is renamed for each task.
            Thread.currentThread().setName(task.getName());
            task.run();
        });
    }
}
