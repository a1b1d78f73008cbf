package com.games.gp.sdks.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one pool that all of the SDK's network work runs on.
 */
public class ThreadPool {
    /**
     * Cached pool: idle threads are reused and new ones are created without an upper bound.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static ExecutorService getThreadPool() {
        return pool;
    }
}
