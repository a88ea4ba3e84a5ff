/*
 * A parameterless no-op action; invoking it has no effect at all.
 */
package cn.jalvilia.component.members.view

internal val FcrMemberActionDialogMakeHostLambda: () -> Unit = {
    // no-op
}
