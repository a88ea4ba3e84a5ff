/*
 * Stateless singleton action whose invocation deliberately has no effect.
 */
package cn.jalvilia.component.members.presenter

/**
 * 用户信息更新之后
 */
private object FcrMembersSettingActionPresenterUserInfoUpdatedAction: () -> Unit {

    override fun invoke() {
        // do nothing
    }

}
