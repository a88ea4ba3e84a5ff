/*
 * Shows a selectable list of translation languages and reports user actions to one listener.
 * initView must run before the other methods, because it creates the list wrapper and wires the
 * cancel and setting buttons. notifyLanguageListenListChanged rebuilds the rows from the offered
 * and subscribed languages and resets the origin-sound switch. Tapping a row that is not selected
 * is forwarded to the listener. The caller then drives a switch attempt with switchLoading
 * followed by switchSuccess or switchFail, which edit the shared row list and redraw it.
 */
package cn.jalvilia.interpreter.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.FcrBaseViewHolder
import cn.jalvilia.common.FcrListCompat
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.interpreter.constant.FcrInterpreterConstants
import cn.jalvilia.scene.FcrUILanguage
import cn.jalvilia.ui.databinding.FcrItemSelectTranslateLanguageComponentBinding
import cn.jalvilia.ui.databinding.FcrSelectTranslateLanguageComponentBinding

class FcrSelectTranslateLanguageComponent : FcrBaseComponent {

    /**
     * Holds one row's state. The fields are mutable because the switch methods change rows in
     * place and then redraw the list.
     */
    data class ItemData(var fcrLanguage: FcrUILanguage, var isSelected: Boolean = false, var loading: Boolean = false)

    private lateinit var binding: FcrSelectTranslateLanguageComponentBinding
    /**
     * Assigned only in initView, so calling a switch method or notifyLanguageListenListChanged
     * before initView throws UninitializedPropertyAccessException.
     */
    private lateinit var mListCompat: FcrListCompat<ItemData>

    interface FcrOnSelectTranslateLanguageListener {
        fun onLanguageItemClick(item: ItemData)
        fun onCancelClick()
        fun onSettingClick()
        fun onSubscribeOriginChanged(subscribe: Boolean)
    }

    /**
     * Stays null until a listener is set. Every callback uses a safe call, so events that happen
     * before registration are dropped.
     */
    private var listener: FcrOnSelectTranslateLanguageListener? = null

    /**
     * Every constructor inflates the layout and attaches it to this view, so binding already
     * exists when initView runs.
     */
    constructor(context: Context) : super(context) {
        binding = FcrSelectTranslateLanguageComponentBinding.inflate(
            LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding = FcrSelectTranslateLanguageComponentBinding.inflate(
            LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    ) {
        binding = FcrSelectTranslateLanguageComponentBinding.inflate(
            LayoutInflater.from(context), this, true)
    }

    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        binding.rvTranslateLanguage.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mListCompat = object : FcrListCompat<ItemData>(binding.rvTranslateLanguage) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FcrBaseViewHolder {
                val vb = FcrItemSelectTranslateLanguageComponentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return Holder(vb)
            }

            inner class Holder(val itemBinding: FcrItemSelectTranslateLanguageComponentBinding) : FcrBaseViewHolder(itemBinding.root) {
                init {
                    itemView.setOnClickListener {
                        val data = model as ItemData
                        // Tapping the language that is already selected does nothing, so the
                        // listener only hears about real changes.
                        if (data.isSelected) return@setOnClickListener
                        listener?.onLanguageItemClick(data)
                    }
                }

                override fun initData(position: Int) {
                    val itemBean = modules[position]
                    // Hides the divider under the last row only. For example, with three rows,
                    // only position 2 gets INVISIBLE.
                    if (position == modules.size - 1) {
                        itemBinding.ivLine.visibility = View.INVISIBLE
                    } else {
                        itemBinding.ivLine.visibility = View.VISIBLE
                    }
                    // The string id is forced non-null, so binding a language that has no string
                    // id throws NullPointerException.
                    itemBinding.tvItem.setText(FcrInterpreterConstants.asStringId(itemBean.fcrLanguage)!!)
                    itemBinding.ivSelectStatus.visibility = if (itemBean.isSelected) View.VISIBLE else View.INVISIBLE
                    itemBinding.ivLoading.visibility = if (itemBean.loading) View.VISIBLE else View.INVISIBLE
                    // The loading text follows the loading indicator's visibility
                    itemBinding.tvLoading.visibility = if (itemBinding.ivLoading.visibility == View.INVISIBLE) {
                        View.INVISIBLE
                    } else {
                        View.VISIBLE
                    }
                }
            }
        }
        binding.tvCancel.setOnClickListener {
            listener?.onCancelClick()
        }

        binding.rlSameSoundsSetup.setOnClickListener {
            listener?.onSettingClick()
        }
    }

