package cn.jalvilia.component.members.viewmodel

/**
 * MemberListUiState - 成员列表 UI 状态
 *
 * 用于表示成员列表的加载状态
 */
sealed class MemberListUiState {
    /**
     * 加载中
     */
    object Loading : MemberListUiState()

    /**
     * 加载成功
     */
    object Success : MemberListUiState()

    /**
     * 加载失败
     */
    data class Error(val message: String) : MemberListUiState()
}
