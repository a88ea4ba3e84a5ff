/*
 * Sets a TextView's text so the suffix is never cut off. The code measures name plus suffix with a
 * StaticLayout at the view's content width. If it fits, only the name is bolded. Otherwise the
 * name is trimmed on the last allowed line to leave room for "…" and the suffix. This needs a
 * measured width, so a view that has not been laid out gets plain, unstyled text.
 */
package cn.jalvilia.component.members.utils

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextUtils
import android.text.style.StyleSpan
import android.widget.TextView

fun TextView.setTextWithAlwaysVisibleSuffix(
    name: String,
    suffix: String,
    maxLines: Int = if (this.maxLines == Int.MAX_VALUE) 2 else this.maxLines
) {
    val availableWidth = width - paddingLeft - paddingRight
    if (availableWidth <= 0) {
        text = name + suffix
        return
    }

    val fullText = name + suffix
    val measuredText = SpannableString(fullText)
    measuredText.setSpan(
        StyleSpan(Typeface.BOLD),
        0,
        name.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    val layout = StaticLayout.Builder
        .obtain(measuredText, 0, fullText.length, paint, availableWidth)
        .setMaxLines(maxLines)
        .setEllipsize(TextUtils.TruncateAt.END) // 超出 maxLines 时省略，用于判断是否能完整显示
        .build()

    // The text fits only if it stays within maxLines and its last line has no ellipsized
    // characters.
    val isFullTextShown =
        layout.lineCount <= maxLines &&
                layout.getEllipsisCount(layout.lineCount - 1) == 0

    if (isFullTextShown) {
        // 完整显示时仅加粗名称部分。
        val spannable = SpannableString(fullText)
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            name.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        text = spannable
        return
    }

    if (name.isEmpty()) {
        text = suffix
        return
    }

    val ellipsis = "…"
    val suffixWithEllipsis = ellipsis + suffix
    val suffixW = paint.measureText(suffixWithEllipsis)

    val nameLayout = StaticLayout.Builder
        .obtain(name, 0, name.length, paint, availableWidth)
        .setMaxLines(maxLines)
        .build()

    // For example, with maxLines 2 and a name that wraps to 3 lines, target line index 1 is used;
    // with a one-line name, index 0 is used.
    val targetLine = minOf(maxLines - 1, nameLayout.lineCount - 1)
    val lineStart = nameLayout.getLineStart(targetLine)
    val lineEnd = nameLayout.getLineEnd(targetLine)
    val lineText = name.substring(lineStart, lineEnd)

    // Counts how many characters of the target line fit after reserving the width of "…" plus the
    // suffix. For example, a 300px width with an 80px reservation leaves 220px. The count is never
    // negative.
    val charsToShowCount = paint
        .breakText(lineText, true, availableWidth - suffixW, null)
        .coerceAtLeast(0)

    val visibleNamePart =
        name.substring(0, lineStart + charsToShowCount) + suffixWithEllipsis
    val spannable = SpannableString(visibleNamePart)
    spannable.setSpan(
        StyleSpan(Typeface.BOLD),
        0,
        lineStart + charsToShowCount,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    text = spannable
}
