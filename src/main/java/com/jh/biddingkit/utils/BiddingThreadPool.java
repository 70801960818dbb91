/*
 * One shared cached pool: idle threads are reused and new ones are made on demand, so a submitted
 * task never waits in a queue behind another.
 */
package com.jh.biddingkit.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The threads that the bidding work (bid notices, bill URLs) runs on, off the caller's thread. */
public class BiddingThreadPool {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void runOnThreadPool(Runnable runnable) {
        pool.execute(runnable);
    }
}
