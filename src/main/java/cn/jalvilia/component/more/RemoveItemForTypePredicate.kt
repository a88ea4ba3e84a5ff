package cn.jalvilia.component.more

class RemoveItemForTypePredicate(
    private val type: FcrUIMoreFragment.OptionItemType
) : (FcrUIMoreFragment.OptionItemModel) -> Boolean {
    override fun invoke(it: FcrUIMoreFragment.OptionItemModel): Boolean {
        return it.type == type
    }

}
