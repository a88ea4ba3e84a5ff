/*
 * Adapter that shows toolbox items in a RecyclerView and picks a close layout or an option layout
 * from each item's tool type. The orientation and click listener are stored on the adapter and
 * passed to each holder when it binds, so changing them affects only rows bound afterwards. Option
 * rows choose between a plain icon and a tinted icon and set their spacing by orientation. The
 * close row switches between its vertical and horizontal child views. When the list holds a single
 * item, option rows ignore clicks and never show as selected.
 */
package cn.jalvilia.video.window.mark.toolbox

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMarkBoardCanvasCloseItemBinding
import cn.jalvilia.ui.databinding.FcrMarkBoardCanvasOptionItemBinding
import cn.jalvilia.utils.gone
import cn.jalvilia.utils.show

import java.util.ArrayList

class FcrMarkBoardCanvasOptionAdapter(
    val dataList: ArrayList<MarkBoardToolItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * 0 means horizontal. Option rows treat every other value as vertical, while the close row
     * checks for exactly 1.
     */
    private var orientation: Int = 0

    interface MarkBoardCanvasToolItemClickListener {
        fun onItemClick(data: MarkBoardToolItem)
    }

    /**
     * Holders capture this value at bind time, so a listener set later reaches only rows that are
     * bound after it is set.
     */
    var listener: MarkBoardCanvasToolItemClickListener? = null

    fun setItemClickListener(listener: MarkBoardCanvasToolItemClickListener) {
        this.listener = listener
    }

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = dataList[position]
        when (holder) {
            is FcrMarkBoardCanvasOptionViewHolder -> {
                holder.bindData(data, position, orientation, listener)
            }

            is FcrMarkBoardCanvasCloseViewHolder -> {
                holder.bindData(data, position, orientation, listener)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // getItemViewType only returns TYPE_OPTION or TYPE_CLOSE, so the else branch just falls
        // back to the option layout.
        return when (viewType) {
            TYPE_CLOSE -> {
                FcrMarkBoardCanvasCloseViewHolder(
                    FcrMarkBoardCanvasCloseItemBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                )
            }

            TYPE_OPTION -> {
                FcrMarkBoardCanvasOptionViewHolder(
                    FcrMarkBoardCanvasOptionItemBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                )
            }

            else -> {
                FcrMarkBoardCanvasOptionViewHolder(
                    FcrMarkBoardCanvasOptionItemBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                )
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = dataList[position]
        // Only the CLOSE tool type gets the close layout; every other tool type uses the option
        // layout.
        return when (item.toolType) {
            FcrMarkBoardToolType.CLOSE -> {
                TYPE_CLOSE
            }

            else -> {
                TYPE_OPTION
            }
        }
    }

    override fun getItemCount() = dataList.size

    inner class FcrMarkBoardCanvasOptionViewHolder(
        val binding: FcrMarkBoardCanvasOptionItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bindData(
            data: MarkBoardToolItem,
            position: Int,
            orientation: Int,
            listener: MarkBoardCanvasToolItemClickListener?
        ) {
            // Both image views get the same icon, and the needTint branch below decides which one
            // is visible.
            binding.ivIcon.setImageResource(data.iconResId)
            binding.ivTintIcon.setImageResource(data.iconResId)
            binding.root.isEnabled = data.isEnable

            if (data.needTint) {
                binding.ivTintIcon.apply {
                    // With no tintColor, a disabled item first gets icontext1 and then icontext3,
                    // so it ends up icontext3. A non-null tintColor is applied whether or not the
                    // item is enabled.
                    if (data.tintColor == null) {
                        imageTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(
                                context,
                                R.color.fcr_ui_scene_icontext1
                            )
                        )
                        if (!data.isEnable) {
                            imageTintList = ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    context,
                                    R.color.fcr_ui_scene_icontext3
                                )
                            )
                        }
                    } else {
                        imageTintList = ColorStateList.valueOf(data.tintColor!!)
                    }
                }
                binding.ivIcon.gone()
                binding.ivTintIcon.show()
            } else {
                binding.ivIcon.show()
                binding.ivTintIcon.gone()
            }

            binding.root.setOnClickListener {
                // Clicks are dropped while the list has exactly one item, even when a listener is
                // set.
                if (!isScaled() && listener != null) {
                    listener.onItemClick(data)
                }
            }
            // The same single-item rule clears the selected state, so a lone item never appears
            // selected.
            binding.root.isSelected = if (isScaled()) {
                false
            } else {
                data.isSelected
            }
            // Spacing goes after each item along the list direction, using the end margin when
            // horizontal and the bottom margin otherwise. The unused margin is reset to 0 because
            // a recycled row may still carry the margin from the other orientation.
            val layoutParams = binding.root.layoutParams as ViewGroup.MarginLayoutParams
            // 0: horizontal
            if (orientation == 0) {
                layoutParams.marginEnd =
                    binding.root.context.resources.getDimensionPixelSize(R.dimen.dp_8)
                layoutParams.bottomMargin = 0
            } else {
                layoutParams.bottomMargin =
                    binding.root.context.resources.getDimensionPixelSize(R.dimen.dp_8)
                layoutParams.marginEnd = 0
            }
            // Setting the params again makes the changed margins take effect.
            binding.root.layoutParams = layoutParams
        }
    }

    /**
     * True only when the list holds exactly one item; an empty list gives false.
     */
    private fun isScaled() = dataList.size.let { it == 1 }

    inner class FcrMarkBoardCanvasCloseViewHolder(
        val binding: FcrMarkBoardCanvasCloseItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bindData(
            data: MarkBoardToolItem,
            position: Int,
            orientation: Int,
            listener: MarkBoardCanvasToolItemClickListener?
        ) {
            // The value is copied straight onto the root, where 0 is horizontal and 1 is vertical.
            binding.root.orientation = orientation
            // 1: vertical
            if (orientation == 1) {
                binding.vertical.show()
                binding.horizontal.gone()
                binding.root.gravity = Gravity.CENTER_HORIZONTAL
            } else {
                binding.vertical.gone()
                binding.horizontal.show()
                binding.root.gravity = Gravity.CENTER_VERTICAL
            }

            // The close icon is always tinted icontext1 and ignores the item's tint fields and its
            // enabled state.
            binding.ivIcon.apply {
                imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.fcr_ui_scene_icontext1
                    )
                )
            }

            binding.ivIcon.setImageResource(data.iconResId)

            // Unlike option rows, the close row delivers clicks even when the list holds a single
            // item.
            binding.root.setOnClickListener {
                listener?.onItemClick(data)
            }
        }
    }

    /**
     * These are the view type ids that getItemViewType returns and onCreateViewHolder matches.
     */
    companion object {
        private const val TYPE_OPTION = 0
        private const val TYPE_CLOSE = 1
    }
}
