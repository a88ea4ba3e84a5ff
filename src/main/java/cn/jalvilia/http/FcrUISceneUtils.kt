/*
 * Keeps the region and the shared BaseDomain used for UI-scene requests, and reads the test flag
 * and environment from preferences. init should run before any request so the domain matches the
 * region. setDefaultDomain changes the domain only in test mode.
 */
package cn.jalvilia.http

import io.agora.core.common.helper.SPreferenceManager
import io.agora.core.common.http.bean.FcrRegion
import io.agora.core.common.http.core.BaseDomain
import io.agora.core.common.http.utils.FcrHttpEnv

import java.lang.reflect.Type
import java.util.ArrayList

object FcrUISceneUtils {
    private var region = FcrRegion.CN
    val domain = BaseDomain()

    val hostUrl: String
        get() = domain.currentDomain

    fun isTestMode(): Boolean {
        return (SPreferenceManager.get("io.agora.core.common.test", false) as Boolean)
    }

    fun init(region: FcrRegion) {
        this.region = region
        domain.initDomain(region)
    }

    fun setDefaultDomain() {
        var env = SPreferenceManager.getObject("io.agora.core.common.env", FcrHttpEnv::class.java as Type) as FcrHttpEnv?
            ?: FcrHttpEnv.PROD
        if (isTestMode()) {
            val list = ArrayList<String>()
            // PROD and PRIVATE keep the region's default domains. Any other environment replaces
            // the IP list with a single entry, its coreHost.
            if (env != FcrHttpEnv.PROD && env != FcrHttpEnv.PRIVATE) {
                list.add(env.coreHost)
                domain.setIpList(list)
            }
        }
    }
}
