package pt.xd.xdmapi.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Masked date entry. In the mask (for example "##/##/####") every "#" or letter is a digit place and
 * every other character is a separator that is filled in automatically.
 */
class DateUtils(private val mask: String, private val format: SimpleDateFormat) {

    /**
     * The text put into the mask with the cursor at its end, or null when the text already has the
     * masked form.
     */
    fun dateMaskWatcher(s: CharSequence): Pair<String, Int>? {
        val digits = s.filter { it.isDigit() }
        val masked = StringBuilder()
        var i = 0
        for (m in mask) {
            if (i >= digits.length) break
            if (m == '#' || m.isLetterOrDigit()) masked.append(digits[i++]) else masked.append(m)
        }
        val text = masked.toString()
        return if (text == s.toString()) null else Pair(text, text.length)
    }

    /**
     * Null while the date is incomplete or not a valid date.
     */
    fun parseDate(masked: String): Date? {
        if (masked.length != mask.length) return null
        return try {
            format.isLenient = false
            format.parse(masked)
        } catch (e: ParseException) {
            null
        }
    }
}
