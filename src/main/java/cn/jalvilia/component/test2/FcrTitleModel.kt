/*
 * Supplies fixed title and list strings, passing each synchronously to the callback; a null
 * callback is skipped.
 */
package cn.jalvilia.component.test2

class FcrTitleModel {

    fun fetchTitle(callback: ((String) -> Unit)?) {
        callback?.invoke("Title from FcrTitleModel")
    }

    fun fetchList(callback: ((String) -> Unit)?) {
        callback?.invoke("List data from FcrTitleModel")
    }

}
