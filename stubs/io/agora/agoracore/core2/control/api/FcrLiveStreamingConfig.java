/* Stand-in for the real-time SDK: the live-streaming addresses of a room, handed out by the in-process server (io.agora.agoracore.server). */
package io.agora.agoracore.core2.control.api;

/** The room's live-streaming addresses, as the server hands them out. */
public class FcrLiveStreamingConfig {
    private final String pushStreamingUrl;
    private final String pullStreamingUrl;

    public FcrLiveStreamingConfig(String pushStreamingUrl, String pullStreamingUrl) {
        this.pushStreamingUrl = pushStreamingUrl;
        this.pullStreamingUrl = pullStreamingUrl;
    }

    public String getPullStreamingUrl() { return pullStreamingUrl; }
}
