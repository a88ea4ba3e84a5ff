/*
 * Breaks ties left by a previous comparator by putting interpreters first, reading the interpreter
 * list from the adapter's current room control. Each comparison looks the room and list up again,
 * so the order follows whatever the control holds at sort time.
 */
package cn.jalvilia.component.members

import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.FcrRoomControlType

import io.agora.agoracore.core2.control.api.FcrMainRoomControl

/** Interpreter优先 */
class InterpreterLastComparator(
    private val previous: Comparator<FcrUIMemberData>,
    private val adapter: FcrUIMemberListFragment.MemberListAdapter
) : Comparator<FcrUIMemberData> {
    override fun compare(a: FcrUIMemberData, b: FcrUIMemberData): Int {
        val previousCompare = previous.compare(a, b)
        if (previousCompare == 0) {
            val isNotInterpreterA = isNotInterpreter(a.userInfo.userId)
            val isNotInterpreterB = isNotInterpreter(b.userInfo.userId)
            return compareValues(isNotInterpreterA, isNotInterpreterB)
        }
        return previousCompare
    }

    /**
     * Gives false, the same as an interpreter, when the room is not the main room, the control is
     * not a main-room control, or the list is null; in those cases every pair ties here.
     */
    private fun isNotInterpreter(userId: String?): Boolean {
        val roomId = adapter.roomControl?.roomInfo?.roomId ?: ""
        if (FcrRoomControlManager.getRoomControlType(roomId) == FcrRoomControlType.MAIN_ROOM) {
            val mainControl = adapter.roomControl as? FcrMainRoomControl
            val interpreterUserList = mainControl?.interpreterControl?.interpreterUserList
            return if (interpreterUserList == null) {
                false
            } else {
                // Example: list ids [u1, u2] and userId u3 give true, so u3 sorts after u1 and u2;
                // a null userId counts as not an interpreter.
                !interpreterUserList.map { it.userId }.contains(userId)
            }
        }
        return false
    }
}
