/*
 * Holds a name-based FcrAvatarView and an image view from an inflated layout, and shows only one
 * of them at a time. setAvatar loads an image URL with Glide into the image view, setName shows
 * the name view instead, and the remaining methods pass shape and text settings on to the matching
 * child.
 */
package cn.jalvilia.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import cn.jalvilia.ui.databinding.FcrUserAvatarComponentBinding
import cn.jalvilia.utils.hide
import cn.jalvilia.utils.show
import com.google.android.material.shape.ShapeAppearanceModel

class FcrUserAvatarContainer : FrameLayout {

    private val binding: FcrUserAvatarComponentBinding

    constructor(context: Context) : super(context) {
        // Each constructor inflates the same binding and attaches it to this layout, so the child
        // views exist in every construction path.
        binding = FcrUserAvatarComponentBinding.inflate(LayoutInflater.from(context), this)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding = FcrUserAvatarComponentBinding.inflate(LayoutInflater.from(context), this)
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    ) {
        binding = FcrUserAvatarComponentBinding.inflate(LayoutInflater.from(context), this)
    }

    fun setAvatar(imageUrl: String?) {
        // Only an empty string switches back to the name view. A null URL goes on to the loading
        // branch.
        if (imageUrl?.isEmpty() == true) {
            binding.fcrAvatar.show()
            binding.fcrAvatarUrl.hide()
            return
        }
        binding.fcrAvatar.hide()
        binding.fcrAvatarUrl.show()
        Glide.with(context)
            .load(imageUrl)
            .into(binding.fcrAvatarUrl)
    }

    fun setAvatarShape(style: Int) {
        // The style resource is wrapped into a themed context and used as the default style for
        // the builder, so the shape comes from that style.
        val ctx = ContextThemeWrapper(context, style)
        val shapeModel = ShapeAppearanceModel
            .builder(ctx, 0, style)
            .build()
        // Only the image view takes this shape. The name view keeps the shape set through
        // setParams.
        binding.fcrAvatarUrl.shapeAppearanceModel = shapeModel
    }

    fun setName(name: String) {
        binding.fcrAvatar.show()
        binding.fcrAvatarUrl.hide()
        // An empty name is ignored by FcrAvatarView.setName, but the name view is still shown.
        binding.fcrAvatar.setName(name)
    }

    /**
     * Unlike FcrAvatarView.setParams, textSize has no default here and must always be passed.
     */
    fun setParams(
        cornerRadius: Float = 0f,
        shape: Int = FcrAvatarView.RECT,
        textSize: Float,
        color: Int = Color.WHITE,
        textStyle: Int = Typeface.NORMAL
    ) {
        binding.fcrAvatar.setParams(cornerRadius, shape, textSize, color, textStyle)
    }
}
