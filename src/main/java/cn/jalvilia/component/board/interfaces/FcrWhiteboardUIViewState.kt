/*
 * Declares the whiteboard edit UI state contract. Each state comes as a pair: a getter exposes a
 * read-only StateFlow and a setter pushes the next value into it. The states cover board editing,
 * annotation editing, exiting each of these, exiting a frozen board, and whether the board is
 * open. Initialize and release bracket the whole edit mode.
 */
package cn.jalvilia.component.board.interfaces

import cn.jalvilia.component.board.bean.FcrRequestState

import kotlinx.coroutines.flow.StateFlow

interface FcrWhiteboardUIViewState {

    /**
     * 初始化白板编辑状态
     * */
    fun initializeWhiteboardEditViewState()

    //白板编辑相关
    fun whiteboardEditUIStateFlow(): StateFlow<FcrRequestState>
    /**
     * Setters are the only write path. Observers see changes just through the StateFlow, which
     * keeps only the latest value.
     */
    fun setWhiteboardEditUIState(requestState: FcrRequestState)

    fun whiteboardExitEditUIStateFlow(): StateFlow<FcrRequestState>
    fun setWhiteboardExitEditUIState(requestState: FcrRequestState)

    //标注白板编辑相关
    fun annotationBoardEditUIStateFlow(): StateFlow<FcrRequestState>
    fun setAnnotationBoardEditUIState(requestState: FcrRequestState)

    //退出标注白板编辑相关
    fun annotationBoardExitEditUIStateFlow(): StateFlow<FcrRequestState>
    fun setAnnotationBoardExitEditUIState(requestState: FcrRequestState)

    //冻结白板退出编辑相关
    fun freezeBoardExitUIStateFlow(): StateFlow<FcrRequestState>
    fun setFreezeBoardExitUIState(requestState: FcrRequestState)

    //开启画板
    fun boardOpenCloseStateFlow(): StateFlow<Boolean>
    fun changeBoardOpenCloseState(isOpen: Boolean)

    /**
     * 释放白板编辑状态
     * */
    fun releaseWhiteboardEditMode()
}
