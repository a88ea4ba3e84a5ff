/*
 * Stand-in for the SDK's domain holder: the region picks a default host, and an explicit host list
 * (test environments) takes its place. currentDomain is the host requests are built against;
 * every host is answered by the in-process server.
 */
package io.agora.core.common.http.core

import io.agora.core.common.http.bean.FcrRegion

class BaseDomain {
    private var region: FcrRegion = FcrRegion.CN
    private val ipList = mutableListOf<String>()

    val currentDomain: String
        get() = ipList.firstOrNull() ?: defaultDomain(region)

    fun initDomain(region: FcrRegion) {
        this.region = region
    }

    fun setIpList(list: List<String>) {
        ipList.clear()
        ipList.addAll(list)
    }

    private fun defaultDomain(region: FcrRegion): String =
        "https://core.${region.value.lowercase()}.fcr.invalid/"
}
