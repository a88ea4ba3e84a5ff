// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// statistics of a local video stream (none are read).
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean;

public class AgoraRteLocalVideoStats {
}
