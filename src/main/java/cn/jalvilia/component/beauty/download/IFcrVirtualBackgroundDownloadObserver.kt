/*
 * Callback through which a virtual background manager reports the new list of file paths for one
 * download type.
 */
package cn.jalvilia.component.beauty.download

interface IFcrVirtualBackgroundDownloadObserver {

    /**
     * Called when the new virtual background changes.
     * @param type The type of the virtual background.
     * @param files The files of the virtual background.
     */
    fun onNewVirtualBackgroundChanged(
        type: FcrVirtualBackgroundDownloadFileType, files: List<String>
    )

}
