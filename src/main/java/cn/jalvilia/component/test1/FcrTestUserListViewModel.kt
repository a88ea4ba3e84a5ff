/*
 * Holds the user list in LiveData. setList replaces the value and notifies observers, while insert
 * and delete change the held list in place without notifying them.
 */
package cn.jalvilia.component.test1

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FcrTestUserListViewModel : ViewModel() {

    var userList: MutableLiveData<ArrayList<String>> = MutableLiveData()

    fun setList(list: ArrayList<String>) {
        userList.value = list
    }

    fun insert(name: String) {
        userList.value?.add(name)
    }

    fun delete(name: String) {
        userList.value?.remove(name)
    }

}
