/*
 * Routes named requests from a web widget's JS bridge to the room control and sends each result
 * back through the bridge under the caller's call id and method name. handle picks a handler by
 * the method string. Read handlers fetch a value from roomControl, convert room and user objects
 * with toWidgetJson, and reply at once. active and inactive reply later, from the widget control's
 * callback. A null roomControl or a missing value becomes a -1 error reply rather than an
 * exception.
 */
package cn.jalvilia.component.widget.web

import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback
import org.json.JSONArray

internal class FcrUIWebWidgetRequestHandler(
    private val roomControl: FcrBaseRoomControl<FcrBaseRoomObserver>?,
    private val bridge: FcrUIWebNativeJSBridge
) {

    companion object {
        private const val UNSUPPORTED_METHOD_MESSAGE = "Unsupported method"
    }

    /**
     * Binds the call id and method once, so every handler replies to the request that created it.
     * It is inner so it can reach bridge.
     */
    private inner class RequestResponder(private val callId: String, private val method: String) {
        fun success(value: Any) = bridge.sendResponse(callId, method, value)

        fun failure(code: Int, message: String) = bridge.sendError(callId, method, code, message)
    }

    /**
     * parameters are positional, and only the widget methods read them, taking the widget id from
     * the first element.
     */
    fun handle(callId: String, method: String, parameters: List<Any?>) {
        val responder = RequestResponder(callId, method)

        when (method) {
            "getLocalUser" -> handleGetLocalUser(responder)
            "getRoomState" -> handleGetRoomState(responder)
            "getUserList" -> handleGetUserList(responder)
            "getAllUserCount" -> handleGetAllUserCount(responder)
            "getRoomSchedule" -> handleGetRoomSchedule(responder)
            "getRoomInfo" -> handleGetRoomInfo(responder)
            "getActivity" -> handleGetActivity(parameters, responder)
            "active" -> handleActive(parameters, responder)
            "inactive" -> handleInactive(parameters, responder)
            "stopSession", "startSessionByPhone", "startSessionByIP" ->
                responder.failure(-1, UNSUPPORTED_METHOD_MESSAGE)
            else -> responder.failure(-1, UNSUPPORTED_METHOD_MESSAGE)
        }
    }

    private fun handleGetRoomInfo(responder: RequestResponder) {
        // A null roomControl or a null roomInfo both fall through to the Elvis branch and give the
        // same "Value is nil" failure.
        roomControl?.roomInfo?.let {
            responder.success(it.toWidgetJson())
        } ?: responder.failure(-1, "Value is nil")
    }

    private fun handleGetRoomSchedule(responder: RequestResponder) {
        roomControl?.roomSchedule?.let {
            responder.success(it.toWidgetJson())
        } ?: responder.failure(-1, "Value is nil")
    }

    private fun handleGetRoomState(responder: RequestResponder) {
        // The state's value is sent as it is, not wrapped in JSON.
        roomControl?.roomState?.value?.let {
            responder.success(it)
        } ?: responder.failure(-1, "Value is nil")
    }

    private fun handleGetLocalUser(responder: RequestResponder) {
        roomControl?.userControl?.localUser?.let {
            responder.success(it.toWidgetJson())
        } ?: responder.failure(-1, "Value is nil")
    }

    private fun handleGetUserList(responder: RequestResponder) {
        // The Elvis return exits before building the array. An empty list is not null, so it
        // succeeds with an empty JSON array.
        val users = roomControl?.userControl?.userList
            ?: return responder.failure(-1, "Value is nil")

        val array = JSONArray()
        users.forEach { array.put(it.toWidgetJson()) }
        responder.success(array)
    }

    private fun handleGetAllUserCount(responder: RequestResponder) {
        roomControl?.userControl?.allUserCount?.let {
            responder.success(it)
        } ?: responder.failure(-1, "Value is nil")
    }

    private fun handleGetActivity(parameters: List<Any?>, responder: RequestResponder) {
        // A missing first parameter, or one that is not a String, becomes null. For example,
        // parameters [42] gives "widgetId is nil", just as an empty string does.
        val widgetId = parameters.firstOrNull() as? String
        if (widgetId.isNullOrEmpty()) {
            return responder.failure(-1, "widgetId is nil")
        }

        // The return inside run leaves handleGetActivity, so widgetControl below is non-null.
        val widgetControl = roomControl?.widgetControl ?: run {
            return responder.failure(-1, "Widget control is nil")
        }

        // Whatever getActivity returns for this id is forwarded unchanged as the success value.
        responder.success(widgetControl.getActivity(widgetId))
    }

    private fun handleActive(parameters: List<Any?>, responder: RequestResponder) {
        val widgetId = parameters.firstOrNull() as? String
        if (widgetId.isNullOrEmpty()) {
            return responder.failure(-1, "widgetId is nil")
        }

        val widgetControl = roomControl?.widgetControl ?: run {
            return responder.failure(-1, "Widget control is nil")
        }

        // No reply is sent here. handle returns first, and the response goes out only when the
        // callback fires.
        widgetControl.active(
            widgetId,
            object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    responder.success("success")
                }

                // The control's own error code is forwarded rather than -1, and a null message
                // becomes an empty string.
                override fun onFailure(error: AgoraRteError) {
                    responder.failure(
                        error.code,
                        error.message ?: ""
                    )
                }
            }
        )
    }

    /**
     * Mirrors handleActive, with the same validation and callback replies, but calls inactive.
     */
    private fun handleInactive(parameters: List<Any?>, responder: RequestResponder) {
        val widgetId = parameters.firstOrNull() as? String
        if (widgetId.isNullOrEmpty()) {
            return responder.failure(-1, "widgetId is nil")
        }

        val widgetControl = roomControl?.widgetControl ?: run {
            return responder.failure(-1, "Widget control is nil")
        }

        widgetControl.inactive(
            widgetId,
            object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    responder.success("success")
                }

                override fun onFailure(error: AgoraRteError) {
                    responder.failure(
                        error.code,
                        error.message ?: ""
                    )
                }
            }
        )
    }
}
