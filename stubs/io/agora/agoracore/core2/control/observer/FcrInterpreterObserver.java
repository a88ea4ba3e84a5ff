/* Stand-in for the real-time SDK: observer interface; the in-process server (io.agora.agoracore.server) calls it on the main thread. */
package io.agora.agoracore.core2.control.observer;

import io.agora.agoracore.core2.bean.FcrInterpreterRoomInfo;
import io.agora.agoracore.core2.bean.FcrInterpreterState;
import io.agora.agoracore.core2.bean.FcrInterpreterUserInfo;
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo;
import java.util.ArrayList;

public interface FcrInterpreterObserver {
    default void onInterpreterStateUpdated(String roomId, FcrInterpreterState state, AgoraBaseUserInfo operatorUser) {}
    default void onInterpreterUsersUpdated(String roomId, ArrayList<FcrInterpreterUserInfo> users, AgoraBaseUserInfo operatorUser) {}
    default void onInterpreterRoomListUpdated(String roomId, ArrayList<FcrInterpreterRoomInfo> rooms, AgoraBaseUserInfo operatorUser) {}
}
