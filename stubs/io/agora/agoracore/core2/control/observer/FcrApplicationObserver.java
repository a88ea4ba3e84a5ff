/* Stand-in for the real-time SDK: observer interface; the in-process server (io.agora.agoracore.server) calls it on the main thread. */
package io.agora.agoracore.core2.control.observer;

import io.agora.agoracore.core2.bean.FcrApplication;
import io.agora.agoracore.core2.bean.FcrApplicationCancelledReason;
import io.agora.agoracore.core2.bean.FcrApplicationResponse;
import java.util.List;

public interface FcrApplicationObserver {
    default void onApplicationReceived(String roomId, FcrApplication application) {}
    default void onApplicationAccepted(String roomId, FcrApplicationResponse response) {}
    default void onApplicationRejected(String roomId, FcrApplicationResponse response) {}
    default void onApplicationCancelled(String roomId, FcrApplicationResponse response, FcrApplicationCancelledReason reason) {}
    default void onApplicationUserListAdded(String roomId, String applicationKey, List<String> userIds) {}
    default void onApplicationUserListRemoved(String roomId, String applicationKey, List<String> userIds) {}
}
