/*
 * An empty action; calling it does nothing and returns Unit.
 */
package cn.jalvilia.component.members.view

internal val FcrMemberActionDialogMuteRemoteAudioNoop: () -> Unit = {
    // no-op
}
