// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// one security setting: its action, the roles it applies to and its payload.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.control.privilege;

import io.agora.agoracore.rte2.pub.bean.AgoraRteRole;
import java.util.List;
import java.util.Map;

public class FcrSecurity {
    private final FcrSecurityAction action;
    private final List<AgoraRteRole> targetRoles;
    private final Map<String, Object> payload;

    public FcrSecurity(FcrSecurityAction action, List<AgoraRteRole> targetRoles, Map<String, Object> payload) {
        this.action = action;
        this.targetRoles = targetRoles;
        this.payload = payload;
    }

    public FcrSecurityAction getAction() {
        return action;
    }

    public List<AgoraRteRole> getTargetRoles() {
        return targetRoles;
    }

    public Map<String, Object> getPayload() {
        return payload;
    }
}
