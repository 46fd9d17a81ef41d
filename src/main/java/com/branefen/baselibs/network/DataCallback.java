/*
 * Receives exactly one outcome per request: either the parsed result or an error string.
 */
package com.branefen.baselibs.network;

/**
 * Result of a request, delivered on the main thread.
 */
public interface DataCallback<T> {

    void callbackSuccess(T t);

    void callbackError(String error);
}
