/*
 * Holds the camera-effects state for the beauty panel: whether a virtual background is active,
 * which one is picked, and the beauty filter presets. The background name is read from and written
 * to the shared settings config. The filter list is built once, when the view model is created.
 */
package cn.jalvilia.component.beauty.viewmodel

import androidx.lifecycle.ViewModel

import cn.jalvilia.component.beauty.fragment.FcrUIBeautyFilterSelectorFragment
import cn.jalvilia.component.more.manager.FcrSettingManager

class FcrBeautyBackgroundViewModel : ViewModel() {

    companion object {
        private const val TAG = "BeautyBackgroundViewModel"
    }

    /**
     * Background counts as on if the global flag is set or the selector has moved off index 0. For
     * example, index 2 with the flag false gives true.
     */
    fun isEnableVirtualBackground(): Boolean {
        return globalVirtualBackgroundEnabled || virtualBackgroundSelectorIndex != 0
    }

    var globalVirtualBackgroundEnabled = false
    var virtualBackgroundSelectorIndex = 0
    var globalVirtualBackgroundResource = ""
    /**
     * The getter always reads the settings config, so the backing field is written by the setter
     * but never returned.
     */
    var virtualBackgroundSelectorName: String = FcrSettingManager.uiSettingConfig.media.selectedVirtualBackgroundName
        get() = FcrSettingManager.uiSettingConfig.media.selectedVirtualBackgroundName
        set(value) {
            field = value
            FcrSettingManager.uiSettingConfig.media.selectedVirtualBackgroundName = value
        }


    /// -------------- beauty filter --------------
    var isEnabledBeautyFilter = FcrSettingManager.uiSettingConfig.media.enableBeautyFilter

    /**
     * The light filter is preselected only when the beauty filter was enabled at construction;
     * otherwise nothing is selected.
     */
    var currentBeautyFilterType = if (isEnabledBeautyFilter) FcrUIBeautyFilterSelectorFragment.BeautyFilterType.BEAUTY_FILTER_LIGHT else null

    /**
     * Levels are copied from the settings when the view model is built, so later changes to the
     * settings do not show up here.
     */
    val dataList = listOf(
        FcrUIBeautyFilterSelectorFragment.BeautyFilterData(
            FcrUIBeautyFilterSelectorFragment.BeautyFilterType.BEAUTY_FILTER_LIGHT,
            FcrSettingManager.uiSettingConfig.media.beautyWhiteningLevel
        ),
        FcrUIBeautyFilterSelectorFragment.BeautyFilterData(
            FcrUIBeautyFilterSelectorFragment.BeautyFilterType.BEAUTY_FILTER_SMOOTHNESS,
            FcrSettingManager.uiSettingConfig.media.beautySmoothingLevel
        ),
        FcrUIBeautyFilterSelectorFragment.BeautyFilterData(
            FcrUIBeautyFilterSelectorFragment.BeautyFilterType.BEAUTY_FILTER_REDNESS,
            FcrSettingManager.uiSettingConfig.media.beautyBrighteningLevel
        )
    )

}
