/*
 * Shows a chat room's floating messages as a vertical list and opens the chat dialog when an item
 * is tapped. The host calls init with a room id, a fragment manager and a UI provider. init binds
 * the room's chat controller at once if one exists; otherwise it watches the room-state LiveData
 * until that room reports ready. Binding feeds the controller's float-message flow into the
 * adapter and its bubble-data flow into this view's visibility, both on a main-thread scope.
 * release removes the room-state observer and cancels that scope, which ends both collections.
 */
package cn.jalvilia.chat.component.floating

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.chat.FcrChatDialogFragment
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class FcrChatFloatingMsgComponent
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    // The same adapter is passed to the item decoration, so spacing follows each item's view type.
    private val fcrChatFloatingMsgAdapter = FcrChatFloatingMsgAdapter(context)
    // With SupervisorJob, a failure in one collector does not cancel the other; release cancels
    // the whole scope.
    private val mainCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private lateinit var provider: IUIProvider
    // Set only once a controller is found, so repeated bind attempts for the same room never
    // launch a second pair of collectors.
    private var boundRoomId: String? = null
    private var roomStateObserver: Observer<Pair<String, Boolean>>? = null

    init {
        layoutManager = LinearLayoutManager(context, VERTICAL, false)
        itemAnimator = null

        adapter = fcrChatFloatingMsgAdapter

        addItemDecoration(FcrChatFloatingMsgItemDecoration(context, fcrChatFloatingMsgAdapter))
    }

    // Requires init to have run first, because provider is assigned there.
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        // With no room info, nothing is cleared; otherwise a configuration change such as rotation
        // drops the room's current floating messages.
        val roomId = provider.roomInfo?.roomId ?: return
        FcrChatManager.getInstance().getChatRoomController(roomId)?.clearFloatMessages()
    }

    private fun updateData(messages: List<FcrChatFloatingMsg>) {
        fcrChatFloatingMsgAdapter.updateData(messages)
    }

    private fun setOnItemClickListener(listener: (View) -> Unit) {
        fcrChatFloatingMsgAdapter.onItemClickListener = listener
    }

    // Call once before the view is used; provider and the click handler are set here, and roomId
    // selects the controller.
    fun init(roomId: String, childFragmentManager: FragmentManager, provider: IUIProvider) {
        this.provider = provider

        setOnItemClickListener {
            FcrChatDialogFragment()
                .apply {
                    setUiProvider(provider)
                    FcrFragmentHelper.bindRoomId(this, roomId)
                }
                .show(childFragmentManager, FcrChatDialogFragment::class.java.simpleName)
        }

        // If this finds a controller, boundRoomId is set and no room-state observer is registered.
        bindChatRoomController(roomId)

        // No controller was available yet: bind once the room reports itself as ready.
        if (boundRoomId == null) {
            // The observer stays registered after binding; later ready events for this room return
            // early in bindChatRoomController.
            roomStateObserver = Observer { pair ->
                val roomReadyId = pair.first
                val ready = pair.second
                if (roomReadyId == roomId && ready) {
                    bindChatRoomController(roomId)
                }
            }
            FcrRoomControlManager.roomIdStateLiveData.observeForever(roomStateObserver!!)
        }
    }

    private fun bindChatRoomController(roomId: String) {
        // Already bound to this room: return so duplicate collectors are not started.
        if (boundRoomId == roomId) return

        // Only mark the room as bound once a controller exists for it.
        val fcrChatRoomController = FcrChatManager.getInstance().getChatRoomController(roomId)
        if (fcrChatRoomController == null) {
            return
        }
        boundRoomId = roomId

        fcrChatRoomController
            .floatMessagesStateFlow
            .onEach { floatMessages->
                updateData(floatMessages.data)
            }
            .launchIn(mainCoroutineScope)

        fcrChatRoomController
            .fcrChatFloatingBubbleDataStateFlow
            .onEach { fcrChatFloatingBubbleData ->
                visibility =  if (fcrChatFloatingBubbleData.enable) View.VISIBLE else GONE
            }
            .launchIn(mainCoroutineScope)

    }

    fun release() {
        roomStateObserver?.let {
            FcrRoomControlManager.roomIdStateLiveData.removeObserver(it)
            roomStateObserver = null
        }
        mainCoroutineScope.cancel()
    }
}
