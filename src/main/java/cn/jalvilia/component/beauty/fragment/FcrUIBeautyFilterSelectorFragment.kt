/*
 * Builds a panel for the engine's basic beauty filter: an on/off switch, three filter cards
 * (lightening, smoothness, redness), a seek bar and a reset button. Which filter is selected, the
 * on/off flag and each filter's level all live in an activity-scoped view model, so the panel
 * rebuilds its state from it whenever the view is created. Clicks and seek-bar moves write the
 * level into the view model and the settings manager, then go through setBeautyFilterValue, which
 * is the one place that sends options to the video effect enhancer. Card borders, level indicators
 * and the reset button are restyled after each change, and on pads the constraints are rewritten
 * for portrait or landscape.
 */
package cn.jalvilia.component.beauty.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.constraintlayout.utils.widget.ImageFilterButton
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import cn.jalvilia.component.beauty.base.FcrBindingBeautyFragment
import cn.jalvilia.component.beauty.viewmodel.FcrBeautyBackgroundViewModel
import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrBeautyFilterSelectorFragmentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.FcrUISwitch
import cn.jalvilia.ui.foundation.resize.FcrDeviceScreen
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.utils.setTintColor

import com.google.android.material.card.MaterialCardView

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.rte2.pub.bean.AgoraRteBeautyOptions

/**
 * The engine passed in is used directly for enabling, disabling and configuring beauty on the
 * mobile media control. The fragment manager restores the fragment through the no-argument
 * constructor, which leaves the engine unset: the scene activity finishes a restored instance.
 */
class FcrUIBeautyFilterSelectorFragment(): FcrBindingBeautyFragment<FcrBeautyFilterSelectorFragmentBinding>() {
    lateinit var coreEngine: FcrCoreEngine

    constructor(coreEngine: FcrCoreEngine) : this() {
        this.coreEngine = coreEngine
    }

    companion object {
        private  const val TAG = "FcrUIBeautyFilterSelectorFragment"
    }
    /**
     * Lazy, so the binding is read and cached on first use; that first use must come after the
     * base class has created the binding.
     */
    private val mBinding by lazy { binding }

    /**
     * Scoped to the activity rather than the fragment, so the selected type, enable flag and
     * filter levels outlive this fragment and are shared with anything else in the same activity
     * that asks for this view model.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity())[FcrBeautyBackgroundViewModel::class.java]
    }
    /**
     * Maps each filter type to its card, so setItemViewStyle can clear every border and then
     * highlight only the selected one.
     */
    private val itemViewsMap: Map<BeautyFilterType, MaterialCardView> by lazy {
        mutableMapOf(
            BeautyFilterType.BEAUTY_FILTER_LIGHT to mBinding.lightWrapper,
            BeautyFilterType.BEAUTY_FILTER_SMOOTHNESS to mBinding.smoothnessWrapper,
            BeautyFilterType.BEAUTY_FILTER_REDNESS to mBinding.rednessWrapper
        )
    }
    /**
     * Maps each filter type to its small indicator icon, shown by onValueChanged only while that
     * filter's level is non-zero.
     */
    private val indicatorViewsMap: Map<BeautyFilterType, ImageFilterButton> by lazy {
        mutableMapOf(
            BeautyFilterType.BEAUTY_FILTER_LIGHT to mBinding.lightFilterIndicator,
            BeautyFilterType.BEAUTY_FILTER_SMOOTHNESS to mBinding.smoothnessFilterIndicator,
            BeautyFilterType.BEAUTY_FILTER_REDNESS to mBinding.rednessFilterIndicator
        )
    }

