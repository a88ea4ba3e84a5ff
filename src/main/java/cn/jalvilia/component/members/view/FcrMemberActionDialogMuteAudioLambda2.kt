/*
 * An empty action; calling it does nothing and returns Unit.
 */
package cn.jalvilia.component.members.view

internal val FcrMemberActionDialogMuteAudioLambda2: () -> Unit = {
    // no-op
}
