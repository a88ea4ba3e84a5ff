// Stand-in for the real-time SDK callback of the same name (the SDK is not available here):
// reports the progress of a long task, then its result or its error.
// Written from how the library calls it.
package io.agora.agoracore.core2.utils;

import io.agora.core.common.error.AgoraRteError;

public interface FcrProgressCallback<T> {
    void onProgress(int progress);

    void onSuccess(T res);

    void onFailure(AgoraRteError error);
}
