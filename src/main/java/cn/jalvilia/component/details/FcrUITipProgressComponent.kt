/*
 * Shows a tip text whose status line animates trailing dots while a connection is in progress. The
 * host must call init with a lifecycle scope before the animation can run, because the dots are
 * driven by a coroutine in that scope. setTip sets the base text, and notifyStatusChanged switches
 * between the animated and the static display. The coroutine is cancelled on any non-connecting
 * status and when the view leaves the window.
 */
package cn.jalvilia.component.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.lifecycle.LifecycleCoroutineScope

import cn.jalvilia.ui.databinding.FcrUiTipProgressComponentBinding
import cn.jalvilia.ui.foundation.common.FcrCommonComponent

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FcrUITipProgressComponent(context: Context, attr: AttributeSet) : FcrCommonComponent(context, attr) {

    companion object {
        const val STATUS_CONNECTING = 1
        const val STATUS_CONNECTED = 2
    }

    private var binding: FcrUiTipProgressComponentBinding
    private var tip = ""
    private var lifecycleScope: LifecycleCoroutineScope? = null
    private var job: Job? = null

    init {
        binding = FcrUiTipProgressComponentBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun init(lifecycleScope: LifecycleCoroutineScope) {
        this.lifecycleScope = lifecycleScope
    }

    fun setTip(tip: String) {
        this.tip = tip
    }

    fun notifyStatusChanged(status: Int) {
        if (status == STATUS_CONNECTING) {
            binding.tvCallTipPlaceholder.text = "${tip}..."
            startConnectingJob()
        } else {
            // This branch runs for every status other than STATUS_CONNECTING, not only for
            // STATUS_CONNECTED.
            binding.tvCallTipPlaceholder.text = tip
            binding.tvCallStatus.text = tip
            stopConnectingJob()
        }
    }

    private fun startConnectingJob() {
        // This guard stops repeated connecting notifications from starting a second, overlapping
        // animation.
        if (job?.isActive == true) {
            return
        }
        // Cycles the trailing dots "." -> ".." -> "..." once per second until cancelled
        job = lifecycleScope?.launch {
            var str = "."
            while (true) {
                binding.tvCallStatus.text = "$tip$str"
                delay(1000)
                str += '.'
                // For example, appending to "..." gives four dots, so the text wraps back to a
                // single dot.
                if (str.length > 3) {
                    str = "."
                }
            }
        }
    }

    private fun stopConnectingJob() {
        job?.cancel()
        job = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopConnectingJob()
    }

}
