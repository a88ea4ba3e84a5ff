// Stand-in for the real-time SDK callback of the same name (the SDK is not available here):
// reports the progress of a long task, then its result or its error (an SDK error, or a reason
// and a code).
// Written from how the library calls it.
package io.agora.agoracore.core2.utils;

import io.agora.core.common.error.AgoraRteError;

public interface FcrProgressCallback<T> {
    default void onProgress(int progress) {}

    void onSuccess(T res);

    default void onFailure(AgoraRteError error) {}

    default void onFailure(String errorReason, int errorCode) {}
}
