/*
 * List order sets the priority, so the earliest source whose shouldShow() is true wins. An empty
 * list or no match gives None.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.component.members.model.MemberListBottomHint

/**
 * Choose first hint should show, otherwise return [MemberListBottomHint.None]
 */
internal object SetHintSourcesSelector :
    (List<MemberListBottomHint>) -> MemberListBottomHint {
    override fun invoke(sources: List<MemberListBottomHint>): MemberListBottomHint {
        return sources.firstOrNull { it.shouldShow() } ?: MemberListBottomHint.None
    }
}
