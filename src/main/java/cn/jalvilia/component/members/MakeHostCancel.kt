/*
 * Cancel handler that only drops the fragment's makeHostDialog reference when invoked.
 */
package cn.jalvilia.component.members

class MakeHostCancel(private val fragment: FcrUIMemberSettingFragment) : () -> Unit {
    override fun invoke() {
        fragment.makeHostDialog = null
    }
}
