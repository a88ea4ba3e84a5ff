/*
 * Builds and shows a two-button confirmation dialog for leaving freeze mode, with every text read
 * from the given context's string resources.
 */
package cn.jalvilia.component.board

import android.content.Context

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.dialog.FcrUIDialog

/**
 * 退出冻结标注相关的 UI 工具。
 */
object FcrFreezeAnnotationExitUiHelper {

    /** 弹出退出冻结确认框，点击确认按钮后执行 [onConfirm] */
    fun showStopConfirm(context: Context, onConfirm: () -> Unit) {
        FcrUIDialog(context).apply {
            setTitle(context.getString(R.string.fmt_freeze_window_title_exit_freeze))
            setMessage(context.getString(R.string.fmt_freeze_window_desc_exit_freeze))
            // The first (cancel) button gets no click handler here. onConfirm runs only from the
            // second button's click, never when the dialog is merely shown.
            setFirstButtonText(context.getString(R.string.fmt_popup_button_cancel))
            setSecondButtonText(context.getString(R.string.fmt_freeze_window_button_exit_freeze))
            setSecondButtonStyle(
                cn.jalvilia.ui.foundation.R.drawable.fcr_ui_btn_red_bg,
                cn.jalvilia.ui.foundation.R.color.fcr_ui_scene_white10,
            )
            setSecondButtonClick { onConfirm() }
        }.show()
    }
}
