/*
 * Fits a screen-share video into its TextureView. The view is first reset to fill its parent at
 * scale 1, then, in portrait while sharing, sized to the video and scaled down to fit. View tags
 * hold the shared state: a flag saying the view is already scaled to the video, and the view size
 * recorded after the reset. Both steps run in posted callbacks, so the sizes they read come from a
 * finished layout pass.
 */
package cn.jalvilia.video.window.render

import android.view.Gravity
import android.view.TextureView
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.video.window.model.FcrUIVideoWindowData

object FcrUIWindowShareVideoRenderUseCase {

    private const val TAG = "ShareVideo"

    fun updateTextViewSize(
        textureView: TextureView,
        window: FcrUIVideoWindowData,
        isOrientation: Boolean
    ) {
        // Clearing the flag forces resetTextViewSize to restore full size when sharing stops or
        // the orientation changes. Otherwise a scaled view keeps its scale.
        if (!window.isSharing || isOrientation) {
            textureView.setTag(R.id.fcr_sharing_texture_view_scale_tag, false)
        }
        // The resize runs only after any reset has finished, and only in portrait while sharing.
        resetTextViewSize(textureView, isOrientation) {
            if (FcrDeviceUtils.isPortrait(textureView.context)
                && window.isSharing
            ) {
                setShareTextureViewSize(textureView, window.width, window.height)
            }
        }
    }

    /**
     * 将 TextureView 恢复为铺满父布局且不缩放，布局后记录其原始宽高。
     * - [textureView] TextureView 视图
     * - [isOrientation] 是否为屏幕方向切换
     * - [postListener] 完成后的回调
     */
    private fun resetTextViewSize(
        textureView: TextureView,
        isOrientation: Boolean,
        postListener: (() -> Unit)? = null
    ) {
        // This runs posted, after layout, so width and height are the full-parent size that gets
        // recorded as the origin.
        fun reset() {
            textureView.setTag(R.id.fcr_sharing_texture_view_scale_tag, false)
            // 因为可能一直走到这里，在原始宽高采用 TextureView 的宽高
            textureView.setTag(R.id.fcr_sharing_texture_view_origin_width, textureView.width)
            textureView.setTag(R.id.fcr_sharing_texture_view_origin_height, textureView.height)
            postListener?.invoke()
            LogX.i(TAG, "reset textview size w:${textureView.width} h:${textureView.height}")
        }
        val isScreenScale =
            textureView.getTag(R.id.fcr_sharing_texture_view_scale_tag) as? Boolean ?: false
        // The view is already scaled to the video, so the listener runs at once without undoing
        // the scale.
        if (isScreenScale) {
            // 已经是原始宽高视频的比例
            postListener?.invoke()
            return
        }
        // The view already fills its parent at scale 1, so there is nothing to reset. An
        // orientation change always resets, because the parent size changes.
        if (!isOrientation) {
            if (textureView.scaleX == 1f
                && textureView.scaleY == 1f
                && textureView.layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT
                && textureView.layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT
            ) {
                postListener?.invoke()
                return
            }
        }
        // If the params are not FrameLayout ones, the casts yield null and only the scale is
        // reset.
        val layoutParams = textureView.layoutParams as? FrameLayout.LayoutParams
        layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.gravity = Gravity.CENTER
        textureView.layoutParams = layoutParams
        textureView.scaleX = 1f
        textureView.scaleY = 1f
        textureView.post {
            reset()
        }
    }

    /**
     * 按视频尺寸设置 TextureView 的大小并居中，再按父布局缩放使画面完整可见
     * - [textureView] TextureView 视图
     * - [width] 屏幕分享视频宽
     * - [height] 屏幕分享视频高
     */
    private fun setShareTextureViewSize(textureView: TextureView, width: Int, height: Int) {
        // A zero video side would divide by zero in the scale below, so nothing changes.
        if (width == 0 || height == 0) {
            return
        }
        // The resize is skipped if either side already matches the video size.
        if (textureView.width != width && textureView.height != height) {
            textureView.post {
                val textureViewW =
                    textureView.getTag(R.id.fcr_sharing_texture_view_origin_width) as? Int
                val textureViewH =
                    textureView.getTag(R.id.fcr_sharing_texture_view_origin_height) as? Int
                // If the origin tags are missing or zero, the view's current size stands in for
                // them.
                val (textureViewW1, textureViewH1) = if (textureViewW == null
                    || textureViewH == null
                    || textureViewW == 0
                    || textureViewH == 0
                ) {
                    val textureViewW = textureView.width
                    val textureViewH = textureView.height
                    textureViewW to textureViewH
                } else {
                    textureViewW to textureViewH
                }
                // A zero size means the view has not been laid out yet, so it is left unchanged.
                if (textureViewW1 > 0 && textureViewH1 > 0) {
                    LogX.i(
                        TAG,
                        "setShareTextureViewSize video size=>$width:$height textureView size=>$textureViewW1:$textureViewH1 "
                    )
                    // Sets the flag that makes later resets skip, keeping this scale.
                    textureView.setTag(R.id.fcr_sharing_texture_view_scale_tag, true)
                    val layoutParams = textureView.layoutParams as? FrameLayout.LayoutParams
                    // The view takes the video's pixel size, centred, and the scale then shrinks
                    // or enlarges it as a whole.
                    layoutParams?.height = height
                    layoutParams?.width = width
                    layoutParams?.gravity = Gravity.CENTER
                    textureView.requestLayout()
                    val textureViewParent = textureView.parent as? ViewGroup
                    val textureViewParentWidth = textureViewParent?.width ?: 0
                    val textureViewParentHeight = textureViewParent?.height ?: 0
                    //计算缩放比例,取小值，防止资源画面超出可视区域
                    val scaleW = textureViewParentWidth / (width * 1.0f)
                    val scaleH = textureViewParentHeight / (height * 1.0f)
                    val scale = if (scaleW < scaleH) scaleW else scaleH
                    textureView.scaleX = scale
                    textureView.scaleY = scale
                    LogX.i(TAG, "shareVideo scale=$scale")
                }

            }
        }
    }
}
