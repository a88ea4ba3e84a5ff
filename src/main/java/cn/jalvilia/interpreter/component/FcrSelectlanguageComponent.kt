/*
 * Lets the user pick the source and target languages for simultaneous interpretation from a list
 * of interpretation languages. The language list comes from the room's interpreter control and is
 * shown in a RecyclerView. The current pair lives in a two-entry tab list held by the view model:
 * index 0 is the source, index 1 is the target, and the Boolean marks which side is being edited.
 * Clicks on a row, a tab or the swap button build a new tab list and send it to the view model.
 * The observer in setViewModel copies it back into `tabs` and restyles the tab headers.
 * setViewModel must be called before any click can reach the view model.
 */
package cn.jalvilia.interpreter.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.interpreter.FcrSelectLanguageAdapter
import cn.jalvilia.interpreter.FcrSelectLanguageViewModel
import cn.jalvilia.interpreter.constant.FcrInterpreterConstants
import cn.jalvilia.scene.provider.FcrUIInterpretationProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrInterpreterSelectLauguageComponentBinding
import cn.jalvilia.utils.setTintColor
import io.agora.agoracore.core2.bean.FcrLanguage

/**
 * 同声传译 - 选择语言组件
 */
class FcrSelectlanguageComponent : FcrBaseComponent {

    /**
     * Only receives the close-button click; set through setOnSelectLanguageListener.
     */
    private var listener: FcrOnSelectLanguageListener? = null
    private lateinit var binding: FcrInterpreterSelectLauguageComponentBinding
    private val adapter = FcrSelectLanguageAdapter()
    private var mViewModel: FcrSelectLanguageViewModel? = null
    /**
     * Local copy of the view model's tab list, rebuilt by the observer in setViewModel; each
     * Triple is (language, display text, being-edited flag).
     */
    private var tabs = arrayListOf<Triple<FcrLanguage?,String,Boolean>>()

    /**
     * Lets the enclosing screen close this component when the close icon is tapped.
     */
    interface FcrOnSelectLanguageListener{
        fun onCloseClick()
    }

    /**
     * All three constructors inflate the same binding and attach it to this view, so `binding` is
     * ready before initView runs.
     */
    constructor(context: Context) : super(context) {
        binding = FcrInterpreterSelectLauguageComponentBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding = FcrInterpreterSelectLauguageComponentBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    ) {
        binding = FcrInterpreterSelectLauguageComponentBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    /**
     * Wires the list and the tab controls; the click handlers do nothing until setViewModel
     * supplies `mViewModel` and `tabs`.
     */
    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        binding.rvSelectLauguage.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.rvSelectLauguage.adapter = adapter
        adapter.setOnItemClick(object : FcrSelectLanguageAdapter.OnItemClickListener{
            @SuppressLint("NotifyDataSetChanged")
            override fun onItemClick(position: Int, itemView: View) {
                // Tapping the row that is already selected changes nothing, so no new tab list is
                // sent.
                if (adapter.data[position].isSelected){
                    return
                }
                // Leaves only the tapped row selected, then puts that row's language into
                // whichever tab is being edited. With tabs [(A,"A",false),(B,"B",true)] and row C
                // tapped, the new list is [(A,"A",false),(C,"C",true)], so the target becomes C.
                adapter.data.forEachIndexed { index, itemData ->
                    itemData.isSelected = index == position
                    adapter.notifyDataSetChanged()
                    if (index == position){
                        val newTabs = arrayListOf<Triple<FcrLanguage?,String,Boolean>>()
                        tabs.forEach {
                            if (it.third){
                                newTabs.add(Triple(itemData.fcrLanguage,itemData.language,true))
                            }else{
                                newTabs.add(it)
                            }
                        }
                        mViewModel?.setTabData(newTabs)
                    }
                }
            }
        })
        // 关闭按钮点击回调（告知外层关闭自己）
        binding.ivClose.setOnClickListener {
            listener?.onCloseClick()
        }
        // 设置源语言的原点击回调
        binding.llcSource.setOnClickListener {
            // Makes the source tab (index 0) the one being edited and every other tab not edited,
            // then refreshes row states to match.
            val newTabs = arrayListOf<Triple<FcrLanguage?,String,Boolean>>()
            tabs.forEachIndexed { index, triple ->
                if (index == 0){
                    newTabs.add(Triple(triple.first,triple.second,true))
                }else{
                    newTabs.add(Triple(triple.first,triple.second,false))
                }
            }
            mViewModel?.setTabData(newTabs)
            maintenanceTabStatus()
        }
        // 设置目标语言的原点击回调
        binding.llcTarget.setOnClickListener {
            // Mirror of the source handler: index 0 is marked not edited and every later tab is
            // marked edited.
            val newTabs = arrayListOf<Triple<FcrLanguage?,String,Boolean>>()
            tabs.forEachIndexed { index, triple ->
                if (index == 0){
                    newTabs.add(Triple(triple.first,triple.second,false))
                }else{
                    newTabs.add(Triple(triple.first,triple.second,true))
                }
            }
            mViewModel?.setTabData(newTabs)
            maintenanceTabStatus()
        }
        // 设置语言互换的按钮
        binding.ivChange.setOnClickListener {
            // 交换数据
            if (tabs.size == 2){
                val tempTabList = arrayListOf<Triple<FcrLanguage?,String,Boolean>>()
                tempTabList.add(tabs[1])
                tempTabList.add(tabs[0])
                tabs.clear()
                tabs.addAll(tempTabList)
                mViewModel?.setTabData(tempTabList)
                tabs.forEachIndexed { tabIndex, triple ->
                    if (tabIndex == 0){
                        setSourceViewText(triple.second)
                    }else{
                        setTargetViewText(triple.second)
                    }
                }
            }
        }
    }

