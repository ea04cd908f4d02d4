package com.dranoren.dlt;

/**
 * An ApiCallback that turns the reply into a T and hands it on.
 *
 * @param <T> the type the reply body is parsed into
 */
public interface GenericApiCallback<T> extends ApiCallback {
    /**
     * Hands the parsed result, or null on failure, to the caller's callback. byThis is true when
     * the result was replayed from a cache rather than read from the reply.
     */
    void runCallback(T result, boolean byThis);
}
