/*
 * Stores and reads the room join time in shared preferences under one key, returning 0 when none
 * is stored.
 */
package cn.jalvilia.utils

import io.agora.core.common.helper.SPreferenceManager

class FcrTimeUtils {
    companion object {
        private const val JOIN_ROOM_TIME = "join_room_time"
        fun putJoinRoomTime(time:Long){
            SPreferenceManager.put(JOIN_ROOM_TIME,time)
        }

        fun getJoinRoomTime():Long{
            // Going through Number lets a stored Int be read as well as a Long.
            return (SPreferenceManager.get(JOIN_ROOM_TIME,0L) as Number).toLong()
        }
    }
}
