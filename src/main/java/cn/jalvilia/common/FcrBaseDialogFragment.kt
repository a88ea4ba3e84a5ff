/*
 * Base for full-screen dialog fragments that hold a generic view binding and share the activity's
 * scene view model and core engine. onCreate applies the frameless style before the dialog exists,
 * and onCreateDialog adds window animation and full-screen layout. onCreateView builds the
 * binding, then fetches the view model, then calls the subclass's initView. The binding is cleared
 * when the view is destroyed.
 */
package cn.jalvilia.common

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import cn.jalvilia.ui.FcrUISceneViewModel
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.common.FcrCommonDialogFragment
import io.agora.agoracore.core2.FcrCoreEngine
import kotlinx.coroutines.launch

abstract class FcrBaseDialogFragment<T : ViewBinding> : FcrCommonDialogFragment(), IBaseProvider {

    private var _viewBinding: T? = null
    protected lateinit var mainViewModel: FcrUISceneViewModel

    val binding: T
        get() {
            // Throws if read before onCreateView or after onDestroyView, because the backing field
            // is only set between those two calls.
            return _viewBinding!!
        }

    protected val coreEngine: FcrCoreEngine
        get() = mainViewModel.coreEngine

    protected abstract fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): T

    protected abstract fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    )

    override val engine: FcrCoreEngine get() {
        return coreEngine
    }

    override val activityPage: FragmentActivity get() {
        return requireActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect if it runs before onCreateDialog, which is why it is called
        // from onCreate.
        initStyle()
    }

    open fun initStyle() {
        setStyle(STYLE_NO_FRAME, R.style.FcrDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _viewBinding = onCreateViewBinding(inflater, container)
        // This provider is scoped to the activity, so the dialog gets the same view model instance
        // that the activity and its fragments use. It must be set before initView, or coreEngine
        // and getEngine will throw.
        mainViewModel = ViewModelProvider(requireActivity())[FcrUISceneViewModel::class.java]
        initView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        initDialog(dialog)
        return dialog
    }

    open fun initDialog(dialog: Dialog) {
        dialog.window?.attributes?.windowAnimations = R.style.FcrDialogAnimation
        dialog.window?.let {
            // Lets the content draw behind the system bars; combined with MATCH_PARENT, the window
            // covers the whole screen.
            WindowCompat.setDecorFitsSystemWindows(it, false)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setGravity(Gravity.CENTER)
        }
    }

    fun runMainThread(run: () -> Unit) {
        // lifecycleScope runs on the main dispatcher and is cancelled when the fragment is
        // destroyed, so the block is dropped after that point.
        lifecycleScope.launch {
            run()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy after the view is gone, even if the fragment itself is kept.
        _viewBinding = null
    }
}
