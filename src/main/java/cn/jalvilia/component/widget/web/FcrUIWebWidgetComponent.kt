/*
 * Hosts a WebView that acts as a web widget and connects it to the room's native controls in both
 * directions. initView enables JavaScript and DOM storage and builds a JS bridge. The bridge's API
 * calls go to a request handler, and the same bridge is wrapped in a callback adapter. Three
 * observers relay room, user and widget events to that adapter, which passes them on to the page.
 * release detaches the observers before tearing down the WebView and dropping the bridge objects.
 */
package cn.jalvilia.component.widget.web

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.ui.databinding.FcrWebWidgetComponentBinding

import io.agora.agoracore.core2.bean.FcrRoomState
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.observer.FcrWidgetObserver
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent

class FcrUIWebWidgetComponent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet, defStyleAttr: Int = 0
) : FcrBaseComponent(context, attrs, defStyleAttr) {

    /**
     * Inflated with this view as parent during construction, so the WebView exists before
     * initView; every other member reaches it through binding.
     */
    private val binding = FcrWebWidgetComponentBinding.inflate(LayoutInflater.from(context), this)
    /**
     * These stay null until initView runs and are nulled again in release; every use goes through
     * a safe call, so events arriving outside that window are dropped.
     */
    private var jsBridge: FcrUIWebNativeJSBridge? = null
    private var requestHandler: FcrUIWebWidgetRequestHandler? = null
    private var callbackAdapter: FcrUIWebWidgetCallback? = null

    /**
     * Each observer only relays its event unchanged to callbackAdapter; the same instances must be
     * given to addObservers and removeObservers, which is why they are held in fields.
     */
    private val roomObserver = object : FcrBaseRoomObserver {
        override fun onRoomStateUpdated(roomId: String, state: FcrRoomState) {
            callbackAdapter?.onRoomStateUpdated(roomId, state)
        }
    }

    private val userObserver = object : FcrUserObserver {
        override fun onRemoteUsersJoined(roomId: String, events: List<FcrUserJoinedEvent>) {
            callbackAdapter?.onRemoteUsersJoined(roomId, events)
        }
        override fun onRemoteUsersLeft(roomId: String, events: List<FcrUserLeftEvent>) {
            callbackAdapter?.onRemoteUsersLeft(roomId, events)
        }
        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            callbackAdapter?.onUserInfoUpdated(roomId, event)
        }
        override fun onAllUserCountUpdated(roomId: String, count: Int) {
            callbackAdapter?.onAllUserCountUpdated(roomId, count)
        }
    }

    private val widgetObserver = object : FcrWidgetObserver {
        override fun onWidgetActive(roomId: String, widgetId: String) {
            callbackAdapter?.onWidgetActive(roomId, widgetId)
        }
        override fun onWidgetInactive(roomId: String, widgetId: String) {
            callbackAdapter?.onWidgetInactive(roomId, widgetId)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        binding.webView.apply {
            // The bridge needs this: without JavaScript the page cannot run scripts or reach the
            // interface added below.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // The bridge runs script in this WebView with no result callback and sends page API
            // requests through runMainThread to requestHandler. That handler is read only when a
            // request arrives, so creating it after the bridge is fine.
            jsBridge = FcrUIWebNativeJSBridge(
                evaluateJavascript = { js -> evaluateJavascript(js, null) },
                onApiRequest = { callId, method, params ->
                    runMainThread {
                        requestHandler?.handle(callId, method, params)
                    }
                }
            )
            // Created after the bridge because it answers through it; the !! holds because
            // jsBridge was assigned just above.
            requestHandler = FcrUIWebWidgetRequestHandler(
                provider.baseRoomControl, jsBridge!!
            )
            callbackAdapter = FcrUIWebWidgetBridgeCallbackAdapter(jsBridge!!)
            // Exposes the bridge to page scripts under this name; a WebView only applies this to
            // pages loaded afterwards, so it must come before any loadUrl.
            addJavascriptInterface(jsBridge!!, "fcr-js-bridge")
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // Runs after every finished load, reloads included, so each new document gets
                    // the bootstrap script again.
                    jsBridge?.injectBootstrapScript()
                }
            }
        }
        // Registered last, so callbackAdapter is already set when the first event arrives.
        addObservers()
    }

    private fun addObservers() {
        // A null baseRoomControl or sub-control skips that registration without error.
        provider.baseRoomControl?.addObserver(roomObserver)
        provider.baseRoomControl?.userControl?.addObserver(userObserver)
        provider.baseRoomControl?.widgetControl?.addObserver(widgetObserver)
    }

    private fun removeObservers() {
        provider.baseRoomControl?.removeObserver(roomObserver)
        provider.baseRoomControl?.userControl?.removeObserver(userObserver)
        provider.baseRoomControl?.widgetControl?.removeObserver(widgetObserver)
    }

    fun loadUrl(url: String) {
        binding.webView.loadUrl(url)
    }

    fun reload() {
        binding.webView.reload()
    }

    override fun release() {
        // Observers are removed first, so no event reaches the adapter while the WebView is being
        // torn down.
        removeObservers()
        binding.webView.apply {
            stopLoading()
            // The blank page replaces the current content before destroy. destroy comes last
            // because the WebView must not be used after it.
            loadUrl("about:blank")
            clearHistory()
            removeAllViews()
            destroy()
        }
        removeAllViews()
        // Clearing these drops the references to bridge, adapter and handler; a late page-finished
        // callback then sees null and does nothing.
        jsBridge = null
        callbackAdapter = null
        requestHandler = null
        super.release()
    }
}
