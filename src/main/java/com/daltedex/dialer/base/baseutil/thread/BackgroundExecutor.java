package com.daltedex.dialer.base.baseutil.thread;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Background work for network calls: callers subscribe on this scheduler.
 */
public class BackgroundExecutor {

    public static Scheduler io() {
        return Schedulers.io();
    }
}
