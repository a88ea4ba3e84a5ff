/*
 * Shows a panel of meeting-control toggles grouped into cards, picked by a scene type passed in
 * the fragment arguments. show packs the scene type into a Bundle. onCreateView inflates the
 * layout, binds the views, pads for the status bar and builds the content. setupView asks the
 * config for the current scene's sections, and each one becomes a rounded card holding a header
 * and one row per item. Each row's switch takes its starting state from the shared meeting-control
 * data through the item's getter and writes changes back through its setter.
 */
package cn.jalvilia.component.more.meetingcontrol

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager

import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.component.more.meetingcontrol.config.FcrMeetingControlConfig
import cn.jalvilia.component.more.meetingcontrol.data.FcrSettingItem
import cn.jalvilia.component.more.meetingcontrol.data.FcrSettingSection
import cn.jalvilia.scene.FcrSceneType
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.common.FcrCommonFragment
import cn.jalvilia.ui.foundation.component.FcrUISwitch
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper

internal class FcrUIMeetingControlFragment : FcrCommonFragment() {

    companion object {
        const val TAG = "FcrUIMeetingControlFragment"
        private const val ARG_SCENE_TYPE = "arg_scene_type"

        /**
         * 显示管理控制页面
         * @param sceneType 场景类型，用于决定显示哪些设置项
         */
        fun show(
            fragmentManager: FragmentManager,
            containerViewId: Int,
            sceneType: FcrSceneType = FcrSceneType.VIDEO_CONFERENCE
        ) {
            val fragment = FcrUIMeetingControlFragment()
            fragment.arguments = Bundle().apply {
                // The scene type is stored as its int value, so the fragment can rebuild it from
                // arguments when it is recreated.
                putInt(ARG_SCENE_TYPE, sceneType.value)
            }
            FcrFragmentHelper.show(fragmentManager.beginTransaction(), containerViewId, fragment)
        }
    }

    private lateinit var rootLayout: View
    private lateinit var settingsContainer: LinearLayout
    private lateinit var cvSettingClose: CardView

    /**
     * 当前场景类型
     */
    private val sceneType: FcrSceneType by lazy {
        val value = arguments?.getInt(ARG_SCENE_TYPE, FcrSceneType.VIDEO_CONFERENCE.value)
            ?: FcrSceneType.VIDEO_CONFERENCE.value
        FcrSceneType.fromValueOrDefault(value)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fcr_meeting_control_fragment, container, false)

        // These lateinit views must be bound before marginStatusBar and setupView run, because
        // both methods use them.
        rootLayout = view.findViewById(R.id.root_layout)
        settingsContainer = view.findViewById(R.id.ll_settings_container)
        cvSettingClose = view.findViewById(R.id.cv_setting_close)

        marginStatusBar()
        setupView()
        return view
    }

    private fun setupView() {
        cvSettingClose.setOnClickListener {
            // Closing removes this fragment through the parent manager instead of letting it
            // handle the back stack itself.
            FcrFragmentHelper.dismiss(parentFragmentManager)
        }

        val sections = FcrMeetingControlConfig.getSections(sceneType)
        FcrSettingManager.meetingControlData

        // Sections are added in config order, and the index and total are passed on so
        // buildSectionView can choose each card's top margin.
        sections.forEachIndexed { index, section ->
            val sectionView = buildSectionView(section, index, sections.size)
            settingsContainer.addView(sectionView)
        }
    }

    private fun buildSectionView(section: FcrSettingSection, sectionIndex: Int, totalSections: Int): View {
        val context = requireContext()

        val cardView = CardView(context).apply {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // 水平方向左右边距20dp
            val horizontalMargin = resources.getDimensionPixelSize(R.dimen.dp_20)
            // 多于两个section时，最后一个section顶部边距为10dp
            val isLastSection = sectionIndex == totalSections - 1 && totalSections > 2
            // With 3 sections, only index 2 gets dp_10 and indexes 0 and 1 get dp_20. With 2 or
            // fewer sections, every card gets dp_20.
            val topMargin = if (isLastSection) {
                resources.getDimensionPixelSize(R.dimen.dp_10)
            } else {
                resources.getDimensionPixelSize(R.dimen.dp_20)
            }
            val bottomMargin = 0
            params.setMargins(horizontalMargin, topMargin, horizontalMargin, bottomMargin)
            layoutParams = params

            setCardBackgroundColor(
                ContextCompat.getColor(context, R.color.fcr_mobile_ui_scene_color_popup_block1)
            )
            radius = resources.getDimension(R.dimen.fcr_cornerradius_m)
            // Elevation is zero, so the cards are set apart only by the popup background colour
            // and the corner radius.
            cardElevation = 0f
        }

        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        // 添加section标题
        container.addView(
            LayoutInflater.from(context).inflate(
                R.layout.fcr_meeting_control_section_header,
                container, false
            ).apply {
                (this as TextView).setText(section.titleRes)
            }
        )

        // 添加各个设置项
        section.items.forEachIndexed { index, item ->
            val isLast = index == section.items.size - 1
            // isLast is passed so the final row in each card hides its divider.
            container.addView(buildItemView(item, container, isLast))
        }

        cardView.addView(container)
        return cardView
    }

    private fun buildItemView(item: FcrSettingItem, parent: ViewGroup, isLast: Boolean): View {
        val context = requireContext()
        // Every row reads the same meeting-control data object, and its setter writes toggles
        // straight into that object. Nothing in this fragment saves the changes separately.
        val meetingControlData = FcrSettingManager.meetingControlData

        val itemView = LayoutInflater.from(context).inflate(
            R.layout.fcr_meeting_control_setting_item,
            parent, false
        )

        val iconView = itemView.findViewById<ImageView>(R.id.iv_setting_icon)
        val textView = itemView.findViewById<TextView>(R.id.tv_setting_text)
        val switchView = itemView.findViewById<FcrUISwitch>(R.id.swi_setting)
        val dividerView = itemView.findViewById<View>(R.id.v_divider)

        iconView.setImageResource(item.iconRes)
        textView.setText(item.textRes)
        // The switch is set before its listener is attached, so loading the stored value does not
        // call the setter.
        switchView.isChecked = item.getter(meetingControlData)
        dividerView.isVisible = !isLast

        switchView.setOnCheckedChangeListener { _, isChecked ->
            item.setter(meetingControlData, isChecked)
        }

        // A tap anywhere on the row is forwarded to the switch, so the change goes through the
        // same checked-change listener and setter.
        itemView.setOnClickListener {
            switchView.performClick()
        }

        return itemView
    }

    private fun marginStatusBar() {
        // The top padding equals the status bar height only in portrait. In landscape the padding
        // is 0, so the content starts at the very top.
        val statusBarHeight = if (FcrDeviceUtils.isPortrait(requireContext())) {
            FcrDeviceUtils.getStatusBarHeight(requireContext())
        } else {
            0
        }
        rootLayout.setPadding(0, statusBarHeight, 0, 0)
    }
}
