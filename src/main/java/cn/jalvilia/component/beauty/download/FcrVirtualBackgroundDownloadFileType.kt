/*
 * Names the two kinds of virtual background resource, image and video.
 */
package cn.jalvilia.component.beauty.download

enum class FcrVirtualBackgroundDownloadFileType {
    IMAGE,
    VIDEO
}
