/*
 * Passed to RequestQueue.setThreadPriority to move new pool threads above the background priority
 * they start with.
 */
package com.android.volley;

import android.os.Process;

/** Priority of a queue's threads (android.os.Process values). */
public enum ThreadPriorityEnum {
    SLIGHT_HIGH(Process.THREAD_PRIORITY_MORE_FAVORABLE);

    final int value;

    ThreadPriorityEnum(int value) {
        this.value = value;
    }
}
