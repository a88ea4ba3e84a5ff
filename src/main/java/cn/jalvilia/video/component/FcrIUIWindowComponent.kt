/*
 * Defines what a window view must offer: a render container, a selectable video stream type, and
 * two steps, fill and render. Callers use fill and render, which pick the video or board variant
 * by the runtime type of the window data, and implementations do the work in the typed methods.
 */
package cn.jalvilia.video.component

import android.view.View

import cn.jalvilia.video.window.model.FcrUIBoardWindowData
import cn.jalvilia.video.window.model.FcrUIVideoWindowData
import cn.jalvilia.video.window.model.FcrUIWindowData

import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoStreamType

/**
 * 描述 : UI层视窗ui组件接口
 */
interface FcrIUIWindowComponent {
    fun getRenderContainerView(): View

    /**
     * Returns a component so that calls can be chained.
     */
    fun setVideoStreamType(streamType: AgoraRteVideoStreamType): FcrIUIWindowComponent

    /**
     * Window data of any other type is ignored.
     */
    fun fill(window: FcrUIWindowData) = when (window) {
        is FcrUIVideoWindowData -> fillUIVideoWindow(window)
        is FcrUIBoardWindowData -> fillUIBoardWindow(window)
        else -> {}
    }

    fun fillUIVideoWindow(window: FcrUIVideoWindowData)

    fun fillUIBoardWindow(window: FcrUIBoardWindowData)

    fun render(window: FcrUIWindowData) = when (window) {
        is FcrUIVideoWindowData -> renderUIVideoWindow(window)
        is FcrUIBoardWindowData -> renderUIBoardWindow(window)
        else -> {}
    }

    fun renderUIVideoWindow(window: FcrUIVideoWindowData)

    fun renderUIBoardWindow(window: FcrUIBoardWindowData)
}
