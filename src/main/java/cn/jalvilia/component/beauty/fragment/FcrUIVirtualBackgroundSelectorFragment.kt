/*
 * Shows a three-column grid of virtual background choices and applies the picked one to the
 * engine's video effect enhancer. The list is built in a fixed order: a none entry, then built-in
 * gif and image assets copied into the cache dir, then config items pushed by the download manager
 * through this observer. A click updates the item's selected flag, the index and name held in the
 * activity-scoped view model, and the media settings in FcrSettingManager. While the room provider
 * reports a global lock, one shared mutable item is kept as the last entry and filled from the
 * provider's global background options. When the lock lifts, that item's resource becomes an
 * ordinary config entry and the shared item is removed and reset.
 */
package cn.jalvilia.component.beauty.fragment

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import cn.jalvilia.component.beauty.adapter.FcrUIVirtualBackgroundAdapter
import cn.jalvilia.component.beauty.adapter.FcrUIVirtualBackgroundAdapter.DataClass
import cn.jalvilia.component.beauty.adapter.FcrUIVirtualBackgroundAdapter.ViewType
import cn.jalvilia.component.beauty.base.FcrBindingBeautyFragment
import cn.jalvilia.component.beauty.download.FcrVirtualBackgroundDownloadFileType
import cn.jalvilia.component.beauty.download.FcrVirtualBackgroundManagerFactory
import cn.jalvilia.component.beauty.download.IFcrVirtualBackgroundDownloadObserver
import cn.jalvilia.component.beauty.viewmodel.FcrBeautyBackgroundViewModel
import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.FcrUIScene
import cn.jalvilia.scene.provider.FcrUIDevicePrivilegeProvider
import cn.jalvilia.scene.provider.unified_virtual_background.FcrUnifiedVirtualBackgroundObserver
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrBackgroundSettingsFragmentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrFileUtils
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.rte2.pub.AgoraRteVirtualBackgroundSourceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteVirtualBackgroundOptions
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ## 虚拟背景预设
 * The fragment manager restores the fragment through the no-argument constructor, which leaves the
 * engine and room unset: the scene activity finishes a restored instance.
 */
class FcrUIVirtualBackgroundSelectorFragment() : FcrBindingBeautyFragment<FcrBackgroundSettingsFragmentBinding>(), IFcrVirtualBackgroundDownloadObserver {
    lateinit var coreEngine: FcrCoreEngine
    private lateinit var roomId: String

    constructor(coreEngine: FcrCoreEngine, roomId: String) : this() {
        this.coreEngine = coreEngine
        this.roomId = roomId
    }

    companion object {
        private const val TAG = "FcrUIVirtualBackgroundSelectorFragment"
        /**
         * The position of each gif asset in the asset listing is used as an index into this list,
         * so the i-th gif preview plays the i-th entry as its real resource.
         */
        private val videoList = listOf("https://media.example/demo/static/enhancer_video1.mp4")
    }

    private val mBinding by lazy { binding }

    private val spanCount = 3

    /**
     * The same list instance is handed to every adapter, so in-place changes here show up after a
     * notify call. Order is NONE, video items, image items, with the global item kept last while
     * the lock is on.
     */
    private val dataList: MutableList<DataClass> = mutableListOf()
    /**
     * This single instance is mutated in place and never replaced. Code tells it apart from copies
     * with the same resource by identity (===). A blank realResource means there is no global
     * background.
     */
    private val globalVirtualBackgroundItem = DataClass(ViewType.GLOBAL_LOCK, "", "", false)

    /**
     * Every use is null-safe, so when the provider is null the lock is treated as off and the
     * global item never appears.
     */
    private val devicePrivilegeProvider by lazy {
        FcrUIDevicePrivilegeProvider.get(roomId)
    }

    /**
     * Scoped to the activity, so the selected index and name outlive this fragment instance for as
     * long as the activity lives.
     */
    private val viewModel: FcrBeautyBackgroundViewModel by lazy {
        ViewModelProvider(requireActivity())[FcrBeautyBackgroundViewModel::class.java]
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Runs before the adapter is set, so the adapter starts with the NONE entry. Asset entries
        // added later by the coroutine appear through notifyDataSetChanged.
        initData()
        mBinding.recyclerView.layoutManager = GridLayoutManager(requireContext(), spanCount).also { manager ->
            manager.isAutoMeasureEnabled = false
        }
        setRecyclerViewAdapter()
    }

