/*
 * Subclasses put their work in execute, and run only calls it; the name is what WorkExecutor gives
 * the thread.
 */
package com.common.common.workmanager;

/** A named piece of work for WorkExecutor. */
public abstract class WorkTask implements Runnable {
    private final String name;

    public WorkTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    protected abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
