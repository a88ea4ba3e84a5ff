/* Stand-in for the real-time SDK: control interface, implemented by the in-process server (io.agora.agoracore.server). */
package io.agora.agoracore.core2.control;

import io.agora.agoracore.core2.control.api.FcrBaseRoomControl;
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver;

/** The webinar room. */
public interface FcrInfinityRoomControl extends FcrBaseRoomControl<FcrBaseRoomObserver> {
    Announcement getAnnouncement();

    /** The welcome text that the host set when the webinar was booked. */
    class Announcement {
        private final String title;
        private final String content;

        public Announcement(String title, String content) {
            this.title = title;
            this.content = content;
        }

        public String getTitle() { return title; }
        public String getContent() { return content; }
    }
}
