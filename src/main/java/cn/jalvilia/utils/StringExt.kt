/*
 * Builds avatar placeholders from a display name: up to two uppercase initials, and a palette
 * colour chosen deterministically from the name's character codes.
 */
package cn.jalvilia.utils

import android.content.res.Resources
import cn.jalvilia.ui.R
import java.util.Locale

fun String.generateAvatar(): String {
    if (this.isBlank()) {
        return ""
    }
    // Example: "john smith" gives "J" + "S" = "JS", and the single word "alice" gives its first
    // two letters, "AL".
    val words = this.trim().split(" ")
    val firstWord = words.first()
    val secondWord = words.last()
    val firstWordFirstLetter = firstWord.first().toString().uppercase(Locale.ROOT)
    val secondWordFirstLetter = if (words.size > 1) {
        secondWord.first().toString().uppercase(Locale.ROOT)
    } else if (secondWord.length > 1) {
        secondWord[1].toString().uppercase(Locale.ROOT)
    } else {
        ""
    }
    val regex = Regex("[\\u4e00-\\u9fa5]")
    // When the second letter is a Chinese ideograph in that range, only the first letter is kept.
    return if (regex.containsMatchIn(secondWordFirstLetter)) {
        firstWordFirstLetter
    } else {
        firstWordFirstLetter + secondWordFirstLetter
    }
}

fun String.generateAvatarColor(resources: Resources): String {
    val nameColorPalette =
        resources.getStringArray(R.array.avatarColorPalette)
    // Each character becomes the last four hex digits of its code. The first eight digits of the
    // result cover the first two characters and are read as a non-negative Long. Example: "Ab"
    // gives "4162" = 16738, which with a 10-colour palette picks index 8. An empty name picks
    // index 0.
    val str16 = this.map {
        it.code.toString(16).takeLast(4)
    }
    val bigInt = str16.joinToString("").take(8).toLongOrNull(16) ?: 0
    return nameColorPalette[(bigInt % nameColorPalette.size).toInt()]
}
