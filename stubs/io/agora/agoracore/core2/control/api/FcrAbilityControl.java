/* Stand-in for the real-time SDK: control interface, implemented by the in-process server (io.agora.agoracore.server). */
package io.agora.agoracore.core2.control.api;

import io.agora.agoracore.core2.bean.FcrAbility;
import io.agora.agoracore.rte2.pub.bean.AgoraRtePlatform;

/** Which features the room and a client platform support. */
public interface FcrAbilityControl {
    boolean isAbilitySupported(FcrAbility ability);
    boolean isPlatformAbilitySupported(AgoraRtePlatform platform, FcrAbility ability);
}
