/*
 * Shows a two-page panel of room details and network status inside a container that the caller
 * supplies. show builds the fragment with the room id and an optional dismiss callback. initView
 * checks whether the room supports the ROOM_DETAIL ability and builds both component views from
 * roomProvider. It then hands them to a ViewPager adapter linked to the tab layout and sizes the
 * content area for the current orientation. Tapping the mask or pressing back pops the back stack
 * and then runs the dismiss callback, and onDestroyView releases both components.
 */
package cn.jalvilia.component.details

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.ui.FcrBackPressed
import cn.jalvilia.ui.databinding.FcrRoomDetailsFragmentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper

import com.google.android.material.tabs.TabLayoutMediator

import io.agora.agoracore.core2.bean.FcrAbility

class FcrUIRoomDetailFragment : FcrBizBindingFragment<FcrRoomDetailsFragmentBinding>(), FcrBackPressed {

    private val TAG = "FcrUIRoomDetailFragment"

    private lateinit var roomDetailsView: FcrRoomDetailsComponent
    private lateinit var netWorkStatusView: FcrNetworkStatusComponent

    /**
     * Starts as true but is overwritten in initView before setupView reads it.
     */
    private var isShowRoomDetail = true

    private var onDismiss: (() -> Unit)? = null

    companion object {

        fun show(
            roomId: String?,
            fragmentManager: FragmentManager,
            containerViewId: Int,
            onDismiss: (() -> Unit)? = null
        ) {

            val fragment = FcrFragmentHelper.bindRoomId(FcrUIRoomDetailFragment().apply {
                this.onDismiss = onDismiss
            }, roomId)

            val transaction = fragmentManager.beginTransaction()
            FcrFragmentHelper.show(transaction, containerViewId, fragment)

        }

    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {

        // 视图初始化
        isShowRoomDetail = roomProvider.roomControl?.abilityControl?.isAbilitySupported(FcrAbility.ROOM_DETAIL) ?: false

        setupView()

        // The layout is chosen once here at creation; later rotations are handled by
        // onConfigurationChanged.
        if (FcrDeviceUtils.isPortrait(requireContext())) {
            portraitLayout()
        } else {
            landscapeLayout()
        }
    }

    private fun setupView() {

        // 会议信息
        roomDetailsView = FcrRoomDetailsComponent(requireContext()).apply {
            initView(roomProvider)
        }

        // 卡顿信息
        netWorkStatusView = FcrNetworkStatusComponent(requireContext()).apply {
            initView(roomProvider)
        }

        // List order fixes the tab labels below: position 0 is the room details view and position
        // 1 is the network status view.
        val viewPagerAdapter = ViewPagerAdapter(listOf(roomDetailsView, netWorkStatusView))
        binding.viewPager.apply {
            adapter = viewPagerAdapter
            offscreenPageLimit
        }

        val tabLayoutMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            when (position) {
                0 -> tab.text =
                    requireContext().getString(cn.jalvilia.ui.R.string.fmt_meetinginfo_dialog_title_meeting_info)
                1 -> tab.text = requireContext().getString(cn.jalvilia.ui.R.string.fmt_statusbar_label_networkpaused)
            }
        }
        tabLayoutMediator.attach()

        // Without the ability, the first tab is removed and the adapter is swapped for one holding
        // only the network status view, leaving a single page.
        if (!isShowRoomDetail) {
            binding.tabLayout.removeTabAt(0)
            hideRoomDetail()
        }

        binding.vDetailMask.setOnClickListener {
            onClickClose()
        }
    }

    private fun hideRoomDetail() {
        val viewPagerAdapter = ViewPagerAdapter(listOf(netWorkStatusView))
        binding.viewPager.adapter = viewPagerAdapter
    }

    /**
     * Both lateinit components are assigned in setupView, so releasing them here relies on
     * initView having run for this view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        roomDetailsView.release()
        netWorkStatusView.release()
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrRoomDetailsFragmentBinding {
        return FcrRoomDetailsFragmentBinding.inflate(inflater, container, false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any orientation other than portrait or landscape leaves the current layout unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitLayout()
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeLayout()
        }
    }

    private fun portraitLayout() {
        resizeViewPortrait(
            binding.llDetailContent,
            -1,
            resources.getDimensionPixelSize(cn.jalvilia.ui.R.dimen.fcr_room_details_fragment_port_height),
            -1,
            resources.getDimensionPixelSize(cn.jalvilia.ui.R.dimen.fcr_room_details_fragment_port_height)
        )
    }

    private fun landscapeLayout() {
        resizeViewLandscape(binding.llDetailContent)
    }

    /**
     * Requests removal from the back stack first and only then notifies the caller through
     * onDismiss.
     */
    private fun onClickClose() {
        parentFragmentManager.popBackStack()
        onDismiss?.invoke()
    }

    /**
     * Pages are prebuilt views wrapped in an inflated holder rather than views created per
     * position, and the list size sets the page count.
     */
    inner class ViewPagerAdapter(private val views: List<View>) :
        RecyclerView.Adapter<ViewPagerAdapter.ViewPagerViewHolder>() {

        inner class ViewPagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val container: FrameLayout = itemView.findViewById(cn.jalvilia.ui.R.id.container)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    cn.jalvilia.ui.R.layout.fcr_room_details_fragment_view_item,
                    parent,
                    false
                )
            return ViewPagerViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewPagerViewHolder, position: Int) {
            views[position].run {
                // Places the prebuilt view for this position inside the holder's FrameLayout
                // container.
                (parent as? ViewGroup)?.removeView(this)
                holder.container.removeAllViews()
                holder.container.addView(this)
            }
        }

        override fun getItemCount(): Int = views.size
    }

    /**
     * Always reports the back press as consumed, after closing the panel.
     */
    override fun onBackPressed(): Boolean {
        onClickClose()
        return true
    }
}
