package cn.jalvilia.component.more.security.config

/** 聊天权限弹窗可显示的行与标题 */
data class ChatPermissionDialogUiConfig(
    val titleResId: Int,
    val showGuestPublicPrivateRow: Boolean,
    val showHostsRow: Boolean,
)
