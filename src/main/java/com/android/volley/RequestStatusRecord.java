/*
 * RequestQueue calls record after each request finishes. Only the latest outcome is kept, in one
 * volatile reference, so concurrent requests overwrite each other and the last writer wins.
 */
package com.android.volley;

/** Remembers how the latest finished request went, for the stats that report the network state. */
public class RequestStatusRecord {
    public static class RecentStatus {
        private final boolean requestSuccess;
        private final String bizName;

        RecentStatus(boolean requestSuccess, String bizName) {
            this.requestSuccess = requestSuccess;
            this.bizName = bizName;
        }

        public boolean getRequestSuccess() {
            return requestSuccess;
        }

        public String getBizName() {
            return bizName;
        }
    }

    /**
     * Null until the first request finishes, so getRecent callers must handle null.
     */
    private static volatile RecentStatus recent;

    static void record(Request<?> request, boolean success) {
        recent = new RecentStatus(success, request.getBizName());
    }

    public static RecentStatus getRecent() {
        return recent;
    }
}