    /**
     * One options object per fragment instance, seeded in initView with the stored levels;
     * setBeautyFilterValue changes one level at a time, so the other two keep those values when it
     * is sent to the engine.
     */
    private val beautyOptions = AgoraRteBeautyOptions()

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // 基础美颜
        setViewOnclickListener()
        viewModel.dataList.forEach { data ->
            when (data.type) {
                BeautyFilterType.BEAUTY_FILTER_LIGHT -> beautyOptions.lighteningLevel = data.value
                BeautyFilterType.BEAUTY_FILTER_SMOOTHNESS -> beautyOptions.smoothnessLevel = data.value
                BeautyFilterType.BEAUTY_FILTER_REDNESS -> beautyOptions.rednessLevel = data.value
            }
        }
        // Restores the switch from the view model before styling, because every later step reads
        // the switch state rather than the view model flag.
        mBinding.swiButton.isChecked = viewModel.isEnabledBeautyFilter
        if (viewModel.isEnabledBeautyFilter) {
            enableBeautyFilterViewStyle()
        } else {
            disableBeautyFilterViewStyle()
        }
        // Runs before setItemViewStyle, but neither depends on the other: one sets indicator and
        // reset visibility, the other sets card borders.
        onValueChanged()
        // 美颜选中状态维护
        setItemViewStyle()

