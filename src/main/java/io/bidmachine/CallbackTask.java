/*
 * Wraps the delivery of one fixed int argument to a ContextHelper.Observer.Callback as a runnable
 * task whose execution and failures go through the shared LogSafeRunnableDefaults helpers.
 */
package io.bidmachine;

import io.bidmachine.internal.utils.LogSafeRunnable;
import io.bidmachine.internal.utils.LogSafeRunnableDefaults;

public final class CallbackTask implements LogSafeRunnable {
    public final int argument;
    public final ContextHelper.Observer.Callback callback;

    public CallbackTask(ContextHelper.Observer.Callback callback, int argument) {
        this.callback = callback;
        this.argument = argument;
    }

    @Override
    public void onRun() {
        // Delivery goes through the static deliver helper rather than calling the callback
        // directly.
        ContextHelper.Observer.Callback.deliver(callback, argument);
    }

    @Override
    public void onThrows(Throwable e) throws Throwable {
        // Failures go to the shared default handler, which may rethrow as the signature permits.
        LogSafeRunnableDefaults.onThrows(this, e);
    }

    // Runs onRun() through the shared log-safe wrapper
    @Override
    public void run() {
        LogSafeRunnableDefaults.run(this);
    }
}
