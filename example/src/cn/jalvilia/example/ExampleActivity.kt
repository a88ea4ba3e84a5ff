/*
 * The example host: one Activity that books a meeting room on the stand-in server, then calls
 * FcrUISceneCreator.init and launch, as a host app would.
 */
package cn.jalvilia.example

import android.app.Activity
import android.os.Bundle
import cn.jalvilia.scene.FcrUISceneConfig
import cn.jalvilia.scene.FcrUISceneCreator
import cn.jalvilia.scene.FcrUISceneCreatorConfig
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.server.FcrServer

class ExampleActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val room = FcrServer.bookRoom(roomId = ROOM_ID, roomName = "Weekly sync")
        FcrUISceneCreator.init(this, FcrUISceneCreatorConfig(appId = "example", userId = USER_ID, token = "token"))
        FcrUISceneCreator.launch(
            this,
            FcrUISceneConfig(
                roomId = room.roomId,
                roomToken = "token",
                userName = "Ada",
                userRole = AgoraRteRole.HOST
            )
        )
    }

    companion object {
        const val ROOM_ID = "room-1"
        const val USER_ID = "user-ada"
    }
}
