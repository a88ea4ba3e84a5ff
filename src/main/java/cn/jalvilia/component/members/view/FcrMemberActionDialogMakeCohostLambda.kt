/*
 * An empty action; calling it does nothing and returns Unit.
 */
package cn.jalvilia.component.members.view

internal val FcrMemberActionDialogMakeCohostLambda: () -> Unit = {
    // no-op
}
