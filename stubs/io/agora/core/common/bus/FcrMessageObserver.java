/*
 * Stand-in for the SDK's message-bus observer: receives each message posted under the key it was
 * added for.
 */
package io.agora.core.common.bus;

public interface FcrMessageObserver {
    void onReceive(FcrMessage data);
}
