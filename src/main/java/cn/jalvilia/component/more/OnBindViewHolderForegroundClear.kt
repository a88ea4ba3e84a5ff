package cn.jalvilia.component.more

internal class OnBindViewHolderForegroundClear(
    private val holder: FcrUIMoreFragment.OptionItemViewHolder
) : () -> Unit {
    override fun invoke() {
        holder.binding.ivMoreOptionForeground.run {
            setImageBitmap(null)
        }
    }

}
