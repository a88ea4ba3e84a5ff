package cn.jalvilia.component.more

class RemoveWidgetItemPredicate(
    private val widgetId: String
) : (FcrUIMoreFragment.OptionItemModel) -> Boolean {
    override fun invoke(it: FcrUIMoreFragment.OptionItemModel): Boolean {
        return it.type == FcrUIMoreFragment.OptionItemType.WIDGET_DYNAMIC
                && it.widgetId == widgetId
    }

}
