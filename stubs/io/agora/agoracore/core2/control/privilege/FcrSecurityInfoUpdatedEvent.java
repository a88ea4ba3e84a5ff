// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a security setting changed, by whom and with what cause.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.control.privilege;

import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo;
import java.util.Map;

public class FcrSecurityInfoUpdatedEvent {
    private final FcrSecurityInfo securityInfo;
    private final AgoraBaseUserInfo operatorUser;
    private final Map<String, Object> cause;

    public FcrSecurityInfoUpdatedEvent(FcrSecurityInfo securityInfo, AgoraBaseUserInfo operatorUser, Map<String, Object> cause) {
        this.securityInfo = securityInfo;
        this.operatorUser = operatorUser;
        this.cause = cause;
    }

    public FcrSecurityInfo getSecurityInfo() {
        return securityInfo;
    }

    public AgoraBaseUserInfo getOperatorUser() {
        return operatorUser;
    }

    public Map<String, Object> getCause() {
        return cause;
    }
}
