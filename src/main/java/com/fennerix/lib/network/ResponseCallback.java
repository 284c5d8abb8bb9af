/*
 * Declares a generic callback that receives either a typed result or an error message.
 */
package com.fennerix.lib.network;

public interface ResponseCallback<T> {
    void onFailure(String message);

    void onSuccess(T response);
}
