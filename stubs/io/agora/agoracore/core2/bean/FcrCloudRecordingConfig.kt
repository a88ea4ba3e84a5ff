// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// the options cloud recording is started with (the defaults).
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

class FcrCloudRecordingConfig
