/*
 * Holds one process-wide application context, set by init, and serves resources from either a
 * caller's context or that stored one. Call init before getApplicationContext, getApplication or
 * getApplicationResources, or the unset lateinit field throws
 * UninitializedPropertyAccessException.
 */
package cn.jalvilia.utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.res.Resources
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * Context工具类
 */
object FcrLocalResourceUtil {

    @SuppressLint("StaticFieldLeak")
    private lateinit var applicationContext: Context

    /**
     * 初始化
     */
    fun init(context: Context) {
        // Storing context.applicationContext keeps an Activity passed here from being held by this
        // singleton.
        applicationContext = context.applicationContext
    }

    /**
     * 获取String
     * 注意：Application Context不可以用于获取多语言资源
     */
    fun getString(context: Context, @StringRes resId: Int): String {
        // An Application is rejected with a RuntimeException, so callers must pass a context whose
        // configuration carries the chosen language.
        if (context is Application) {
            throw RuntimeException("context 不可以是Application，多语言获取资源时需要传入Activity")
        }
        return context.getString(resId)
    }

    /**
     * 获取Dimension
     */
    fun getDimension(context: Context, @DimenRes resId: Int): Float {
        return context.resources.getDimension(resId)
    }

    /**
     * 获取Application Context
     */
    fun getApplicationContext(): Context {
        return applicationContext
    }

    fun getApplication(): Application{
        // The cast throws ClassCastException if the stored context is not an Application.
        return applicationContext as Application
    }

    /**
     * 获取Resources
     * 注意：通过Resources获取到的资源，不是多语言资源
     */
    fun getApplicationResources(): Resources {
        return getApplicationContext().resources
    }

}