    /**
     * Updates the row flags from `tabs`. The row whose text equals the tab not being edited is
     * disabled and unselected, so one language cannot fill both sides. Rows whose text contains
     * the edited tab's text are selected, and every other row is enabled and unselected. The flags
     * are then pushed back through updateData.
     */
    private fun maintenanceTabStatus() {
        val tab = tabs.firstOrNull{!it.third}
        val currentTab = tabs.firstOrNull{it.third}
        val itemBean = adapter.data.firstOrNull{it.language == tab?.second}
        val position = adapter.data.indexOf(itemBean)
        val tempList = mutableListOf<FcrSelectLanguageAdapter.ItemData>()
        adapter.data.forEachIndexed { index, itemData ->
            if(index == position){
                itemData.isDisable = true
                itemData.isSelected = false
                tempList.add(itemData)
            }else{
                if (itemData.language.contains(currentTab?.second!!)){
                    itemData.isSelected = true
                    itemData.isDisable = false
                    tempList.add(itemData)
                }else{
                    itemData.isDisable = false
                    itemData.isSelected = false
                    tempList.add(itemData)
                }
            }
        }
        adapter.updateData(tempList as ArrayList<FcrSelectLanguageAdapter.ItemData>)
    }

    /**
     * Stores the view model, observes its tab list for the life of `lifecycleOwner`, and loads the
     * language rows from the interpreter control for the current room.
     */
    fun setViewModel(viewModel: FcrSelectLanguageViewModel, lifecycleOwner: LifecycleOwner) {
        this.mViewModel = viewModel
        mViewModel?.tabListLiveData?.observe(lifecycleOwner) {
            tabs.clear()
            tabs.addAll(it)
            // Only the tab being edited restyles the headers: its label and arrow turn blue and
            // the arrow turns 180°. The other side goes back to the icon-text colour at 360°, the
            // same visual angle as 0°.
            it.forEachIndexed { index, triple ->
                if (triple.third){
                    if (index == 0){
                        setSourceViewText(triple.second)
                        binding.tvSource.setTextColor(ContextCompat.getColor(context, R.color.fcr_whiteboard_color_blue))
                        binding.ivSource.setTintColor(R.color.fcr_whiteboard_color_blue)
                        binding.ivSource.rotation = 180f
                        binding.tvTarget.setTextColor(ContextCompat.getColor(context, R.color.fcr_ui_scene_icontext1))
                        binding.ivTarget.setTintColor(R.color.fcr_ui_scene_icontext1)
                        binding.ivTarget.rotation = 360f
                        
                    }else{
                        setTargetViewText(triple.second)
                        binding.tvTarget.setTextColor(ContextCompat.getColor(context, R.color.fcr_whiteboard_color_blue))
                        binding.ivTarget.setTintColor(R.color.fcr_whiteboard_color_blue)
                        binding.ivTarget.rotation = 180f
                        binding.tvSource.setTextColor(ContextCompat.getColor(context, R.color.fcr_ui_scene_icontext1))
                        binding.ivSource.setTintColor(R.color.fcr_ui_scene_icontext1)
                        binding.ivSource.rotation = 360f
                    }
                }
            }
        }

        // Posted to the list's message queue, so it normally runs after this method returns and
        // after the language rows below have been loaded. It then disables the row matching the
        // tab not being edited, selects rows containing the edited tab's text and fills both
        // header labels.
        binding.rvSelectLauguage.post{
            val unSelectTab = tabs.firstOrNull{!it.third}
            val selectTab = tabs.firstOrNull{it.third}
            val tempList = adapter.data.map {
                if(it.language == unSelectTab?.second){
                    it.isDisable = true
                    it
                }else{
                    if (it.language.contains(selectTab?.second!!)){
                        it.isSelected = true
                        it
                    }else{
                        it.isDisable = false
                        it
                    }
                }
            }
            tabs.forEachIndexed { tabIndex, triple ->
                if (tabIndex == 0){
                    setSourceViewText(triple.second)
                }else{
                    setTargetViewText(triple.second)
                }
            }
            adapter.updateData(tempList as ArrayList<FcrSelectLanguageAdapter.ItemData>)
        }

        val roomInfo = provider.roomInfo
        // A missing room info falls back to an empty room id.
        val roomId = roomInfo?.roomId ?: ""
        // 获取同声传译控制器
        val interpreterControl = FcrUIInterpretationProvider.getInterpreterControl(roomId)
        // Without an interpreter control for the room, the list is cleared and no language rows
        // are built.
        if (interpreterControl == null) {
            adapter.updateData(arrayListOf())
            return
        }

        val languageList = arrayListOf<FcrSelectLanguageAdapter.ItemData>()
        interpreterControl.getInterpreterLanguageList()?.forEach {
            // 将FcrLanguage映射为显示文字
            val languageText = try {
                context.getString(FcrInterpreterConstants.asStringId(it)!!) + FcrInterpreterConstants.fetchPrefixString(it)
            } catch (e: Exception) {
                ""
            }
            languageList.add(FcrSelectLanguageAdapter.ItemData(languageText,false,fcrLanguage = it))
        }
        adapter.updateData(languageList)
    }

    /**
     * Shows only the text before "(" when the string has exactly one "(". For example, "Abc(x)"
     * splits into ["Abc","x"] and shows "Abc". Strings with no "(" or with more than one are shown
     * whole.
     */
    private fun setSourceViewText(sourceStr: String) {
        val split = sourceStr.split("(")
        if (split.size == 2){
            binding.tvSource.text = split[0]
        }else{
            binding.tvSource.text = sourceStr
        }
    }

    /**
     * Same rule as setSourceViewText, applied to the target header.
     */
    private fun setTargetViewText(targetStr: String) {
        val split = targetStr.split("(")
        if (split.size == 2){
            binding.tvTarget.text = split[0]
        }else{
            binding.tvTarget.text = targetStr
        }
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun setOnSelectLanguageListener(listener: FcrOnSelectLanguageListener) {
        this.listener = listener
    }

}
