/*
 * Mutable view-state flags for the interpreter settings screen; the defaults hide the title and
 * show only the add label, with interpreting off.
 */
package cn.jalvilia.interpreter.repository.vo

/**
 * Every property has a default, so callers can build it with no arguments and change single flags;
 * interpreterMaxSize starts at zero.
 */
data class FcrInterpreterSettingStateVO( // 标题是否不可见
    var titleIsInvisible: Boolean = true, // 编辑时的保存标签是否可见
    var saveLabelIsVisible: Boolean = false, // 编辑时的添加标签是否可见
    var addLabelIsVisible: Boolean = true, // 编辑图标是否可见
    var editorImgIsVisible: Boolean = false, // 开启同传与停止同传是否可见
    var startOrStopIsVisible: Boolean = false, // 同传是否已开启
    var isInterpreterOpened: Boolean = false, // 添加同传者是否可用
    var interpreterAddEnable: Boolean = false, // 最大同传人数
    var interpreterMaxSize: Int = 0)
