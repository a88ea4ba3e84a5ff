/*
 * Carries JSON messages both ways between a web page and native code. The page calls callFunction
 * with a JSON string, and each valid apiRequest goes to onApiRequest; native code later answers
 * with sendResponse or sendError using the same callId, or pushes events with sendCallback. Every
 * outgoing message goes through postToJs and is run as script through the evaluateJavascript
 * function. injectBootstrapScript must run in the page before the page can use
 * window.postMessageToFcrJSBridge. That helper forwards only when window holds an object under
 * BRIDGE_NAME that has callFunction.
 */
package cn.jalvilia.component.widget.web

import android.webkit.JavascriptInterface
import org.json.JSONArray
import org.json.JSONObject

/**
 * H5 widget JS Bridge node
 *
 * **Specification**
 * 1. JS -> Native sends Request object with fields:
 *   - `action`: "apiRequest"
 *   - `callId`: unique ID for this call
 *   - `method`: API method name
 *   - `parameters`: ordered array of parameters
 *
 * 2. Native -> JS returns SuccessResponse with fields:
 *   - `action`: "apiResponse"
 *   - `callId`: same callId as request
 *   - `method`: API method name
 *   - `returnValue`: returned value
 *
 * 3. Native -> JS returns FailureResponse with fields:
 *   - `action`: "apiResponse"
 *   - `callId`: same callId as request
 *   - `method`: API method name
 *   - `error`: ProxyError
 *
 * 4. Native -> JS sends Callback object with fields:
 *   - `action`: "callback"
 *   - `payload`: object with fields:
 *     - `method`: Event name
 *     - `parameters`: ordered array of parameters
 *
 * 5. ProxyError format:
 *   - `code`: error code
 *   - `message`: error message
 */
class FcrUIWebNativeJSBridge(
    private val evaluateJavascript: (String) -> Unit,
    private val onApiRequest: (callId: String, method: String, parameters: List<Any?>) -> Unit,
) {
    companion object {
        const val BRIDGE_NAME = "fcr-js-bridge"

        /**
         * The script defines window.postMessageToFcrJSBridge, which stringifies its argument and
         * forwards it to window[BRIDGE_NAME].callFunction, or only logs a warning if that object
         * is missing. It then sets fcrJSBridgeReady and calls __onFcrJSBridgeReady__ if the page
         * defined one, so a page script that ran first can wait for the helper.
         */
        fun createBootstrapScript(): String {
            return """
(function() {
    window.fcrJSBridgeReady = false;
    window.postMessageToFcrJSBridge = function(params) {
        try {
            if (window["$BRIDGE_NAME"] && window["$BRIDGE_NAME"].callFunction) {
                window["$BRIDGE_NAME"].callFunction(JSON.stringify(params));
            } else {
                console.warn('postMessageToFcrJSBridge error: $BRIDGE_NAME is not ready');
            }
        } catch (e) {
            console.error('postMessageToFcrJSBridge error:', e);
        }
    };
    console.log('window.postMessageToFcrJSBridge inject');
    window.fcrJSBridgeReady = true;
    if (window.__onFcrJSBridgeReady__) {
        window.__onFcrJSBridgeReady__();
    }
})();
            """.trimIndent()
        }
    }

    @JavascriptInterface
    fun callFunction(jsonString: String) {
        try {
            val req = JSONObject(jsonString)
            val action = req.optString("action")
            val callId = req.optString("callId")
            val method = req.optString("method")
            // optString returns an empty string for a missing key, so a missing field is rejected
            // the same as an empty one; for example {"action":"apiRequest","method":"x"} gets an
            // error whose callId is empty.
            if (action.isEmpty() || callId.isEmpty() || method.isEmpty()) {
                sendError(callId = callId, method = method, code = -1, message = "Invalid request")
                return
            }

            when (action) {
                "apiRequest" -> {
                    // optJSONArray gives null when parameters is missing or not an array, so
                    // onApiRequest then gets an empty list; elements stay raw org.json values,
                    // with JSONObject.NULL for a JSON null.
                    try {
                        onApiRequest(callId, method, req.optJSONArray("parameters").orEmptyList())
                    } catch (e: Exception) {
                        sendError(callId = callId, method = method, code = -1, message = e.toString())
                    }
                }

                else -> {
                    sendError(callId = callId, method = method, code = -1, message = "Invalid request")
                }
            }
        } catch (e: Exception) {
            // When the text does not parse, callId and method are unknown, so the error carries
            // empty values and the page cannot match it to a pending call.
            sendError(callId = "", method = "", code = -1, message = "Invalid request")
        }
    }

    /**
     * jsonElement turns returnValue into a type JSONObject can hold, so objects nest as JSON
     * rather than as a quoted string.
     */
    fun sendResponse(callId: String, method: String, returnValue: Any) {
        val obj = JSONObject()
        obj.put("action", "apiResponse")
        obj.put("callId", callId)
        obj.put("method", method)
        obj.put("returnValue", jsonElement(returnValue))
        postToJs(obj)
    }

    /**
     * Uses the same action as a success response; the page tells them apart by the error key,
     * which replaces returnValue.
     */
    fun sendError(callId: String, method: String, code: Int, message: String) {
        val obj = JSONObject()
        obj.put("action", "apiResponse")
        obj.put("callId", callId)
        obj.put("method", method)
        val error = JSONObject()
        error.put("code", code)
        error.put("message", message)
        obj.put("error", error)
        postToJs(obj)
    }

    fun sendCallback(method: String, vararg payload: Any?) {
        val obj = JSONObject()
        obj.put("action", "callback")
        val data = JSONObject()
        data.put("method", method)
        val array = JSONArray()
        // Null arguments become JSONObject.NULL, so each argument keeps its position in the array.
        payload.forEach { array.put(jsonElementOrNull(it)) }
        data.put("parameters", array)
        obj.put("payload", data)
        postToJs(obj)
    }

    fun injectBootstrapScript() {
        evaluateJavascript(createBootstrapScript())
    }

    /**
     * Wraps the message as {type: BRIDGE_NAME, payload: message} so page listeners can pick bridge
     * traffic out of other postMessage events.
     */
    private fun postToJs(message: JSONObject) {
        val data = JSONObject().apply {
            put("type", BRIDGE_NAME)
            put("payload", message)
        }
        // quote turns the JSON text into a JavaScript string literal with quotes and backslashes
        // escaped, so it can sit inside the script, which parses it back and posts it to the
        // page's own window with target '*'.
        val json = JSONObject.quote(data.toString())
        val script = """
            (function(){
                try{
                    var jsonString = $json;
                    var m = JSON.parse(jsonString);
                    window.postMessage(m,'*');
                }catch(e){
                    console.error('$BRIDGE_NAME:',e);
                }
            })();
            """.trimIndent()
        evaluateJavascript(script)
    }

}
