/*
 * Holds the dialog's tab list of (language, display name, selected flag) as LiveData, which the
 * dialog fragment fills once and then observes to report the chosen languages.
 */
package cn.jalvilia.interpreter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.agora.agoracore.core2.bean.FcrLanguage

/**
 *描述                 ：选择语言ViewModel
 */
class FcrSelectLanguageViewModel : ViewModel() {

    /**
     * 展示列表集合
     */
    private val _tabListLiveData = MutableLiveData<ArrayList<Triple<FcrLanguage?, String, Boolean>>>()
    var tabListLiveData: MutableLiveData<ArrayList<Triple<FcrLanguage?, String, Boolean>>> = _tabListLiveData

    /**
     * 设置数据
     *
     * @param triples
     */
    fun setTabData(triples: ArrayList<Triple<FcrLanguage?, String, Boolean>>) {
        // Must run on the main thread, as setting LiveData's value requires.
        _tabListLiveData.value = triples
    }

}