    /**
     * GONE removes the settings row from the layout entirely rather than leaving an empty gap.
     */
    fun setSameSoundsSetupVisible(isVisible: Boolean) {
        binding.rlSameSoundsSetup.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setOnSelectTranslateLanguageListener(listener: FcrOnSelectTranslateLanguageListener) {
        this.listener = listener
    }

    fun switchLoading(language: FcrUILanguage) {
        // Sets the loading flag on rows that match the given language and clears it everywhere
        // else. This replaces any earlier spinner, and the selection does not change until
        // switchSuccess.
        mListCompat.modules.forEach {
            it.loading = it.fcrLanguage == language
        }
        mListCompat.adapter.notifyDataSetChanged()
    }

    fun switchSuccess(language: FcrUILanguage) {
        mListCompat.modules.forEach {
            it.loading = false
            // Ends loading and moves the tick to the given language. If that language is not in
            // the list, no row ends up selected.
            it.isSelected = it.fcrLanguage == language
        }
        mListCompat.adapter.notifyDataSetChanged()
    }

    /**
     * Clears only the loading flags, so the previously selected language stays ticked.
     */
    fun switchFail() {
        mListCompat.modules.forEach {
            it.loading = false
        }
        mListCompat.adapter.notifyDataSetChanged()
    }

    fun notifyLanguageListenListChanged(
        subscribeLanguageList: ArrayList<FcrUILanguage>,
        hasSubscribedLanguageList: List<FcrUILanguage>
    ) {
        val hasSubscribeSize = hasSubscribedLanguageList.size

        val arr = ArrayList<ItemData>()
        // True when ORIGIN is among the subscribed languages.
        val subscribeOrigin  = hasSubscribedLanguageList.firstOrNull { it == FcrUILanguage.ORIGIN } != null
        subscribeLanguageList.forEach {
            if (it == FcrUILanguage.ORIGIN) {
                // The origin item is selected only when it is the sole subscription
                val itemData = ItemData(it, subscribeOrigin && hasSubscribeSize == 1)
                arr.add(itemData)
            } else {
                // Any other language is selected when it appears in the subscribed list. For
                // example, offered [ORIGIN, A, B] with subscribed [ORIGIN, A] leaves ORIGIN
                // unselected because there are two subscriptions, selects A, and leaves B
                // unselected.
                arr.add(ItemData(it, hasSubscribedLanguageList.firstOrNull { translateLanguage-> translateLanguage == it } != null))
            }
        }

        mListCompat.modules.clear()
        mListCompat.modules.addAll(arr)
        mListCompat.adapter.notifyDataSetChanged()
        // The origin-sound row is shown only when at least one non-origin language is subscribed.
        binding.rlSameSoundSwitch.visibility = if (hasSubscribedLanguageList.firstOrNull { it != FcrUILanguage.ORIGIN } != null) View.VISIBLE else View.GONE
        // The listener is detached before isChecked is set, so this update made by code does not
        // fire onSubscribeOriginChanged. It is reattached right after.
        binding.swiSameSoundSwitch.setOnCheckedChangeListener(null)
        binding.swiSameSoundSwitch.isChecked = hasSubscribedLanguageList.contains(FcrUILanguage.ORIGIN)
        binding.swiSameSoundSwitch.setOnCheckedChangeListener { _, isChecked ->
            listener?.onSubscribeOriginChanged(isChecked)
        }
    }

}
