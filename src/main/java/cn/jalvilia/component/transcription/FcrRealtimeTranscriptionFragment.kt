/*
 * Shows a panel of live transcription sentences and tip rows for a room. It also lets the user
 * start or stop transcription, or ask for it to be enabled. All state comes from an
 * activity-scoped FcrTranscriptionSettingViewModel. Its transcription list, per-item changes and
 * state LiveData are observed in initData, and each feeds a different path: the whole list goes to
 * FcrRealtimeListCompat.refresh, single edits go to notifyTranscriptionChanged, and state changes
 * restyle the controls and the empty or no-record placeholders. Portrait and landscape each have
 * their own search view and control button, and only one pair is visible at a time. setup must run
 * before initData, because the observers write into the list wrapper that setup creates.
 */
package cn.jalvilia.component.transcription

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.common.FcrBaseViewHolder
import cn.jalvilia.common.FcrListCompat
import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.component.caption.FcrSettingType
import cn.jalvilia.component.caption.FcrTranscriptionSettingViewModel
import cn.jalvilia.component.caption.FcrUICaptionSettingsFragment
import cn.jalvilia.component.transcription.FcrRealtimeTranscription.FcrTranscription
import cn.jalvilia.component.transcription.FcrRealtimeTranscription.FcrTranscriptionTip
import com.bumptech.glide.Glide
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrRealtimeTranscriptionFragmentBinding
import cn.jalvilia.ui.databinding.FcrRealtimeTranscriptionItemBinding
import cn.jalvilia.ui.databinding.FcrRealtimeTranscriptionTipItemBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUIDialog
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.utils.generateAvatar
import cn.jalvilia.utils.generateAvatarColor
import cn.jalvilia.views.FcrAvatarDrawable
import io.agora.agoracore.core2.bean.FcrSttSate
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.core.common.obs.FcrCallback
import io.agora.core.common.obs.FcrError
import java.text.SimpleDateFormat

@SuppressLint("SimpleDateFormat")
class FcrRealtimeTranscriptionFragment : FcrBizBindingFragment<FcrRealtimeTranscriptionFragmentBinding>() {

    companion object {
        /**
         * Builds the fragment, binds the room id, stores the auto-open flag and shows it in the
         * given container. A null flag is stored as false. The flag is written through arguments?,
         * so it lands only if a bundle already exists after bindRoomId; initData reads it back
         * with false as the default.
         */
        fun show(
            activity: FragmentActivity,
            containerViewId: Int,
            roomId: String,
            isOpenTranscription: Boolean? = null
        ) {
            val fragment = FcrRealtimeTranscriptionFragment()
            FcrFragmentHelper.bindRoomId(fragment, roomId)
            fragment.arguments?.putBoolean("isOpenTranscription", isOpenTranscription ?: false)
            FcrFragmentHelper.show(activity, containerViewId, fragment)
        }
    }

    /**
     * Assigned in setup, which runs before initData registers the observers that call into it.
     */
    private lateinit var mRealtimeListCompat: FcrRealtimeListCompat
    private var isOpenTranscription: Boolean? = null
    /**
     * Scoped to the activity rather than the fragment, so the instance outlives this view. Any
     * other fragment of the same activity asking for this class gets the same object and state.
     */
    private val transcriptionViewModel: FcrTranscriptionSettingViewModel by lazy {
        ViewModelProvider(requireActivity())[FcrTranscriptionSettingViewModel::class.java]
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Order matters: initData's observers and its optional openTranscription rely on views and
        // the list wrapper that setup prepares.
        setup()
        initData()
    }

