/*
 * Stand-in for the SDK's service region: picks the region's default domain; value is the name kept
 * in preferences.
 */
package io.agora.core.common.http.bean

enum class FcrRegion(val value: String) {
    CN("CN"),
    NA("NA")
}
