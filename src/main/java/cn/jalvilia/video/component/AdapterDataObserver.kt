/*
 * Observer of a gallery adapter's data: told when the whole set changed or a range of items did.
 */
package cn.jalvilia.video.component

interface AdapterDataObserver {
    fun onChanged()

    fun onItemRangeChanged(positionStart: Int, itemCount: Int)
}
