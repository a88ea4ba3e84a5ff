/*
 * An empty action: invoking it has no effect and returns Unit.
 */
package cn.jalvilia.component.members.view

private object FcrNoOpAction : () -> Unit {
    override fun invoke() {
    }
}
