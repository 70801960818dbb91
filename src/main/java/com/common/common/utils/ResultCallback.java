package com.common.common.utils;

public interface ResultCallback<T> {

    /**
     * Called with the result.
     */
    void onResult(T result);
}
