/*
 * Ranks windows for main-area ordering. Each entry has a numeric index, where a higher index sorts
 * earlier in FcrIWindowDataSort lists, and a string tag. NONE at 0 is the fallback.
 */
package cn.jalvilia.video.window.model

enum class FcrUIVideoWindowMainSortingPriority(var index: Int, var value: String) {

    HIGHEST(11, "highest"),

    FOCUS(10, "focus"),

    LOCKED(9, "locked"),

    // 语音焦点的孤立窗口
    SPEAKER_SPOTLIGHT(8, "speakerSpotlight"),

    // 主流是别人的共享窗口
    SCREEN_SHARING_OWNER(7, "screenSharingOwner"),

    // 这个是主持人的排名规则
    HOST(6, "host"),

    // 本人的窗口
    MYSELF(5, "myself"),

    COHOST(4, "coHost"),

    // 只要摄像头和麦克风都是开的状态，没有窗口属性的
    BOTH_OPEN(3, "open"),

    // 只要摄像头是开的，没有窗口属性的
    CAMERA_OPEN(2, "cameraOpen"),

    // 兜底，包含摄像头和麦克风都是关的
    NONE(0, "none"),

}