    private fun setRecyclerViewAdapter() {
        val context = requireContext()
        // A new adapter wraps the same dataList and click listener. The configuration-change path
        // reuses this method to force a full rebind.
        mBinding.recyclerView.adapter = FcrUIVirtualBackgroundAdapter(dataList, context).also { adapter ->
            adapter.onItemClickListener = onItemClickListener
        }
    }

    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FcrBackgroundSettingsFragmentBinding {
        return FcrBackgroundSettingsFragmentBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the removal in onDestroyView, so lock changes are only received while the
        // view exists.
        devicePrivilegeProvider?.addUnifiedVirtualBackgroundObserver(globalVirtualBackgroundObserver)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initData() {
        // Registered before the resource dir is passed to with(), so any files the manager reports
        // after that reach onNewVirtualBackgroundChanged.
        FcrVirtualBackgroundManagerFactory.getManager(coreEngine).addVirtualBackgroundObserver(this)
        dataList.add(DataClass(ViewType.NONE, "", "", false))
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val assetItems = mutableListOf<DataClass>()
                // Gifs are copied before images, so built-in video entries come before built-in
                // image entries. Video inserts later rely on that order.
                copyFileToCacheDir("virtual_background", "gif") { path, index ->
                    if (index >= videoList.size) {
                        LogX.e(TAG, "index >= videoList.size  比对assert目录下gif中的文件数量是否与videoList的数量一致")
                        return@copyFileToCacheDir
                    }
                    assetItems.add(DataClass(ViewType.VIDEO_BUILD_IN, path, videoList[index], false))
                }
                copyFileToCacheDir("virtual_background", "images") { path, index ->
                    assetItems.add(DataClass(ViewType.IMAGE_BUILD_IN, path, path, false))
                }
                withContext(Dispatchers.Main) {
                    dataList.addAll(assetItems)
                    mBinding.recyclerView.adapter?.notifyDataSetChanged()
                    // The download manager is only pointed at a resource dir when the scene config
                    // provides one.
                    val virtualBackgroundResourceDir = FcrUIScene.getSceneCreatorConfig(requireActivity()).resource
                    if (virtualBackgroundResourceDir != null) {
                        FcrVirtualBackgroundManagerFactory.getManager(coreEngine).with(virtualBackgroundResourceDir)
                    }
                }
                withContext(Dispatchers.IO) {
                    // The lock state is read only after a half-second wait, which runs off the
                    // main thread.
                    delay(500)
                }
                withContext(Dispatchers.Main) {
                    // Uses the default argument, which asks the provider for the current lock
                    // state.
                    syncGlobalVirtualBackgroundState()
                }
            }
        }
    }

    /**
     * Lists the assets under type/resourceType and copies each one into
     * cacheDir/type/resourceType. It then calls block with the cached path and the file's position
     * in the listing. For example, images/a.jpg gives cacheDir/virtual_background/images/a.jpg
     * with index 0. A null listing adds nothing.
     */
    private fun copyFileToCacheDir(type: String, resourceType: String, block: (data: String, index: Int) -> Unit) {
        requireContext().assets.list("$type${File.separator}${resourceType}")?.forEachIndexed { index, fileName: String ->
            val path = "$type${File.separator}${resourceType}${File.separator}$fileName"
            requireContext().cacheDir?.path?.let { cacheDirPath ->
                val externalFilesPath = "$cacheDirPath${File.separator}$type${File.separator}${resourceType}"
                FcrFileUtils.copyFilesFromAssets(requireContext(), path, externalFilesPath)
                val resourcePath = "$externalFilesPath${File.separator}$fileName"
                block.invoke(resourcePath, index)
            }
        }
    }

    /**
     * Partial rebind with an empty payload list. The defaults cover the whole list.
     */
    private fun updateRecyclerView(positionStart: Int = 0, itemCount: Int = dataList.size) {
        mBinding.recyclerView.adapter?.notifyItemRangeChanged(positionStart, itemCount, mutableListOf<Int>())
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshRecyclerView() {
        mBinding.recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Posted so the adapter is reattached after the new layout pass, which rebinds every cell.
        mBinding.root.post { setRecyclerViewAdapter() }
    }

    private val onItemClickListener = { _: View, position: Int ->
        if (position in dataList.indices) {
            val dev = devicePrivilegeProvider
            // While locked, a click on any item other than the global one only shows a toast, and
            // a click on the global item does nothing.
            if (dev?.isGlobalVirtualBackgroundLocked() == true) {
                if (position != getGlobalVirtualBackgroundItemIndex()) {
                    FcrToast.alarm(R.string.fmt_virtual_background_toast_background_change_unavailable)
                }
            } else if (!dataList[position].isSelected) {
                // The stored index may be stale or -1, so getOrNull skips clearing when it is out
                // of range.
                dataList.getOrNull(viewModel.virtualBackgroundSelectorIndex)?.isSelected = false
                updateRecyclerView(viewModel.virtualBackgroundSelectorIndex, 1)
                viewModel.virtualBackgroundSelectorIndex = position
                viewModel.virtualBackgroundSelectorName = dataList[position].realResource
                // A local choice turns off the global flag in the view model.
                viewModel.globalVirtualBackgroundEnabled = false
                val clickItem = dataList[position]
                clickItem.isSelected = true
                updateRecyclerView(position, 1)
                setVirtualBackground(clickItem)
            }
        }
    }

    private val globalVirtualBackgroundObserver = object : FcrUnifiedVirtualBackgroundObserver {
        override fun onGlobalVirtualBackgroundLocked(isLocked: Boolean) {
            // Callbacks that arrive after the fragment is detached are dropped. Otherwise the work
            // is posted to the root view so it runs on the main thread.
            if (!isAdded) return
            mBinding.root.post {
                syncGlobalVirtualBackgroundState(isLocked)
            }
        }
    }

    /**
     * Also saves the setting as off. enableVirtualBackground does not save anything, so each
     * caller saves the on state itself.
     */
    private fun disableVirtualBackground() {
        coreEngine.mobileMediaControl.videoEffectEnhancer.disableVirtualBackground()
        FcrSettingManager.uiSettingConfig.media.enableVirtualBackground = false
    }

    private fun enableVirtualBackground() {
        coreEngine.mobileMediaControl.videoEffectEnhancer.enableVirtualBackground()
    }

    private fun setVirtualBackground(clickItem: DataClass) {
        // Built-in and config items share a branch per media kind. realResource is a cached asset
        // path, a downloaded file, or a video entry from videoList.
        when (clickItem.viewType) {
            ViewType.NONE -> {
                disableVirtualBackground()
            }

            ViewType.IMAGE_BUILD_IN, ViewType.IMAGE_CONFIG -> {
                enableVirtualBackground()
                val options = AgoraRteVirtualBackgroundOptions()
                options.type = AgoraRteVirtualBackgroundSourceType.image
                options.source = clickItem.realResource
                coreEngine.mobileMediaControl.videoEffectEnhancer.setVirtualBackgroundOptions(options)
                FcrSettingManager.uiSettingConfig.media.enableVirtualBackground = true
                FcrSettingManager.uiSettingConfig.media.selectedVirtualBackgroundName = clickItem.realResource
            }

            ViewType.VIDEO_BUILD_IN, ViewType.VIDEO_CONFIG -> {
                enableVirtualBackground()
                val options = AgoraRteVirtualBackgroundOptions()
                options.type = AgoraRteVirtualBackgroundSourceType.video
                options.source = clickItem.realResource
                coreEngine.mobileMediaControl.videoEffectEnhancer.setVirtualBackgroundOptions(options)
                FcrSettingManager.uiSettingConfig.media.enableVirtualBackground = true
                FcrSettingManager.uiSettingConfig.media.selectedVirtualBackgroundName = clickItem.realResource
            }

            // 全局锁在 syncGlobalVirtualBackgroundState 中处理，这里不需要操作
            ViewType.GLOBAL_LOCK -> {}
        }
    }

    /**
     * With no argument, isLocked comes from the provider, and is false when there is no provider.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun syncGlobalVirtualBackgroundState(
        isLocked: Boolean = devicePrivilegeProvider?.isGlobalVirtualBackgroundLocked() ?: false
    ) {
        viewModel.globalVirtualBackgroundEnabled = isLocked
        if (!isLocked) {
            // Must run before removeGlobalVirtualBackgroundItem. Once the shared item is reset its
            // realResource is blank and the global background would be lost from the list.
            promoteGlobalItemToLocalSelection()
            restorePromotedGlobalVirtualBackgroundItem()
            removeGlobalVirtualBackgroundItem()
            // Because the global item has already been removed, the name lookup selects its
            // promoted copy rather than the shared item.
            updateSelectedStateForLocalBackground()
            refreshRecyclerView()
            return
        }
        // If a global resource is already known, it is selected at once.
        // refreshGlobalVirtualBackgroundItem then fetches the current value asynchronously.
        if (globalVirtualBackgroundItem.realResource.isNotBlank()) {
            applyGlobalLockSelection()
        }
        refreshGlobalVirtualBackgroundItem()
    }

    private fun refreshGlobalVirtualBackgroundItem() {
        // Async fetch of the global options. A blank source removes the global item, and a
        // non-blank one fills it in place.
        devicePrivilegeProvider?.getGlobalVirtualBackgroundURL(object : FcrCallback<io.agora.agoracore.rte2.pub.bean.AgoraRteVirtualBackgroundOptions> {
            override fun onSuccess(res: io.agora.agoracore.rte2.pub.bean.AgoraRteVirtualBackgroundOptions?) {
                if (!isAdded) return
                if (res == null) return
                val localResPath = res.source ?: ""
                if (localResPath.isBlank()) {
                    mBinding.root.post {
                        removeGlobalVirtualBackgroundItem()
                        refreshRecyclerView()
                    }
                    return
                }
                val sourceType = res.type.value
                mBinding.root.post {
                    // Checked again on the main thread because the lock may have lifted while the
                    // fetch was in flight.
                    if (devicePrivilegeProvider?.isGlobalVirtualBackgroundLocked() != true) return@post
                    updateGlobalLockDisplayItem(globalVirtualBackgroundItem, localResPath, sourceType)
                    // Kept in the view model so the resource of the locked background can be read
                    // elsewhere.
                    viewModel.globalVirtualBackgroundResource = globalVirtualBackgroundItem.realResource
                    removeRedundantGlobalLockItems()
                    applyGlobalLockSelection()
                }
            }

            override fun onFailure(error: AgoraRteError) {
                LogX.w(TAG, "refreshGlobalVirtualBackgroundItem failed: ${error.message}")
            }
        })
    }

    /**
     * Copies the fields onto the existing object instead of swapping it, so identity checks
     * against globalVirtualBackgroundItem still match. A non-blank path gives a selected
     * IMAGE_CONFIG or VIDEO_CONFIG item.
     */
    private fun updateGlobalLockDisplayItem(
        dataClass: DataClass,
        localResPath: String,
        sourceType: Int
    ) = dataClass.apply {
        createGlobalLockDisplayItem(localResPath, sourceType).also {
            viewType = it.viewType
            previewResource = it.previewResource
            realResource = it.realResource
            isSelected = it.isSelected
        }
    }

    /**
     * Moves the global item to the end, stores its index, and makes it the only selected entry. A
     * blank global resource gives -1, and then the list is only redrawn.
     */
    private fun applyGlobalLockSelection() {
        val index = ensureGlobalVirtualBackgroundItem()
        if (index == -1) {
            refreshRecyclerView()
            return
        }
        viewModel.virtualBackgroundSelectorIndex = index
        dataList.forEachIndexed { position, item ->
            item.isSelected = (position == index)
        }
        refreshRecyclerView()
    }

    /**
     * Selection comes from the saved name, not the saved index. The first entry whose realResource
     * matches wins. If nothing matches, NONE is selected, and if there is no NONE entry the index
     * stays -1 and nothing is selected.
     */
    private fun updateSelectedStateForLocalBackground() {
        dataList.forEach { it.isSelected = false }
        val index = dataList.indexOfFirst { it.realResource == viewModel.virtualBackgroundSelectorName }
        if (index >= 0) {
            viewModel.virtualBackgroundSelectorIndex = index
            dataList[index].isSelected = true
        } else {
            viewModel.virtualBackgroundSelectorIndex = getNoneItemIndex()
            dataList.getOrNull(viewModel.virtualBackgroundSelectorIndex)?.isSelected = true
        }
    }

    /**
     * 全局切到本地前：把 GLOBAL_LOCK 那项复制为普通背景项并选中，避免列表里丢失原全局项。
     */
    private fun promoteGlobalItemToLocalSelection() {
        val localPath = globalVirtualBackgroundItem.realResource
        if (localPath.isBlank()) return
        // Adds a config entry only if no entry other than the shared global one already has this
        // path.
        ensureConfigItemForLocalPath(localPath)
        viewModel.virtualBackgroundSelectorName = localPath
    }

    /**
     * 全局解锁后：若本地列表中已无对应 URL 项，根据 provider 的全局资源 URL 补一条 IMAGE/VIDEO_CONFIG，并按已选名称刷新选中状态。
     */
    private fun restorePromotedGlobalVirtualBackgroundItem() {
        // Only acts when unlocked. The fetch result is applied on the main thread after a second
        // lock check.
        if (devicePrivilegeProvider?.isGlobalVirtualBackgroundLocked() == true) return
        devicePrivilegeProvider?.getGlobalVirtualBackgroundURL(object : FcrCallback<io.agora.agoracore.rte2.pub.bean.AgoraRteVirtualBackgroundOptions> {
            override fun onSuccess(res: io.agora.agoracore.rte2.pub.bean.AgoraRteVirtualBackgroundOptions?) {
                // A null result or a blank source ends the callback without changes.
                val localResPath = res?.source?.takeIf { it.isNotBlank() } ?: return
                mBinding.root.post {
                    if (!isAdded) return@post
                    if (devicePrivilegeProvider?.isGlobalVirtualBackgroundLocked() == true) return@post
                    ensureConfigItemForLocalPath(localResPath)
                    updateSelectedStateForLocalBackground()
                    refreshRecyclerView()
                }
            }

            override fun onFailure(error: AgoraRteError) {
                LogX.d(TAG, "restorePromotedGlobalVirtualBackgroundItem skipped: ${error.message}")
            }
        })
    }

    private fun ensureConfigItemForLocalPath(localPath: String) {
        // The global item is excluded by identity, so it never counts as an existing copy of its
        // own resource.
        val exists = dataList.any { it !== globalVirtualBackgroundItem && it.realResource == localPath }
        if (exists) return
        val viewType = if (inferVirtualBackgroundSourceType(localPath) == AgoraRteVirtualBackgroundSourceType.video.value) {
            ViewType.VIDEO_CONFIG
        } else {
            ViewType.IMAGE_CONFIG
        }
        dataList.add(DataClass(viewType, localPath, localPath, false))
    }

    /**
     * Takes the text after the last dot, cut at any query. For example, "clip.MP4?v=2" gives
     * "MP4", which is a video. "bg.png", or a name with no dot (which gives ""), counts as an
     * image.
     */
    private fun inferVirtualBackgroundSourceType(localPath: String): Int {
        val normalized = localPath.substringAfterLast('.', "").substringBefore('?')
        return if (normalized.equals("mp4", ignoreCase = true)) {
            AgoraRteVirtualBackgroundSourceType.video.value
        } else {
            AgoraRteVirtualBackgroundSourceType.image.value
        }
    }

    /**
     * Returns -1 for a blank global resource. Otherwise the item ends up last and its index is
     * returned. For example, in a list of six with the item at 3, it is removed and appended, and
     * the result is 5.
     */
    private fun ensureGlobalVirtualBackgroundItem(): Int {
        if (globalVirtualBackgroundItem.realResource.isBlank()) return -1
        val existingIndex = getGlobalVirtualBackgroundItemIndex()
        if (existingIndex >= 0) {
            if (existingIndex != dataList.lastIndex) {
                dataList.removeAt(existingIndex)
                dataList.add(globalVirtualBackgroundItem)
            }
            return dataList.lastIndex
        }
        dataList.add(globalVirtualBackgroundItem)
        return dataList.lastIndex
    }

    /**
     * 最多只保留一个全局锁定背景项；只修改列表。
     */
    private fun removeRedundantGlobalLockItems() {
        // After an update the shared item no longer has the GLOBAL_LOCK type, so this only drops
        // stray entries of that type.
        dataList.removeAll { it !== globalVirtualBackgroundItem && it.viewType == ViewType.GLOBAL_LOCK }
    }

    private fun removeGlobalVirtualBackgroundItem() {
        // Removed by identity. The view model resource is cleared and the shared item is reset to
        // its blank placeholder state.
        dataList.removeAll { it === globalVirtualBackgroundItem }
        viewModel.globalVirtualBackgroundResource = ""
        resetGlobalVirtualBackgroundItem()
    }

    private fun resetGlobalVirtualBackgroundItem() {
        globalVirtualBackgroundItem.viewType = ViewType.GLOBAL_LOCK
        globalVirtualBackgroundItem.previewResource = ""
        globalVirtualBackgroundItem.realResource = ""
        globalVirtualBackgroundItem.isSelected = false
    }

    private fun getGlobalVirtualBackgroundItemIndex(): Int {
        return dataList.indexOfFirst { it === globalVirtualBackgroundItem }
    }

    private fun getNoneItemIndex(): Int {
        // Returns -1 when there is no NONE entry.
        return dataList.indexOfFirst { it.viewType == ViewType.NONE }
    }

    private fun createGlobalLockDisplayItem(localPath: String, sourceType: Int): DataClass {
        // A blank path gives an unselected GLOBAL_LOCK placeholder. Otherwise sourceType picks the
        // video or image config type, and the item is created already selected.
        if (localPath.isBlank()) return DataClass(ViewType.GLOBAL_LOCK, "", "", false)
        val viewType = if (sourceType == AgoraRteVirtualBackgroundSourceType.video.value) {
            ViewType.VIDEO_CONFIG
        } else {
            ViewType.IMAGE_CONFIG
        }
        return DataClass(viewType, localPath, localPath, true)
    }

    /**
     * 虚拟背景文件下载完毕回调文件列表
     */
    override fun onNewVirtualBackgroundChanged(type: FcrVirtualBackgroundDownloadFileType, files: List<String>) {
        // The callback thread is not fixed, so addConfigVirtualBackground moves the list change
        // onto the main thread.
        LogX.i(TAG, "files:$files")
        addConfigVirtualBackground(type, files)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun addConfigVirtualBackground(type: FcrVirtualBackgroundDownloadFileType, files: List<String>) {
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                when (type) {
                    FcrVirtualBackgroundDownloadFileType.IMAGE -> {
                        // Images are appended at the end, which can place them after the global
                        // item. ensureGlobalVirtualBackgroundItem moves it back to last on its
                        // next call.
                        files.forEach { fileName ->
                            val exists = dataList.any { it !== globalVirtualBackgroundItem && it.realResource == fileName }
                            if (exists) return@forEach
                            dataList.add(DataClass(ViewType.IMAGE_CONFIG, fileName, fileName, false))
                        }
                    }

                    FcrVirtualBackgroundDownloadFileType.VIDEO -> {

                        // 视频放在已有的VIDEO_BUILD_IN后面，IMAGE_BUILD_IN之前
                        var insertIndex = dataList.indexOfFirst { it.viewType == ViewType.IMAGE_BUILD_IN }
                        if (insertIndex == -1) {
                            // 如果没有图片项，则追加到列表末尾
                            insertIndex = dataList.size
                        }
                        // insertIndex advances after each insert, which keeps the files in their
                        // given order. For example, [NONE, V1, I1] with files [a, b] becomes
                        // [NONE, V1, a, b, I1]. Duplicates are skipped without advancing.
                        files.forEach { fileName ->
                            val exists = dataList.any { it !== globalVirtualBackgroundItem && it.realResource == fileName }
                            if (exists) return@forEach
                            if (viewModel.virtualBackgroundSelectorIndex >= insertIndex) {
                                viewModel.virtualBackgroundSelectorIndex++
                            }
                            dataList.add(insertIndex, DataClass(ViewType.VIDEO_CONFIG, fileName, fileName, false))
                            insertIndex++
                        }
                    }
                    else -> {

                    }
                }
                // Full refresh, because inserts shift the positions of later items.
                mBinding.recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroyView() {
        // The lock observer is removed before super.onDestroyView. The download observer, added in
        // initData, is removed after it.
        devicePrivilegeProvider?.removeUnifiedVirtualBackgroundObserver(globalVirtualBackgroundObserver)
        super.onDestroyView()
        FcrVirtualBackgroundManagerFactory.getManager(coreEngine).removeVirtualBackgroundObserver(this)
    }
}
