/* Stand-in for the real-time SDK: control interface, implemented by the in-process server (io.agora.agoracore.server). */
package io.agora.agoracore.core2.control.api;

import io.agora.agoracore.core2.control.observer.FcrWidgetObserver;
import io.agora.core.common.obs.FcrCallback;

/** Which room widgets are active. */
public interface FcrWidgetControl {
    boolean getActivity(String widgetId);
    void active(String widgetId, FcrCallback<?> callback);
    void inactive(String widgetId, FcrCallback<?> callback);

    void addObserver(FcrWidgetObserver observer);
    void removeObserver(FcrWidgetObserver observer);
}
