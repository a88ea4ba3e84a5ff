/* Stand-in for the real-time SDK: observer interface; the in-process server (io.agora.agoracore.server) calls it on the main thread. */
package io.agora.agoracore.core2.control;

import io.agora.agoracore.core2.bean.FcrScreenSharingState;
import io.agora.agoracore.core2.control.board.bean.FcrBoardInactiveReason;
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo;
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo;

public interface FcrSharingObserver {
    default void onScreenSharingUpdated(AgoraRteStreamInfo stream, FcrScreenSharingState state, AgoraBaseUserInfo operatorUser) {}
    default void onWhiteboardStarted(String ownerId, AgoraBaseUserInfo operatorUser) {}
    default void onWhiteboardEnded(FcrBoardInactiveReason reason, AgoraBaseUserInfo operatorUser) {}
    default void onFreezeScreenAnnotationStarted(String ownerId, AgoraBaseUserInfo operatorUser) {}
    default void onFreezeScreenAnnotationEnded(FcrBoardInactiveReason reason, AgoraBaseUserInfo operatorUser) {}
}
