package com.tornefen.util;

/**
 * Receives the result of an asynchronous job, with whether it succeeded.
 */
public interface ResultListener<T> {

    void onResult(T result, boolean success);
}
