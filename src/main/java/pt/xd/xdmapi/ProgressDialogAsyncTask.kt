package pt.xd.xdmapi

import android.app.Activity
import android.app.ProgressDialog
import android.os.AsyncTask
import android.text.Html

/**
 * A progress dialog for the socket tasks, which write to it from their threads: the lines added
 * with addMessage (HTML), then temporaryMessage, the line being updated. It stays open until
 * dismiss() is called.
 */
class ProgressDialogAsyncTask(private val activity: Activity) : AsyncTask<Void, String, Void?>() {
    private val messages = StringBuffer()
    private var dialog: ProgressDialog? = null
    @Volatile
    private var running = true
    @Volatile
    private var changed = false

    @Volatile
    var temporaryMessage: String = ""
        set(value) {
            field = value
            changed = true
        }

    fun addMessage(message: String) {
        messages.append(message).append("<br>")
        changed = true
    }

    fun dismiss() {
        running = false
    }

    override fun onPreExecute() {
        dialog = ProgressDialog.show(activity, null, "", true, false)
    }

    override fun doInBackground(vararg params: Void?): Void? {
        while (running) {
            if (changed) {
                changed = false
                publishProgress(messages.toString() + temporaryMessage)
            }
            Thread.sleep(100)
        }
        return null
    }

    override fun onProgressUpdate(vararg text: String) {
        dialog?.setMessage(Html.fromHtml(text[0]))
    }

    override fun onPostExecute(result: Void?) {
        dialog?.dismiss()
    }
}
