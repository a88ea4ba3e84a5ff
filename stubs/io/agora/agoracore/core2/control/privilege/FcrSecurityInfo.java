// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// whether a security setting is on, and the setting itself.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.control.privilege;

public class FcrSecurityInfo {
    private final boolean enable;
    private final FcrSecurity info;

    public FcrSecurityInfo(boolean enable, FcrSecurity info) {
        this.enable = enable;
        this.info = info;
    }

    public boolean getEnable() {
        return enable;
    }

    public FcrSecurity getInfo() {
        return info;
    }
}
