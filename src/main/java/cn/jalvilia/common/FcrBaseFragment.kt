/*
 * Base fragment that gives each subclass a shared scene view model, a core engine, a loading
 * dialog and UI-node and view-resize behaviour. The UI-node and view-resize behaviour come from
 * default objects created once per fragment. onAttach creates the dialog. onCreate resolves the
 * view model and engine, then calls the onBeforeCreateView hook. View creation always goes through
 * getCreateView.
 */
package cn.jalvilia.common

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.jalvilia.scene.node.FcrUINode
import cn.jalvilia.scene.node.impl.FcrUINodeImpl
import cn.jalvilia.ui.FcrUISceneViewModel
import cn.jalvilia.ui.foundation.common.FcrCommonFragment
import cn.jalvilia.ui.foundation.component.loading.FcrLoadingDialog
import cn.jalvilia.ui.foundation.resize.FcrViewResizeDefaultImpl
import cn.jalvilia.ui.foundation.resize.IFcrViewResize
import io.agora.agoracore.core2.FcrCoreEngine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class FcrBaseFragment : FcrCommonFragment(), FcrUINode by FcrUINodeImpl(),
    IFcrViewResize by FcrViewResizeDefaultImpl() {

    protected lateinit var mainViewModel: FcrUISceneViewModel
    lateinit var coreEngine: FcrCoreEngine
        protected set

    private lateinit var loadingDialog: FcrLoadingDialog

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // showLoading or hideLoading throw if called before this runs, since the dialog field is
        // lateinit.
        loadingDialog = FcrLoadingDialog(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity-scoped, so the instance is shared with sibling fragments and dialogs.
        mainViewModel = ViewModelProvider(requireActivity())[FcrUISceneViewModel::class.java]
        // A scene restored after the process died has no engine yet; it finishes at once.
        if (mainViewModel.hasCoreEngine) coreEngine = mainViewModel.coreEngine
        // Runs after mainViewModel and coreEngine are set, so overrides can use both.
        onBeforeCreateView()
    }

    protected open fun onBeforeCreateView() {
        //override
    }

    /**
     * Marked final so subclasses supply their view only through getCreateView.
     */
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return getCreateView(inflater, container, savedInstanceState)
    }

    abstract fun getCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View?

    fun runMainThread(run: () -> Unit) {
        lifecycleScope.launch {
            run()
        }
    }

    fun showLoading() {
        // Posted to the main thread because the dialog is a UI object; this lets callers request
        // it from any thread.
        lifecycleScope.launch(Dispatchers.Main) {
            loadingDialog.show()
        }
    }

    fun hideLoading() {
        lifecycleScope.launch(Dispatchers.Main) {
            loadingDialog.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the loading dialog so it does not outlive the fragment.
        loadingDialog.dismiss()
    }

}
