/*
 * Drives the watermark row of a security settings list. It reads the room's watermark security
 * info through FcrPrivilegeControl to set the switch and the line style, and sends changes back
 * with allowWatermark for hosts, co-hosts and participants. bindWatermarkView is the real binding
 * path. It first calls getCurrentState, which also refreshes the shared currentLineType that the
 * switch, both style buttons and onStateChanged read and write. Every request goes through
 * callWatermarkApi, whose result then updates or rolls back the views.
 */
package cn.jalvilia.component.more.security.item

import cn.jalvilia.component.more.security.adapter.SecurityItemViewHolder
import cn.jalvilia.component.more.security.adapter.WatermarkItemViewHolder
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import io.agora.agoracore.core2.bean.FcrLineType
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfo
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

/**
 * 水印安全控制项
 *
 * - 开关由 WATERMARK 控制
 * - 二级样式选项（单行/多行）在开关打开时显示
 * - 切换单行/多行时以开启状态调用 allowWatermark，并带上对应的线型
 */
class WatermarkItem : SecurityItem {

    /**
     * Last known line type. Each getCurrentState call overwrites it from the room payload, falling
     * back to LINE, and the style buttons set it before sending their request.
     */
    private var currentLineType: FcrLineType = FcrLineType.LINE

    override val itemType: SecurityItemType
        get() = SecurityItemType.WATERMARK_ITEM

    override val itemId: String
        get() = "watermark"

    override val securityAction: FcrSecurityAction
        get() = FcrSecurityAction.WATERMARK

    override fun isVisible(privilegeControl: FcrPrivilegeControl?): Boolean {
        // True only when the local user has the enable-watermark permission and it is enabled; a
        // null control or missing info gives false.
        return privilegeControl?.getLocalUserPermissionInfo(
            FcrPermissionAction.ROOM_ENABLE_WATERMARK
        )?.enable == true
    }

    override val isEnabled: Boolean = true

    override fun getCurrentState(privilegeControl: FcrPrivilegeControl?): Boolean {
        val securityInfo = privilegeControl?.getSecurityInfo(securityAction)
        // Reading state has a side effect: the line type is resynced here, so a later
        // onStateChanged sends the style the room last reported.
        currentLineType = getLineTypeFromSecurityInfo(securityInfo) ?: FcrLineType.LINE
        return securityInfo?.enable == true
    }

    override fun onStateChanged(
        newState: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback
    ) {
        // Sends whatever currentLineType holds right now, so it relies on getCurrentState or a
        // style button having set it first.
        callWatermarkApi(newState, currentLineType, privilegeControl, callback)
    }

    override fun bindView(holder: SecurityItemViewHolder, privilegeControl: FcrPrivilegeControl?) {
        // no-op：WatermarkItem 使用 bindWatermarkView
    }

