package pt.xd.xdmapi.utils

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

/**
 * The value with the given decimals and a "." separator, without grouping. With trimZeros,
 * trailing zeros are dropped: 2.50 becomes "2.5" and 2.00 becomes "2".
 */
fun Double.toString(decimals: Int, trimZeros: Boolean): String {
    val text = String.format(Locale.ROOT, "%.${decimals}f", this)
    return if (trimZeros && text.contains('.')) text.trimEnd('0').trimEnd('.') else text
}

/**
 * Half-up on the decimal text, so 2.005 becomes 2.01.
 */
fun Double.round(decimals: Int): Double = BigDecimal(this.toString()).setScale(decimals, RoundingMode.HALF_UP).toDouble()

/**
 * Removes single quotes so the text can sit inside a quoted SQL literal.
 */
fun String.stripQuotes(): String = replace("'", "")

/**
 * Reads a typed number, with "," or "." as decimal separator. Text without digits, such as "" or
 * a lone ".", is 0.
 */
fun transformToDouble(s: String): Double = if (s.none { it.isDigit() }) 0.0 else s.trim().replace(',', '.').toDouble()

fun Drawable.setTint(context: Context, colorRes: Int) {
    setTint(ContextCompat.getColor(context, colorRes))
}
