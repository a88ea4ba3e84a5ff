/* Stand-in for the real-time SDK: control interface, implemented by the in-process server (io.agora.agoracore.server). */
package io.agora.agoracore.core2.control.api;

import io.agora.agoracore.core2.bean.FcrInterpreterRoomInfo;
import io.agora.agoracore.core2.bean.FcrInterpreterState;
import io.agora.agoracore.core2.bean.FcrInterpreterUserInfo;
import io.agora.agoracore.core2.bean.FcrInterpreterUsersParams;
import io.agora.agoracore.core2.bean.FcrLanguage;
import io.agora.agoracore.core2.control.observer.FcrInterpreterObserver;
import io.agora.core.common.obs.FcrCallback;
import java.util.ArrayList;
import java.util.List;

/** Simultaneous interpretation of a main room: interpreters and one room per target language. */
public interface FcrInterpreterControl {
    FcrInterpreterState getState();
    ArrayList<FcrInterpreterUserInfo> getInterpreterUserList();
    ArrayList<FcrInterpreterRoomInfo> getInterpreterRoomList();
    ArrayList<FcrLanguage> getInterpreterLanguageList();
    void setInterpreterUsers(ArrayList<FcrInterpreterUsersParams> params, FcrCallback<?> callback);
    void close(FcrCallback<?> callback);
    FcrInterpreterRoomControl createRoomControl(String roomId);

    void addObserver(FcrInterpreterObserver observer);
    void removeObserver(FcrInterpreterObserver observer);
}
