package cn.jalvilia.component.more

class ClickOptionHandler(
    private val fragment: FcrUIMoreFragment
) : (FcrUIMoreFragment.OptionItemModel) -> Unit {
    override fun invoke(index: FcrUIMoreFragment.OptionItemModel) {
        fragment.onClickOption(index)
    }

}
