/*
 * Caps an EditText's length by installing a single LengthFilter when the watcher is constructed,
 * while the TextWatcher callbacks themselves do nothing. Private helpers measure text with each
 * CJK ideograph counted as two units and find how many leading characters fit within maxLength.
 */
package cn.jalvilia.utils

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText

class FcrInputLengthTextWatcher(
    val editText: EditText,
    val maxLength: Int = MAX_LENGTH
) : TextWatcher {

    companion object {
        const val MAX_LENGTH = 24
    }

    init {
        // Drops any earlier LengthFilter so the new limit is the only one, while other filters
        // keep their order.
        val currentFilters = editText.filters.toMutableList()
        currentFilters.removeAll { it is InputFilter.LengthFilter }

        val lengthFilter = InputFilter.LengthFilter(maxLength)
        currentFilters.add(lengthFilter)

        editText.filters = currentFilters.toTypedArray()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // do nothing
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // do nothing
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /**
     * Each character in the ideograph range adds 2 and every other character adds 1, so "ab" plus
     * two ideographs gives 6.
     */
    private fun getInputLength(input: String): Int {
        var length = 0
        for (i in input.indices) {
            val c = input[i]
            if (isChineseCharacter(c)) {
                length+=2
            } else {
                length ++
            }
        }
        return length
    }

    private fun isChineseCharacter(c: Char): Boolean {
        return c in '\u4E00'..'\u9FA5'
    }

    /**
     * Counts characters until the weighted sum would pass maxLength: with 24, twelve ideographs
     * total 24, the thirteenth makes 26 and stops the loop, so the result is 12.
     */
    private fun getMaxValidLength(input: String): Int {
        var length = 0
        var validLength = 0
        for (i in input.indices) {
            val c = input[i]
            length += if (isChineseCharacter(c)) 2 else 1
            if (length > maxLength) break
            validLength++
        }
        return validLength
    }
}
