/* Stand-in for the real-time SDK: control interface, implemented by the in-process server (io.agora.agoracore.server). */
package io.agora.agoracore.core2.control.api;

import io.agora.agoracore.core2.bean.FcrApplicationParams;
import io.agora.agoracore.core2.bean.FcrTargetUserType;
import io.agora.agoracore.core2.control.observer.FcrApplicationObserver;
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo;
import io.agora.core.common.obs.FcrCallback;
import java.util.List;
import java.util.Map;

/** Applications (raised hands, requests to speak) keyed by application key. */
public interface FcrApplicationControl {
    List<AgoraBaseUserInfo> getApplicationUserList(String applicationKey);
    void startApplicationByRole(FcrApplicationParams params, FcrTargetUserType[] targetRoles, FcrCallback<?> callback);
    void cancelApplication(String applicationKey, Map<String, Object> payload, FcrCallback<?> callback);
    void acceptAllApplication(String applicationKey, Map<String, Object> payload, FcrCallback<?> callback);
    void rejectAllApplication(String applicationKey, Map<String, Object> payload, FcrCallback<?> callback);
    void acceptApplicationByUserId(String applicationKey, List<String> userIds, Map<String, Object> payload, FcrCallback<?> callback);
    void rejectApplicationByUserId(String applicationKey, List<String> userIds, Map<String, Object> payload, FcrCallback<?> callback);

    void addObserver(FcrApplicationObserver observer);
    void removeObserver(FcrApplicationObserver observer);
}
