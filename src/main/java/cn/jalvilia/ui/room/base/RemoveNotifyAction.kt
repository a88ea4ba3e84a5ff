/*
 * Dismisses the notice with id 4, the id used for the audio permission notice.
 */
package cn.jalvilia.ui.room.base

import cn.jalvilia.ui.foundation.component.notify.FcrUiNotifyLayout

internal class RemoveNotifyAction(private val fnlNotify: FcrUiNotifyLayout) {
    operator fun invoke() {
        fnlNotify.removeNotify(4)
    }
}