    private fun setup() {
        binding.tvRealtimeTranscriptionTitle.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        marginStatusBar()
        binding.vActionBg.setOnClickListener { } //拦截点击事件
        binding.rvRealtimeTranscription.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        mRealtimeListCompat = FcrRealtimeListCompat(binding.rvRealtimeTranscription)
        mRealtimeListCompat.setLayoutManager(LinearLayoutManager(requireContext()))
        // Applies the portrait or landscape layout once at creation; the framework override below
        // only handles later rotations.
        onConfigurationChanged()

        // Search over the sentence rows: a query lists the rows whose source or translated text
        // contains it, and the turner steps through them (1-based), scrolling to each one.
        val search = object : FcrSearchAndTurnerComponent.FcrSearchTextChangedListener,
            FcrSearchAndTurnerComponent.FcrButtonClickListener {
            private var matches = listOf<Int>()
            private var current = 0

            override fun onChanged(str: String): Pair<Int, Int> {
                val rows = mRealtimeListCompat.modules
                matches = if (str.isEmpty()) emptyList() else rows.indices.filter {
                    val row = rows[it] as? FcrTranscription
                    row != null && (row.sourceText.contains(str, true) || row.translationText.contains(str, true))
                }
                current = if (matches.isEmpty()) 0 else 1
                matches.firstOrNull()?.let { scrollToPosition(it) }
                return Pair(current, matches.size)
            }

            override fun onLast(): Int = moveTo(current - 1)

            override fun onNext(): Int = moveTo(current + 1)

            private fun moveTo(target: Int): Int {
                if (target in 1..matches.size) current = target
                matches.getOrNull(current - 1)?.let { scrollToPosition(it) }
                return current
            }
        }
        binding.fcrRealtimeTranscriptionSearch.setTextChangedListener(search)
        binding.fcrRealtimeTranscriptionSearch.setButtonClickListener(search)
        binding.fcrRealtimeTranscriptionSearchLandscape.setTextChangedListener(search)
        binding.fcrRealtimeTranscriptionSearchLandscape.setButtonClickListener(search)

        binding.cvRealtimeTranscriptionClose.setOnClickListener {
            activity?.let {
                FcrFragmentHelper.dismiss(it)
            }
        }
        binding.cvRealtimeTranscriptionSetting.setOnClickListener {
            // Opens the caption settings in TRANSCRIPTION mode over the activity's shared
            // fragment_container, not this fragment's own container.
            FcrUICaptionSettingsFragment.show(requireActivity(), R.id.fragment_container, roomId, FcrSettingType.TRANSCRIPTION)
        }
        binding.cvRealtimeTranscriptionControl.setOnClickListener {
            // Both control buttons toggle the same way; only the current orientation's button is
            // visible. Any state other than STARTED counts as off and tries to open.
            if (transcriptionViewModel.getTranscriptionState() == FcrSttSate.STARTED) {
                closeTranscription()
            } else {
                openTranscription()
            }
        }
        binding.cvRealtimeTranscriptionControlLandscape.setOnClickListener {
            if (transcriptionViewModel.getTranscriptionState() == FcrSttSate.STARTED) {
                closeTranscription()
            } else {
                openTranscription()
            }
        }
    }

    private fun initData() {
        // Read here, not in setup, so the flag is only acted on after the observers below are
        // registered.
        isOpenTranscription = arguments?.getBoolean("isOpenTranscription", false) ?: false

        // Per-sentence edits take a separate path from full-list updates, so one sentence can
        // update in place without rebuilding the list.
        transcriptionViewModel.transcriptionItemChanger.observe(this, mRealtimeListCompat::notifyTranscriptionChanged)

        transcriptionViewModel.transcriptions.observe(this) {
            fillTranscriptions(it)
        }

        transcriptionViewModel.translateState.observe(this) {
            fillTranscriptionByState(it)
        }

        if (isOpenTranscription == true) {
            openTranscription()
        }
    }

    fun fillTranscriptions(transcriptions: List<FcrRealtimeTranscription>) {
        mRealtimeListCompat.refresh(transcriptions)
    }

