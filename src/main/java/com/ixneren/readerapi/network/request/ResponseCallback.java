/*
 * Receives an asynchronous request's parsed result together with a RequestDataException.
 */
package com.ixneren.readerapi.network.request;

public interface ResponseCallback<T> {
    void onResponse(T t, RequestDataException error);
}
