/*
 * Contract for fetching, listing and deleting virtual background files grouped by download type,
 * and for telling registered observers about changes. A caller checks isNeedDownload, calls
 * download, and reads paths with getDownloadedVirtualBackgrounds. Updates reach observers added
 * through addVirtualBackgroundObserver, and onVirtualBackgroundChanged is the entry point that
 * feeds them.
 */
package cn.jalvilia.component.beauty.download

import cn.jalvilia.scene.FcrUIResource

interface IFcrVirtualBackgroundManager {

    /**
     * Supplies the UI resource the manager works with. It takes no type or URL, so it applies to
     * every download type.
     */
    fun with(uiResource: FcrUIResource)

    /**
     * Check whether the virtual background file at the url needs to be downloaded.
     * @param type The type of the virtual background.
     * @param url The url of the virtual background file.
     */
    fun isNeedDownload(type: FcrVirtualBackgroundDownloadFileType, url: String): Boolean

    /**
     * Download a virtual background file.
     * @param type The type of the virtual background.
     * @param url The URL of the virtual background file.
     */
    fun download(type: FcrVirtualBackgroundDownloadFileType, url: String)

    /**
     * Get the file paths of the downloaded virtual backgrounds.
     * @param type The type of the virtual background.
     * @param url The URL of the virtual background file.
     */
    fun getDownloadedVirtualBackgrounds(type: FcrVirtualBackgroundDownloadFileType, url: String): List<String>

    /**
     * Notify that the virtual background files have changed.
     * @param type The type of the virtual background.
     * @param files The files of the virtual background.
     */
    fun onVirtualBackgroundChanged(type: FcrVirtualBackgroundDownloadFileType, files: List<String>)

    /**
     * Add the observer to listen for the virtual background changes.
     */
    fun addVirtualBackgroundObserver(observer: IFcrVirtualBackgroundDownloadObserver)

    /**
     * Remove the observer to stop listening for the virtual background changes.
     */
    fun removeVirtualBackgroundObserver(observer: IFcrVirtualBackgroundDownloadObserver)

    /**
     * Both delete methods take a type plus any number of URL strings as a vararg, which may be
     * empty.
     */
    fun deleteVirtualBackgroundExcludeUrls(type: FcrVirtualBackgroundDownloadFileType, vararg excludeUrls: String)
    fun deleteVirtualBackground(type: FcrVirtualBackgroundDownloadFileType, vararg excludeUrls: String)


}
