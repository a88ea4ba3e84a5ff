/*
 * Base activity that puts the app-chosen language on its resources and owns one loading dialog.
 * The dialog is created in onCreate, shown and hidden on the main thread, and dismissed and
 * dropped in onDestroy.
 */
package cn.jalvilia.common

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import cn.jalvilia.ui.foundation.common.FcrCommonActivity
import cn.jalvilia.ui.foundation.component.loading.FcrLoadingDialog
import cn.jalvilia.utils.FcrLanguageUtil
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 基础的Activity，我们定义的Activity需要继承该Activity
 */
abstract class FcrBaseActivity : FcrCommonActivity() {

    private var loadingDialog: FcrLoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = FcrLoadingDialog(this)
    }

    /**
     * Runs before onCreate. Copying the current configuration and changing only its locale makes
     * every resource lookup use FcrLanguageUtil's language.
     */
    override fun attachBaseContext(newBase: Context?) {
        val newConfig = Configuration(newBase?.resources?.configuration)
        newConfig.setLocale(Locale(FcrLanguageUtil.getCurrentLanguage()))
        super.attachBaseContext(newBase?.createConfigurationContext(newConfig))
    }

    fun showLoading() {
        // Posting to Main lets callers use this from any thread. The isShowing check skips a
        // second show, and a null dialog makes the check false, so nothing happens.
        lifecycleScope.launch(Dispatchers.Main) {
            if (loadingDialog?.isShowing == false) loadingDialog?.show()
        }
    }

    fun hideLoading() {
        lifecycleScope.launch(Dispatchers.Main) { loadingDialog?.dismiss() }
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
