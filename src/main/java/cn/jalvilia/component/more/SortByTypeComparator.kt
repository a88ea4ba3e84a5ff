package cn.jalvilia.component.more

class SortByTypeComparator<T> : java.util.Comparator<FcrUIMoreFragment.OptionItemModel> {
    override fun compare(
        a: FcrUIMoreFragment.OptionItemModel,
        b: FcrUIMoreFragment.OptionItemModel
    ): Int {
        return compareValues(a.type.value, b.type.value)
    }

}
