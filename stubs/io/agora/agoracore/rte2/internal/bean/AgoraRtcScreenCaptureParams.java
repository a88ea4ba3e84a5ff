// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// options for screen capture (the defaults are used).
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.internal.bean;

public class AgoraRtcScreenCaptureParams {
}
