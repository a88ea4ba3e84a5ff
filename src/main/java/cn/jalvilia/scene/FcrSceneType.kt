/*
 * Scene types with fixed numeric values, looked up by a linear scan over entries.
 */
package cn.jalvilia.scene

enum class FcrSceneType(val value: Int) {
    VIDEO_CONFERENCE(11),
    WEBINAR(12),
    ;

    companion object {
        fun fromValue(value: Int): FcrSceneType? {
            return entries.firstOrNull { it.value == value }
        }

        /**
         * Unknown values fall back: fromValueOrDefault(13) returns VIDEO_CONFERENCE, while
         * fromValue(13) returns null.
         */
        fun fromValueOrDefault(value: Int, default: FcrSceneType = VIDEO_CONFERENCE): FcrSceneType {
            return fromValue(value) ?: default
        }
    }
}
