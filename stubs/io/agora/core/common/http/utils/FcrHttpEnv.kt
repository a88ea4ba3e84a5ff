/*
 * Stand-in for the SDK's server environment switch, read from preferences in test mode. Every
 * environment names a host of this machine's in-process server (the ".invalid" names never
 * resolve: the request manager answers them in-process).
 */
package io.agora.core.common.http.utils

enum class FcrHttpEnv(val coreHost: String) {
    PROD("https://core.prod.fcr.invalid/"),
    TEST("https://core.test.fcr.invalid/"),
    PRIVATE("https://core.private.fcr.invalid/")
}
