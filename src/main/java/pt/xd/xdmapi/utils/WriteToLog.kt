/*
 * Both entry points write to logcat under tag XD first, then pass the text to append, which adds a
 * timestamped line to the file.
 */
package pt.xd.xdmapi.utils

import android.content.Context
import android.util.Log

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes to logcat and appends to log.txt in the app's files folder.
 */
object WriteToLog {

    fun exception(cxt: Context, e: Throwable) {
        Log.e("XD", e.toString(), e)
        append(cxt, Log.getStackTraceString(e))
    }

    fun text(cxt: Context, text: String) {
        Log.i("XD", text)
        append(cxt, text)
    }

    private fun append(cxt: Context, text: String) {
        try {
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(Date())
            File(cxt.filesDir, "log.txt").appendText("$time $text\n")
        } catch (e: Exception) {
            // A failed file write is only reported to logcat, so logging never throws back into
            // the caller.
            Log.e("XD", "log", e)
        }
    }
}
