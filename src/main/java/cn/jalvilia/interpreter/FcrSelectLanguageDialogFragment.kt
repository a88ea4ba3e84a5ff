/*
 * Presents a bottom-sheet dialog for choosing a source and a target language, each shown as a tab.
 * onCreate turns the fragment arguments into a two-entry tab list of (language, display name,
 * selected flag). onViewCreated pushes that list into FcrSelectLanguageViewModel and hands the
 * model to the embedded component. showFragmentDialog displays the dialog and, once it is resumed,
 * observes the model's list. It reports each emission to the caller, mapping tabs that still carry
 * a placeholder name to null.
 */
package cn.jalvilia.interpreter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.jalvilia.common.FcrBottomSheetDialogFragment
import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.interpreter.component.FcrSelectlanguageComponent
import cn.jalvilia.interpreter.constant.FcrInterpreterConstants.ACTION_PICK_SOURCE_LANGUAGE
import cn.jalvilia.interpreter.constant.FcrInterpreterConstants.ACTION_PICK_TARGET_LANGUAGE
import cn.jalvilia.interpreter.constant.FcrInterpreterConstants.asStringId
import cn.jalvilia.interpreter.constant.FcrInterpreterConstants.fetchPrefixString
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FragmentFcrSelectLanguageDialogBinding
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper.bindRoomId
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrLanguage

/**
 *描述                 ：选择语言弹窗
 */
class FcrSelectLanguageDialogFragment : FcrBottomSheetDialogFragment() {
    /**
     * The LANGUAGE constants are placeholder tab names that mark a tab with no caller-supplied
     * language; the TAB constants are argument keys.
     */
    companion object {
        private const val LANGUAGE1 = "language1"
        private const val LANGUAGE2 = "language2"
        private const val TAB_SOURCE = "tab_source"
        private const val TAB_TARGET = "tab_target"
        private const val TAB_ACTION = "tab_action"

        @JvmStatic
        fun newInstance(
            roomId: String,
            sourceLanguage: FcrLanguage?,
            targetLanguage: FcrLanguage?,
            actionPick: Int?
        ): FcrSelectLanguageDialogFragment {
            // Languages and the pick action travel in the arguments bundle so they survive
            // fragment recreation; the room id is attached separately through bindRoomId.
            val fragment = FcrSelectLanguageDialogFragment()
            fragment.arguments =
                Bundle().apply {
                    this.putSerializable(TAB_SOURCE, sourceLanguage)
                    this.putSerializable(TAB_TARGET, targetLanguage)
                    this.putSerializable(TAB_ACTION, actionPick)
                }
            bindRoomId(fragment, roomId)
            return fragment
        }
    }

    /**
     * 集合用于存储各标签的语言、名称和标记
     */
    private val tabs = ArrayList<Triple<FcrLanguage?, String, Boolean>>()


    private lateinit var binding: FragmentFcrSelectLanguageDialogBinding

    /**
     * 语言ViewModel
     */
    private var viewModel: FcrSelectLanguageViewModel? = null

    /**
     * 弹窗行为类实例
     */
    private var behavior: BottomSheetBehavior<View>? = null

