/*
 * Lists the three video window layouts, each with a numeric index and a string value.
 */
package cn.jalvilia.video.window.model

enum class FcrUIVideoWindowLayoutType(val index: Int, val value: String) {
    GALLERY(1, "gallery"),
    SPEAKER(2, "speaker"),
    MIX(3, "mix");
}