    fun bindWatermarkView(wHolder: WatermarkItemViewHolder, privilegeControl: FcrPrivilegeControl?) {
        // Must run before the listeners and the initial style setup below, because it loads the
        // currentLineType they use.
        val isEnabled = getCurrentState(privilegeControl)

        // 初始化开关
        wHolder.switchView.isChecked = isEnabled

        // 初始化样式行可见性
        updateStyleRow(wHolder, isEnabled)

        // 开关回调
        wHolder.switchView.setOnClickListener {
            val securityInfo = privilegeControl?.getSecurityInfo(securityAction)
            if (securityInfo == null) {
                // 没有安全信息时不响应开关，恢复 checked 状态
                wHolder.switchView.isChecked = !wHolder.switchView.isChecked
                return@setOnClickListener
            }

            val newState = wHolder.switchView.isChecked

            if (newState) {
                // 开启水印：默认单行
                currentLineType = FcrLineType.LINE
            }

            callWatermarkApi(
                enable = newState,
                lineType = currentLineType,
                privilegeControl = privilegeControl,
                callback = object : SecurityItemCallback {
                    override fun onSuccess(message: String?) {
                        // The style row is shown or hidden only after the server accepts, so a
                        // failed request leaves it unchanged.
                        updateStyleRow(wHolder, newState)
                        if (newState) {
                            updateLineStyleUi(wHolder, currentLineType)
                        }
                    }

                    override fun onFailure(error: AgoraRteError) {
                        // 失败回滚开关
                        wHolder.switchView.isChecked = !newState
                        FcrToast.normal(error.message ?: "Error: ${error.code}")
                    }
                }
            )
        }

        // 单行按钮 — 以开启状态调用 allowWatermark，线型为单行
        wHolder.singleLineBtn.setOnClickListener {
            // The stored type and UI change before the request. On failure only a toast appears,
            // so the selection is not rolled back.
            currentLineType = FcrLineType.LINE
            updateLineStyleUi(wHolder, FcrLineType.LINE)
            callWatermarkApi(true, FcrLineType.LINE, privilegeControl, object : SecurityItemCallback {
                override fun onSuccess(message: String?) { /* UI 已更新 */ }
                override fun onFailure(error: AgoraRteError) {
                    FcrToast.normal(error.message ?: "Error: ${error.code}")
                }
            })
        }

        // 多行按钮 — 以开启状态调用 allowWatermark，线型为多行
        wHolder.multiLineBtn.setOnClickListener {
            currentLineType = FcrLineType.MULTILINE
            updateLineStyleUi(wHolder, FcrLineType.MULTILINE)
            callWatermarkApi(true, FcrLineType.MULTILINE, privilegeControl, object : SecurityItemCallback {
                override fun onSuccess(message: String?) { /* UI 已更新 */ }
                override fun onFailure(error: AgoraRteError) {
                    FcrToast.normal(error.message ?: "Error: ${error.code}")
                }
            })
        }

        // 初始化样式选项状态
        if (isEnabled) {
            // Only applied when enabled, since the style row is hidden otherwise.
            updateLineStyleUi(wHolder, currentLineType)
        }

        // 点击整行（非按钮）切换开关
        wHolder.itemView.findViewById<android.view.View>(R.id.rl_watermark_switch_row)
            ?.setOnClickListener {
                // Row taps go through the switch's own click, so they follow the same null-info
                // guard and request path.
                wHolder.switchView.performClick()
            }
    }

    private fun updateStyleRow(holder: WatermarkItemViewHolder, show: Boolean) {
        holder.styleRow.visibility = if (show) android.view.View.VISIBLE else android.view.View.GONE
    }

    /**
     * Exactly one button ends up selected with the highlight background; any type other than LINE
     * is drawn as multi-line.
     */
    private fun updateLineStyleUi(holder: WatermarkItemViewHolder, lineType: FcrLineType) {
        val ctx = holder.itemView.context
        when (lineType) {
            FcrLineType.LINE -> {
                holder.singleLineBtn.isSelected = true
                holder.singleLineBtn.background = ctx.getDrawable(R.drawable.fcr_security_watermak_shape_text)
                holder.multiLineBtn.isSelected = false
                holder.multiLineBtn.background = null
            }

            else -> {
                holder.multiLineBtn.isSelected = true
                holder.multiLineBtn.background = ctx.getDrawable(R.drawable.fcr_security_watermak_shape_text)
                holder.singleLineBtn.isSelected = false
                holder.singleLineBtn.background = null
            }
        }
    }

    private fun callWatermarkApi(
        enable: Boolean,
        lineType: FcrLineType,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback
    ) {
        // With a null control no request is made and the callback fails at once with code -1.
        privilegeControl?.let { control ->
            val targetUsers = arrayOf(
                FcrTargetUserType.HOST,
                FcrTargetUserType.CO_HOST,
                FcrTargetUserType.PARTICIPANT
            )
            control.allowWatermark(enable, targetUsers, lineType, object :
                FcrCallback<HttpBaseRes<Any>> {
                override fun onSuccess(info: HttpBaseRes<Any>?) {
                    callback.onSuccess()
                }

                override fun onFailure(error: AgoraRteError) {
                    callback.onFailure(error)
                }
            })
        } ?: callback.onFailure(AgoraRteError(-1, "privilegeControl is null"))
    }

    private fun getLineTypeFromSecurityInfo(securityInfo: FcrSecurityInfo?): FcrLineType? {
        // The value is read as Number, so an integer or a double both match. For example, 2.0
        // becomes 2 and maps to MULTILINE. A missing or unknown value gives null, which
        // getCurrentState turns into LINE.
        val lineTypeValue = securityInfo?.info?.payload?.get("lineType") as? Number
        return when (lineTypeValue?.toInt()) {
            1 -> FcrLineType.LINE
            2 -> FcrLineType.MULTILINE
            else -> null
        }
    }
}
