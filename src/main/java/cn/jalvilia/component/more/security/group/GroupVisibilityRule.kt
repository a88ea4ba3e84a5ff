package cn.jalvilia.component.more.security.group

/**
 * 分组可见性规则
 *
 * 定义分组中项如何决定分组是否可见
 */
enum class GroupVisibilityRule {
    /**
     * 任意一项可见即可显示整组
     */
    ANY_ITEM_VISIBLE,

    /**
     * 所有项都可见才显示整组
     */
    ALL_ITEMS_VISIBLE,

    /**
     * 始终可见
     */
    ALWAYS_VISIBLE,

    /**
     * 始终隐藏
     */
    ALWAYS_HIDDEN
}
