/*
 * Packages a Context into a runnable task that passes it to ContextHelper.initialize, with
 * execution and failure handling routed through LogSafeRunnableDefaults.
 */
package io.bidmachine;

import android.content.Context;

import io.bidmachine.internal.utils.LogSafeRunnable;
import io.bidmachine.internal.utils.LogSafeRunnableDefaults;

public final class ContextTask implements LogSafeRunnable {
    public final Context context;

    public ContextTask(Context context) {
        this.context = context;
    }

    @Override
    public void onRun() {
        // Initialization happens only when the task runs, on whichever thread executes it, not at
        // construction.
        ContextHelper.initialize(context);
    }

    @Override
    public void onThrows(Throwable e) throws Throwable {
        LogSafeRunnableDefaults.onThrows(this, e);
    }

    // Runs onRun() through the shared log-safe wrapper
    @Override
    public void run() {
        LogSafeRunnableDefaults.run(this);
    }
}