        viewModel.currentBeautyFilterType?.let {  currentType ->
            // The progress restore action is only built here, not run.
            {
                mBinding.seekbar.setProgress(viewModel.dataList.first {
                    it.type == currentType
                }.progress)
            }
        }
    }

    private fun setViewOnclickListener() {
        mBinding.swiButton.setOnClickListener { view ->
            setItemViewStyle()
            view as FcrUISwitch
            // When it is turned on, the engine is enabled before enableBeautyFilterViewStyle
            // re-applies the selected filter's level.
            if (view.isChecked) {
                coreEngine.mobileMediaControl.videoEffectEnhancer.enableBeauty()
                FcrToast.normal(
                    resources.getString(
                        R.string.fmt_device_enable_beauty_filter
                    )
                )
                enableBeautyFilterViewStyle()
            } else {
                coreEngine.mobileMediaControl.videoEffectEnhancer.disableBeauty()
                FcrToast.normal(
                    resources.getString(
                        R.string.fmt_device_disable_beauty_filter
                    )
                )
                disableBeautyFilterViewStyle()
            }
            // Saved before the check below, so the simulated card click sees the switch on and is
            // not ignored by onBeautyFilterSelected.
            viewModel.isEnabledBeautyFilter = view.isChecked
            if (view.isChecked) {
                if (viewModel.currentBeautyFilterType == null) {
                    // When beauty is switched on with nothing selected, lightening becomes the
                    // default choice by going through the normal card click path.
                    mBinding.lightWrapper.performClick()
                }
            }
            onValueChanged()
        }

        // 美颜
        mBinding.lightWrapper.setOnClickListener {
            // Ignored while the switch is off; otherwise selects this filter, pushes its stored
            // level to the bar and engine, then moves the highlight.
            onBeautyFilterSelected {
                setBeautyFilterValue(BeautyFilterType.BEAUTY_FILTER_LIGHT)
            }
            onValueChanged()
        }
        mBinding.smoothnessWrapper.setOnClickListener {
            onBeautyFilterSelected {
                setBeautyFilterValue(BeautyFilterType.BEAUTY_FILTER_SMOOTHNESS)
            }
            onValueChanged()
        }
        mBinding.rednessWrapper.setOnClickListener {
            onBeautyFilterSelected {
                setBeautyFilterValue(BeautyFilterType.BEAUTY_FILTER_REDNESS)
            }
            onValueChanged()
        }
        mBinding.resetButton.setOnClickListener { reset() }
        mBinding.seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Converts the bar's 0..100 progress to a 0..1 level, e.g. progress 73 gives 0.73, and
            // applies it to the selected filter straight away.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) =
                setCurrentValue(progress / 100f)

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // Indicator and reset-button visibility are refreshed only when the drag ends, not on
            // every step of it.
            override fun onStopTrackingTouch(seekBar: SeekBar) = onValueChanged()
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pad-specific constraints are applied once the view exists, since they clone and rewrite
        // the root layout's constraints.
        layoutPortraitOrLandscape()
    }

    private fun enableBeautyFilterViewStyle() {
        mBinding.controllerGroup.visibility = View.VISIBLE
        mBinding.swiText.text = resources.getString(R.string.fmt_device_enabled)
        mBinding.lightItemImage.setTintColor(R.color.fcr_ui_scene_icontext1)
        mBinding.smoothnessItemImage.setTintColor(R.color.fcr_ui_scene_icontext1)
        mBinding.rednessItemImage.setTintColor(R.color.fcr_ui_scene_icontext1)
        mBinding.lighteningText.setTextColor(ContextCompat.getColor(requireContext(), R.color.fcr_ui_scene_icontext1))
        mBinding.smoothnessText.setTextColor(ContextCompat.getColor(requireContext(), R.color.fcr_ui_scene_icontext1))
        mBinding.rednessText.setTextColor(ContextCompat.getColor(requireContext(), R.color.fcr_ui_scene_icontext1))
        // Keeps the persisted setting in step with the panel; the disable path writes false.
        FcrSettingManager.uiSettingConfig.media.enableBeautyFilter = true
        val type = viewModel.currentBeautyFilterType
        // With no selection yet, nothing is sent to the engine here; the switch handler then picks
        // lightening.
        if (type != null) {
            setBeautyFilterValue(type)
        }
    }

    private fun disableBeautyFilterViewStyle() {
        mBinding.controllerGroup.visibility = View.GONE
        mBinding.swiText.text = resources.getString(R.string.fmt_device_beauty_turnoff)
        mBinding.lightItemImage.setTintColor(R.color.fcr_ui_scene_icontext3)
        mBinding.smoothnessItemImage.setTintColor(R.color.fcr_ui_scene_icontext3)
        mBinding.rednessItemImage.setTintColor(R.color.fcr_ui_scene_icontext3)
        mBinding.lighteningText.setTextColor(ContextCompat.getColor(requireContext(), R.color.fcr_ui_scene_icontext3))
        mBinding.smoothnessText.setTextColor(ContextCompat.getColor(requireContext(), R.color.fcr_ui_scene_icontext3))
        mBinding.rednessText.setTextColor(ContextCompat.getColor(requireContext(), R.color.fcr_ui_scene_icontext3))
        FcrSettingManager.uiSettingConfig.media.enableBeautyFilter = false
    }

    private fun reset() {
        // 50 on the bar means a level of 0.5, the same default BeautyFilterData starts with; if
        // the progress changes, the seek-bar listener applies it to the engine.
        mBinding.seekbar.setProgress(50)
        onValueChanged()
    }


    /**
     * 值改变
     * Value changed.
     *
     */
    private fun onValueChanged() {
        // With the switch on, indicators follow each level; e.g. a redness level of 0.0 hides the
        // redness indicator, while any other value shows it.
        if (mBinding.swiButton.isChecked) {
            viewModel.dataList.forEach { data ->
                indicatorViewsMap[data.type]?.visibility =
                    if (data.value == 0.0f) View.GONE else View.VISIBLE
            }
            viewModel.currentBeautyFilterType?.let { currentType ->
                viewModel.dataList.firstOrNull {
                    it.type == currentType
                }?.let { data ->
                    mBinding.resetButtonWrapper.visibility =
                        if (data.value == 0.5f) View.GONE else View.VISIBLE
                }
            }
        } else {
            // With the switch off, every indicator is hidden whatever the stored levels are.
            viewModel.dataList.forEach { data ->
                indicatorViewsMap[data.type]?.visibility = View.GONE
            }
        }
    }

    /**
     * 设置当前值
     * Set current value.
     *
     * @param value
     */
    private fun setCurrentValue(value: Float) {
        // Does nothing when no filter is selected, because no entry matches a null type.
        viewModel.dataList.firstOrNull {
            it.type == viewModel.currentBeautyFilterType
        }?.let { data ->
            data.value = value
            // Each filter's level is also written to its own field in the persisted media
            // settings.
            when(viewModel.currentBeautyFilterType) {
                BeautyFilterType.BEAUTY_FILTER_LIGHT -> {
                    FcrSettingManager.uiSettingConfig.media.beautyWhiteningLevel = value
                }
                BeautyFilterType.BEAUTY_FILTER_SMOOTHNESS -> {
                    FcrSettingManager.uiSettingConfig.media.beautySmoothingLevel = value
                }

                BeautyFilterType.BEAUTY_FILTER_REDNESS -> {
                    FcrSettingManager.uiSettingConfig.media.beautyBrighteningLevel = value
                }

                else -> {}
            }
            // 更新RTE美颜设置
            // 更新UI显示
            viewModel.currentBeautyFilterType?.let {
                // Sends the new level to the engine and moves the bar to the stored value, which
                // matches the position the bar already has.
                setBeautyFilterValue(it)
            }
        }
    }

    /**
     * 设置美颜值
     * Set beauty filter value.
     *
     * @param type
     */
    fun setBeautyFilterValue(type: BeautyFilterType) {
        // Selecting a type here also makes it the current type in the view model, so calling this
        // from outside changes the selection too.
        viewModel.currentBeautyFilterType = type
        viewModel.dataList.firstOrNull {
            it.type == type
        }?.let { data ->
            mBinding.seekbar.setProgress(data.progress)
            when (data.type) {
                BeautyFilterType.BEAUTY_FILTER_LIGHT -> beautyOptions.lighteningLevel = data.value
                BeautyFilterType.BEAUTY_FILTER_SMOOTHNESS -> beautyOptions.smoothnessLevel = data.value
                BeautyFilterType.BEAUTY_FILTER_REDNESS ->beautyOptions.rednessLevel = data.value
            }
            LogX.i(TAG, "beautyOptions: ${beautyOptions.rednessLevel} ${beautyOptions.smoothnessLevel} ${beautyOptions.lighteningLevel}")
            // The whole options object is sent, so the engine receives all three levels on every
            // change.
            coreEngine.mobileMediaControl.videoEffectEnhancer.setBeautyOptions(beautyOptions)
        }
    }

    /**
     * 美颜选择
     * Beauty filter selected.
     *
     * @param action 选定后动作
     * Action after selection.
     */
    private fun onBeautyFilterSelected(action: () -> Unit) {
        // While the switch is off, card clicks neither change the selection nor reach the engine.
        if (mBinding.swiButton.isChecked) {
            action()
            setItemViewStyle()
        }
    }

    /**
     * 设置美颜Item显示
     * Set beauty filter item style.
     *
     */
    private fun setItemViewStyle() {
        // Every border is cleared first, so a card left highlighted from an earlier selection does
        // not stay highlighted.
        for (entry in itemViewsMap) {
            entry.value.strokeWidth = 0
        }
        val currentType = viewModel.currentBeautyFilterType
        // With the switch off or nothing selected, all cards are left without a border.
        if (!mBinding.swiButton.isChecked || currentType == null) return
        itemViewsMap[currentType]?.strokeWidth = resources.getDimensionPixelSize(R.dimen.dp_2)
        itemViewsMap[currentType]?.setStrokeColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.fcr_ui_scene_ramp_brand6
            )
        )
    }


    /**
     * 美颜类型
     * Beauty filter type.
     *
     */
    enum class BeautyFilterType {
        /**
         * 美白
         * Lightening.
         */
        BEAUTY_FILTER_LIGHT,

        /**
         * 磨皮
         * Smoothness.
         */
        BEAUTY_FILTER_SMOOTHNESS,

        /**
         * 红润
         * Redness.
         */
        BEAUTY_FILTER_REDNESS
    }

    /**
     * A new entry starts at 0.5, the same level the reset button restores and the level at which
     * that button is hidden.
     */
    data class BeautyFilterData(var type: BeautyFilterType, var value: Float = 0.5f) {
        /**
         * 获取进度
         * Get progress.
         *
         */
        val progress: Int
            get() = (value * 100).toInt()
    }
    /**
     * Only the two pad modes get new constraints; any other mode keeps the constraints the root
     * layout currently has.
     */
    private fun layoutPortraitOrLandscape() {
        val mode = FcrDeviceUtils.getDeviceScreenMode(requireContext())
        if (mode == FcrDeviceScreen.FcrPortraitPad) {
            layoutPortraitPad()
        } else if (mode == FcrDeviceScreen.FcrLandscapePad) {
            layoutLandscapePad()
        }
    }

    private fun layoutPortraitPad() {
        val constraintSet = ConstraintSet()
        // Cloning copies the root's current constraints, so only the connections, ratios and chain
        // style set below are changed.
        constraintSet.clone(mBinding.root)
        // The outer ends of the row are tied to the parent with a margin of 10 pixels.
        constraintSet.connect(
            mBinding.swiWrapper.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            10
        )
        constraintSet.connect(
            mBinding.rednessWrapper.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            10
        )

        // The switch and all three cards share the ratio taken from the portrait string resource.
        constraintSet.setDimensionRatio(
            mBinding.swiWrapper.id,
            resources.getString(R.string.fcr_beauty_filter_item_portrait_ratio)
        )
        constraintSet.setDimensionRatio(
            mBinding.lightWrapper.id,
            resources.getString(R.string.fcr_beauty_filter_item_portrait_ratio)
        )
        constraintSet.setDimensionRatio(
            mBinding.smoothnessWrapper.id,
            resources.getString(R.string.fcr_beauty_filter_item_portrait_ratio)
        )
        constraintSet.setDimensionRatio(
            mBinding.rednessWrapper.id,
            resources.getString(R.string.fcr_beauty_filter_item_portrait_ratio)
        )

        // Spread chain style is set on the switch wrapper, the view at the start of the row.
        constraintSet.setHorizontalChainStyle(mBinding.swiWrapper.id, ConstraintSet.CHAIN_SPREAD)
        constraintSet.applyTo(mBinding.root)
    }

    private fun layoutLandscapePad() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(mBinding.root)
        // Here the 10 dp margin is converted from the dimension resource into pixels.
        constraintSet.connect(
            mBinding.swiWrapper.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            resources.getDimensionPixelSize(R.dimen.dp_10)
        )
        constraintSet.connect(
            mBinding.rednessWrapper.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            resources.getDimensionPixelSize(R.dimen.dp_10)
        )
        // Same four views as in portrait, but using the landscape ratio string.
        constraintSet.setDimensionRatio(
            mBinding.swiWrapper.id,
            resources.getString(R.string.fcr_beauty_filter_item_landscape_ratio)
        )
        constraintSet.setDimensionRatio(
            mBinding.lightWrapper.id,
            resources.getString(R.string.fcr_beauty_filter_item_landscape_ratio)
        )
        constraintSet.setDimensionRatio(
            mBinding.smoothnessWrapper.id,
            resources.getString(R.string.fcr_beauty_filter_item_landscape_ratio)
        )
        constraintSet.setDimensionRatio(
            mBinding.rednessWrapper.id,
            resources.getString(R.string.fcr_beauty_filter_item_landscape_ratio)
        )

        constraintSet.setHorizontalChainStyle(mBinding.swiWrapper.id, ConstraintSet.CHAIN_SPREAD)
        constraintSet.applyTo(mBinding.root)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Layout is recomputed on each configuration change, e.g. after rotation, because the
        // device screen mode may have changed.
        layoutPortraitOrLandscape()
    }



    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FcrBeautyFilterSelectorFragmentBinding {
        // The binding is inflated without attaching it to the container.
        return FcrBeautyFilterSelectorFragmentBinding.inflate(inflater,container,false)
    }
}
