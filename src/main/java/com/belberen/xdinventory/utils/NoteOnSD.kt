/*
 * Writes a text export as UTF-8 and reports the result with a toast. generate puts the text in the
 * app's external files directory under the given name, and generateV2 writes it through the
 * content resolver to a URI the caller supplies. In both, an IOException is logged and shown as an
 * export error.
 */
package com.belberen.xdinventory.utils

import android.content.Context
import android.net.Uri
import android.widget.Toast
import com.belberen.xdinventory.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import pt.xd.xdmapi.utils.WriteToLog

object NoteOnSD {
    fun generate(context: Context, filename: String, text: String) {
        try {
            val output = context.getExternalFilesDir(null)
            // getExternalFilesDir returns null when shared storage is unavailable.
            if (output == null) {
                Toast.makeText(context, R.string.exporterror, Toast.LENGTH_SHORT).show()
                return
            }
            if (!output.exists()) {
                output.mkdirs()
            }
            val file = File(output, filename)
            // An existing file is kept here, and FileOutputStream then truncates it, so a new
            // export replaces the old content.
            file.createNewFile()
            // use closes the writer and its stream also when a write throws.
            OutputStreamWriter(FileOutputStream(file), "UTF8").use { os ->
                os.append(text)
                os.flush()
            }
            // The primary storage prefix is removed for display, so
            // "/storage/emulated/0/Android/data/x/files/a.txt" shows as
            // "/Android/data/x/files/a.txt".
            Toast.makeText(context, context.getString(R.string.exportdone2, file.absolutePath.replace("/storage/emulated/0", "")), Toast.LENGTH_LONG).show()
        } catch (e: IOException) {
            Toast.makeText(context, R.string.exporterror, Toast.LENGTH_SHORT).show()
            WriteToLog.exception(context, e)
        }
    }

    fun generateV2(context: Context, filename: Uri, text: String) {
        try {
            OutputStreamWriter(context.contentResolver.openOutputStream(filename), "UTF8").use { os ->
                os.append(text)
                os.flush()
            }
            Toast.makeText(context, context.getString(R.string.exportdone3), Toast.LENGTH_LONG).show()
        } catch (e: IOException) {
            WriteToLog.exception(context, e)
            Toast.makeText(context, R.string.exporterror, Toast.LENGTH_SHORT).show()
        }
    }
}
