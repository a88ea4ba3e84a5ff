/*
 * Stand-in for the SDK's REST callback: onSuccess with the parsed envelope when the HTTP status is
 * 2xx and the business code is 0, else onError(httpCode, code, message); onComplete after either.
 * BaseRequestManager calls it on the main thread.
 */
package io.agora.core.common.http.app;

public abstract class HttpCallback<T> {
    public abstract void onSuccess(T result);

    public void onError(int httpCode, int code, String message) {
    }

    public void onComplete() {
    }
}
