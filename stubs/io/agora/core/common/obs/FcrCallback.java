/*
 * Stand-in for the real-time SDK's result callback: an asynchronous call reports its result through
 * onSuccess, or its failure through onFailure. Callers override onFailure with either the
 * AgoraRteError or the FcrError parameter; a failure reported as AgoraRteError reaches an
 * FcrError override too.
 */
package io.agora.core.common.obs;

import io.agora.core.common.error.AgoraRteError;

public interface FcrCallback<T> {
    void onSuccess(T res);

    default void onFailure(AgoraRteError error) {
        onFailure((FcrError) error);
    }

    default void onFailure(FcrError error) {
    }
}
