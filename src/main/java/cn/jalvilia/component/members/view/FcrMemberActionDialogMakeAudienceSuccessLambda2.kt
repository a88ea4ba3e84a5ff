/*
 * A parameterless no-op action; invoking it has no effect at all.
 */
package cn.jalvilia.component.members.view

internal val FcrMemberActionDialogMakeAudienceSuccessLambda2: () -> Unit = {
    // no-op
}
