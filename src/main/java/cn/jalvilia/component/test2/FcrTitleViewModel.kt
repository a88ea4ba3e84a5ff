/*
 * Holds the title as LiveData; fetchTitle stores whatever the model's callback delivers.
 */
package cn.jalvilia.component.test2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FcrTitleViewModel : ViewModel() {

    var model: FcrTitleModel = FcrTitleModel()

    var title = MutableLiveData<String>()

    fun fetchTitle() {
        model.fetchTitle {
            title.value = it
        }
    }
}