    private fun openTranscription() {
        // Starting again while already STARTED does nothing, so the auto-open in initData and
        // repeated taps cannot double-start.
        if (transcriptionViewModel.getTranscriptionState() == FcrSttSate.STARTED) {
            return
        }
        // Users with start permission call startTranscribe directly. Anyone else gets a dialog
        // whose send button only sends a request through the view model. On success the room is
        // marked as having transcription opened (read by transcribeHasOpen); the state LiveData
        // restyles the panel.
        if (transcriptionViewModel.getPermission(FcrPermissionAction.STT_START_TRANSCRIBE)) {
            transcriptionViewModel.startTranscribe(object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    transcriptionViewModel.updateRoomProperties()
                }

                override fun onFailure(error: FcrError) {
                    FcrToast.alarm(error.message)
                }
            })
        } else {
            FcrUIDialog(requireContext()).apply {
                setTitle(resources.getString(R.string.fmt_ai_subtitles_window_label_request_enable_rtt))
                setMessage(resources.getString(R.string.fmt_ai_subtitles_window_label_request_enable_rtt_content))
                setBtnPosition(false)
                setFirstButtonText(resources.getString(R.string.fmt_ai_subtitles_window_button_cancel))
                setSecondButtonText(resources.getString(R.string.fmt_ai_subtitles_window_button_send))
                setSecondButtonClick {
                    transcriptionViewModel.sendTranscriptionRequest()
                }
            }.show()
        }
    }

    private fun closeTranscription() {
        // Stop is attempted only when the state is not STOPPED and the user has stop permission.
        // Otherwise the "only host can stop" toast is shown, including when the state is already
        // STOPPED.
        if (transcriptionViewModel.getTranscriptionState() != FcrSttSate.STOPPED && transcriptionViewModel.getPermission(
                FcrPermissionAction.STT_STOP_TRANSCRIBE)) {
            transcriptionViewModel.stopTranscribe(object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {

                }

                override fun onFailure(error: FcrError) {
                    FcrToast.alarm(error.message)
                }
            })
        } else {
            FcrToast.alarm(R.string.fmt_ai_rtt_tips_only_host_stop)
        }
    }

    /**
     * Only STARTED counts as open here, while fillBottomBtn keys off STOPPED. So any third state
     * shows the start label with the outlined button style.
     */
    private fun fillTranscriptionByState(state: FcrSttSate) {
        val isOpen = state == FcrSttSate.STARTED

        binding.fcrRealtimeTranscriptionSearch.setTranscriptionState(isOpen)
        binding.fcrRealtimeTranscriptionSearchLandscape.setTranscriptionState(isOpen)
        if (isOpen) {
            // Tip rows are not counted. With transcription on and only tips present, the no-record
            // placeholder and its animation still show.
            if (mRealtimeListCompat.getFcrSentenceCount() == 0) {
                binding.llRealtimeTranscriptionNoRecord.visibility = View.VISIBLE
                binding.fcrSrv.startAnimation()
            } else {
                binding.llRealtimeTranscriptionNoRecord.visibility = View.GONE
                binding.fcrSrv.stopAnimation()
            }
            binding.vEmpty.root.visibility = View.GONE

            binding.tvRealtimeTranscriptionControl.text = resources.getString(R.string.fmt_ai_transcriptions_sidebar_button_stop_translation)
            binding.tvRealtimeTranscriptionControlLandscape.text = resources.getString(R.string.fmt_ai_transcriptions_sidebar_button_stop_translation)
            binding.fcrRealtimeTranscriptionSearch.startAnimation()
            binding.fcrRealtimeTranscriptionSearchLandscape.startAnimation()
        } else {
            binding.llRealtimeTranscriptionNoRecord.visibility = View.GONE
            // When off, the empty view depends on all modules, tips included, so a tip-only list
            // hides it.
            binding.vEmpty.root.visibility = if (mRealtimeListCompat.modules.isEmpty()) View.VISIBLE else View.GONE
            binding.fcrSrv.stopAnimation()
            binding.fcrRealtimeTranscriptionSearch.stopAnimation()
            binding.fcrRealtimeTranscriptionSearchLandscape.stopAnimation()
            binding.tvRealtimeTranscriptionControl.text = resources.getString(R.string.fmt_ai_transcriptions_sidebar_button_start_translation)
            binding.tvRealtimeTranscriptionControlLandscape.text = resources.getString(R.string.fmt_ai_transcriptions_sidebar_button_start_translation)
        }
        // Runs on every state change so the button background and text color follow the state. It
        // reads the view model's current state, not the argument passed in.
        fillBottomBtn()
    }

    private fun fillBottomBtn() {
        if (transcriptionViewModel.getTranscriptionState() == FcrSttSate.STOPPED) {
            binding.cvRealtimeTranscriptionControl.setBackgroundResource(R.drawable.fcr_btn_primary)
            binding.tvRealtimeTranscriptionControl.setTextColor(ContextCompat.getColor(requireContext(), R.color.fcr_ui_scene_white10))

            binding.cvRealtimeTranscriptionControlLandscape.setBackgroundResource(R.drawable.fcr_btn_primary)
            binding.tvRealtimeTranscriptionControlLandscape.setTextColor(ContextCompat.getColor(requireContext(), R.color.fcr_ui_scene_white10))
        } else {
            binding.cvRealtimeTranscriptionControl.setBackgroundResource(R.drawable.fcr_btn_secondary_outline)
            binding.tvRealtimeTranscriptionControl.setTextColor(ContextCompat.getColor(requireContext(), R.color.fcr_ui_scene_icontext1))

            binding.cvRealtimeTranscriptionControlLandscape.setBackgroundResource(R.drawable.fcr_btn_secondary_outline)
            binding.tvRealtimeTranscriptionControlLandscape.setTextColor(ContextCompat.getColor(requireContext(), R.color.fcr_ui_scene_icontext1))
        }
    }

    private fun onConfigurationChanged() {
        // Exactly one of the two search/control pairs is visible at a time, chosen from the
        // current orientation.
        if (FcrDeviceUtils.isPortrait(requireContext())) {
            binding.fcrRealtimeTranscriptionSearch.visibility = View.VISIBLE
            binding.cvRealtimeTranscriptionControl.visibility = View.VISIBLE
            binding.fcrRealtimeTranscriptionSearchLandscape.visibility = View.GONE
            binding.cvRealtimeTranscriptionControlLandscape.visibility = View.GONE

        } else {
            binding.fcrRealtimeTranscriptionSearch.visibility = View.GONE
            binding.cvRealtimeTranscriptionControl.visibility = View.GONE
            binding.fcrRealtimeTranscriptionSearchLandscape.visibility = View.VISIBLE
            binding.cvRealtimeTranscriptionControlLandscape.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the no-record animation when the view is destroyed; the other animations are not
        // stopped here.
        binding.fcrSrv.stopAnimation()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-picks the portrait or landscape controls and recomputes the status bar padding after
        // rotation.
        onConfigurationChanged()
        marginStatusBar()
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrRealtimeTranscriptionFragmentBinding {
        return FcrRealtimeTranscriptionFragmentBinding.inflate(inflater, container, false)
    }

    private fun scrollToPosition(position: Int) {
        binding.rvRealtimeTranscription.scrollToPosition(position)
    }

    private fun marginStatusBar() {
        val rootView = binding.rootLayout
        // The status bar height is applied as top padding only in portrait; landscape uses 0 so
        // the panel reaches the top edge.
        val statusBarHeight = if (FcrDeviceUtils.isPortrait(requireContext())) {
            FcrDeviceUtils.getStatusBarHeight(requireContext())
        } else {
            0
        }
        rootView.setPadding(0, statusBarHeight, 0, 0)
    }

    /**
     * Adapter wrapper holding the rows in modules, with two view types: tips and transcription
     * sentences. A side map from sentence id to row index lets single sentences be replaced
     * without a full refresh.
     */
    inner class FcrRealtimeListCompat(recyclerView: RecyclerView) :
        FcrListCompat<FcrRealtimeTranscription>(recyclerView) {
        /**
         * Formats each sentence's startTs to minute precision for the row's time label.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        /**
         * Holds only FcrTranscription rows. Indexes shift whenever the list is replaced, so
         * refresh rebuilds this map every time.
         */
        private val sttIdToIndexMap = mutableMapOf<String/*sttId*/, Int>()
        private val typeTip = 0
        private val typeContent = 1

        /**
         * FcrTranscriptionTip rows map to typeTip (0); every other item is drawn as a sentence row
         * (typeContent, 1).
         */
        override fun getItemViewType(position: Int): Int {
            val item = modules[position]
            return if (item is FcrTranscriptionTip) {
                typeTip
            } else {
                typeContent
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): FcrBaseViewHolder {
            val holder = if (viewType == typeTip) {
                FcrTranscriptionTipViewHolder(FcrRealtimeTranscriptionTipItemBinding.inflate(
                    LayoutInflater.from(context), parent, false))
            } else {
                FcrTranscriptionItemViewHolder(FcrRealtimeTranscriptionItemBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                ))
            }
            return holder
        }

        inner class FcrTranscriptionItemViewHolder(val itemBinding: FcrRealtimeTranscriptionItemBinding) :
            FcrBaseViewHolder(itemBinding.root) {
            override fun initData(position: Int) {
                val bean = (modules[position] as FcrTranscription)
                // The user is looked up by id in the room's user control. If it is missing, the
                // name is null and the placeholder avatar text falls back to an empty string.
                val user = roomProvider.roomControl?.getUserControl()?.getUser(bean.userId)
                val avatarBackgroundColor = user?.userName?.generateAvatarColor(itemView.context.resources)
                Glide.with(itemView.context)
                    .load(user?.avatar)
                    .placeholder(FcrAvatarDrawable().setText(user?.userName?.generateAvatar() ?: "")
                        .setTextSize(16f * itemView.context.resources.displayMetrics.scaledDensity)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.fcr_ui_scene_white10))
                        .setBackgroundColor(avatarBackgroundColor?.let { Color.parseColor(it) }
                            ?: ContextCompat.getColor(itemView.context, R.color.fcr_ui_scene_icontext1)))
                    .into(itemBinding.sivIcon)
                itemBinding.tvName.text = user?.userName
                itemBinding.tvTime.text = dateFormat.format(bean.startTs)
                itemBinding.tvContent.text = bean.sourceText
                itemBinding.tvTranscriptionContent.text = bean.translationText
                // Empty source or translation text hides its view, so a row can show one language
                // or both.
                itemBinding.tvContent.visibility =
                    if (bean.sourceText.isNotEmpty()) View.VISIBLE else View.GONE
                itemBinding.tvTranscriptionContent.visibility =
                    if (bean.translationText.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }

        inner class FcrTranscriptionTipViewHolder(val itemBinding: FcrRealtimeTranscriptionTipItemBinding) :
            FcrBaseViewHolder(itemBinding.root) {
            override fun initData(position: Int) {
                val bean = (modules[position] as FcrTranscriptionTip)
                itemBinding.tvTranscriptionTip.text = bean.tip
            }
        }

        fun getFcrSentenceCount(): Int {
            // Counts sentences only, leaving out tip rows. fillTranscriptionByState uses it to
            // decide whether the no-record placeholder shows.
            return modules.count { it is FcrTranscription }
        }

        fun scrollToLast() {
            // With an empty list, the position would be -1, so nothing is scrolled.
            if (modules.isNotEmpty()) {
                scrollToPosition(modules.size - 1)
            }
        }

        /**
         * Replaces the whole list. If the new list is longer, the code treats the old rows as
         * unchanged and announces only the tail: for example, old size 3 and new size 5 notify an
         * insert of 2 rows at position 3. Same or shorter lists fall back to a full data-set
         * change. The view then always jumps to the last row.
         */
        fun refresh(list: List<FcrRealtimeTranscription>) {
            val oldSize = modules.size
            modules.clear()
            modules.addAll(list)
            // Must run after modules is replaced and before notifications, so item changes that
            // arrive later find the new indexes.
            updateSttIdToIndexMap()
            if (list.size > oldSize) {
                adapter.notifyItemRangeInserted(oldSize, list.size - oldSize)
            } else {
                adapter.notifyDataSetChanged()
            }
            scrollToLast()
        }

        private fun updateSttIdToIndexMap() {
            sttIdToIndexMap.clear()
            modules.forEachIndexed { index, item ->
                if (item is FcrTranscription) {
                    sttIdToIndexMap[item.id] = index
                }
            }
        }

        fun notifyTranscriptionChanged(transcription: FcrTranscription) {
            // Ids not in the map, such as sentences not yet delivered by refresh, are ignored and
            // give -1.
            val index = sttIdToIndexMap[transcription.id] ?: -1
            if (index != -1) {
                // Replaces the row at the same index, so the map stays valid. The transcription is
                // passed as a change payload, so the row is rebound in place instead of being
                // re-inserted.
                modules.removeAt(index)
                modules.add(index, transcription)
                adapter.notifyItemChanged(index, transcription)
            }
        }
    }
}