    private var mFcrCoreEngine: FcrCoreEngine? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getArguments()?.let {
            val sourceLanguage = it.getSerializable(TAB_SOURCE) as? FcrLanguage
            val targetLanguage = it.getSerializable(TAB_TARGET) as? FcrLanguage
            // A missing or null action is read as 0, which selects the default layout below.
            val tabAction = it.getInt(TAB_ACTION)
            // With no languages or with action 0, the tabs default to ZH marked and EN unmarked,
            // both under placeholder names, so the callback later reports both as null.
            if ((sourceLanguage == null && targetLanguage == null) || tabAction == 0) {
                tabs.add(Triple(FcrLanguage.ZH, LANGUAGE1, true))
                tabs.add(Triple(FcrLanguage.EN, LANGUAGE2, false))
            } else {
                //1 对应源语言标记为 true，2 对应目标语言标记为 true
                val choose = when (tabAction) {
                    ACTION_PICK_SOURCE_LANGUAGE -> {
                        true
                    }
                    ACTION_PICK_TARGET_LANGUAGE -> {
                        false
                    }
                    else -> {
                        true
                    }
                }

                if (sourceLanguage == null) {
                    tabs.add(Triple(FcrLanguage.ZH, LANGUAGE1, choose))
                } else {
                    var name = LANGUAGE1
                    // The display name is the localized language name plus its prefix string; if
                    // the lookup throws, for instance on a 0 resource id when the language has no
                    // string id, the placeholder name is kept.
                    try {
                        name = context?.getString(asStringId(sourceLanguage) ?: 0)
                            .toString() + fetchPrefixString(sourceLanguage)
                    } catch (e: Exception) {
                        name = LANGUAGE1
                    }
                    tabs.add(Triple(sourceLanguage, name, choose))
                }
                if (targetLanguage == null) {
                    tabs.add(Triple(FcrLanguage.EN, LANGUAGE2, !choose))
                } else {
                    var name = LANGUAGE2
                    try {
                        name = context?.getString(asStringId(targetLanguage) ?: 0)
                            .toString() + fetchPrefixString(targetLanguage)
                    } catch (e: Exception) {
                        name = LANGUAGE2
                    }
                    tabs.add(Triple(targetLanguage, name, !choose))
                }
            }
        }
    }

    /**
     * 展示弹窗
     *
     * @param fragmentManager
     */
    fun showFragmentDialog(
        fragmentManager: FragmentManager,
        fcrCoreEngine: FcrCoreEngine,
        callBack: (FcrLanguage?, FcrLanguage?) -> Unit
    ) {
        mFcrCoreEngine = fcrCoreEngine
        show(fragmentManager, this.tag)
        // Observation waits for the resumed state because viewModel is only created in
        // onViewCreated; before that the safe-call chain would observe nothing.
        lifecycleScope.launchWhenResumed {
            //监听语言列表
            viewModel?.tabListLiveData?.observe(viewLifecycleOwner) {
                // Index 0 is the source tab and index 1 the target tab; a tab still carrying its
                // placeholder name yields null, so only languages with a resolved display name are
                // reported.
                val sourceLanguage = if (it[0].second == LANGUAGE1) {
                    null
                } else {
                    it[0].first
                }
                val targetLanguage = if (it[1].second == LANGUAGE2) {
                    null
                } else {
                    it[1].first
                }
                callBack.invoke(sourceLanguage, targetLanguage)

                // Logs the names of both tabs under the same tag, including languages that were
                // reported as null above.
                val sourceTabName = it[0].first?.let { l -> asStringId(l) }?.takeIf { id -> id != 0 }
                    ?.let { id -> context?.getString(id) } ?: ""
                LogX.d("select_language", sourceTabName)
                val targetTabName = it[1].first?.let { l -> asStringId(l) }?.takeIf { id -> id != 0 }
                    ?.let { id -> context?.getString(id) } ?: ""
                LogX.d("select_language", targetTabName)
            }

        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFcrSelectLanguageDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sizing and sheet behavior are set first, while the view is attached to the bottom-sheet
        // container.
        configDialog(view)

        //语言viewModel
        viewModel = ViewModelProvider(this).get(FcrSelectLanguageViewModel::class.java)

        // The room provider is looked up by the id bound in newInstance.
        binding.fslcCompoment.initView(FcrRoomProviderManager.getRoomProvider(roomId)!!)
        // Publishing the tabs here produces the first emission that the observer in
        // showFragmentDialog reports once the dialog is resumed.
        viewModel?.setTabData(tabs)
        binding.fslcCompoment.setOnSelectLanguageListener(object :
            FcrSelectlanguageComponent.FcrOnSelectLanguageListener {
            override fun onCloseClick() {
                // Dismisses while tolerating state loss, so closing still works after the state
                // has been saved.
                dismissAllowingStateLoss()
            }
        })
        binding.fslcCompoment.setViewModel(viewModel!!, this)
    }

    /**
     * 设置弹窗高度，并获取弹窗行为类实例
     *
     * @param view
     */
    private fun configDialog(view: View) {
        val layoutParams = view.layoutParams
        // Fixes the sheet height to the dp_500 dimension, or to 0 when there is no context.
        layoutParams.height = context?.resources?.getDimensionPixelSize(R.dimen.dp_500) ?: 0
        view.layoutParams = layoutParams

        // Initialize BottomSheetBehavior
        val parent = binding.root.parent as View
        behavior = BottomSheetBehavior.from(parent)
        // Opens fully expanded with dragging disabled, so a drag cannot collapse or dismiss the
        // sheet.
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED

        behavior?.isDraggable = false
    }


    override fun getTheme(): Int {
        return R.style.FcrChatBottomSheetDialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the component when the fragment itself is destroyed rather than when its view
        // is destroyed.
        binding.fslcCompoment.release()
    }

}
