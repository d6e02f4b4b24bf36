package com.lorvatec.monitor.d;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the agent's work in order on one background thread, so the app's main thread never waits
 * for the database.
 */
public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "lorvatec-monitor");
            t.setDaemon(true);
            return t;
        }
    });
    /** Tasks queued through schedule(task, true) that have not started yet. */
    private final Set<Runnable> waiting = Collections.synchronizedSet(new HashSet<Runnable>());

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /** Queues the task. */
    public TaskExecutor execute(Runnable task) {
        executor.execute(task);
        return this;
    }

    /**
     * Queues the task. When unique, it is not queued again while an earlier unique copy still
     * waits to run.
     */
    public TaskExecutor schedule(final Runnable task, boolean unique) {
        if (!unique) {
            return execute(task);
        }
        if (!waiting.add(task)) {
            return this;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                waiting.remove(task);
                task.run();
            }
        });
        return this;
    }
}
