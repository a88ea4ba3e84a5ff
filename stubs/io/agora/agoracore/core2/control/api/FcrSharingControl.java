/* Stand-in for the real-time SDK: control interface, implemented by the in-process server (io.agora.agoracore.server). */
package io.agora.agoracore.core2.control.api;

import io.agora.agoracore.core2.bean.FcrFreezeScreenAnnotationState;
import io.agora.agoracore.core2.bean.FcrFreezeScreenCreateConfig;
import io.agora.agoracore.core2.bean.FcrScreenSharingState;
import io.agora.agoracore.core2.control.FcrSharingObserver;
import io.agora.agoracore.core2.control.board.FcrAnnotationControl;
import io.agora.agoracore.core2.control.board.FcrFreezeScreenAnnotationControl;
import io.agora.agoracore.core2.control.board.FcrWhiteboardControl;
import io.agora.core.common.obs.FcrCallback;

/** Screen sharing, the whiteboard and the annotation layers of one room. */
public interface FcrSharingControl {
    FcrWhiteboardControl getBoardControl();
    FcrAnnotationControl getAnnotationControl();
    FcrFreezeScreenAnnotationControl getFreezeScreenAnnotationControl();
    FcrScreenSharingState getScreenSharingState();
    FcrFreezeScreenAnnotationState getFreezeScreenAnnotationState();

    void startWhiteboard(FcrCallback<?> callback);
    void startFreezeScreenAnnotation(FcrFreezeScreenCreateConfig config, FcrCallback<?> callback);
    /** Stops whatever is being shared: screen, whiteboard or frozen-screen annotation. */
    void stop(FcrCallback<?> callback);

    void addObserver(FcrSharingObserver observer);
    void removeObserver(FcrSharingObserver observer);
}
