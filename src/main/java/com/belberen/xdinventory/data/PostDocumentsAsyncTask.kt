/*
 * Sends one document to the server over a socket and turns the outcome into broadcasts, an error
 * and a local closing of the document. doInBackground lets the superclass run first and, on a null
 * or non-zero result, sends the first message string through a TCPClient. messageReceived passes a
 * reply to handleResponse, which sets or leaves the shared error field. onPostExecute then reads
 * that field: with no error the document is closed in the offline store, otherwise the error is
 * shown as a toast.
 */
package com.belberen.xdinventory.data

import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.belberen.xdinventory.R
import com.belberen.xdinventory.utils.Application

import java.io.UnsupportedEncodingException
import java.security.NoSuchAlgorithmException

import pt.xd.xdmapi.ProgressDialogAsyncTask
import pt.xd.xdmapi.entities.MobileDocument
import pt.xd.xdmapi.entities.MobileException
import pt.xd.xdmapi.networkmessages.PostInventoryMessage
import pt.xd.xdmapi.networkmessages.SyncVars
import pt.xd.xdmapi.networkutils.TCPClient
import pt.xd.xdmapi.socket_tasks.SocketXDConnectionsAsyncTask
import pt.xd.xdmapi.utils.MobileConstants
import pt.xd.xdmapi.utils.WriteToLog

internal class PostDocumentsAsyncTask(
    private var cxt: Context,
    dialogTask: ProgressDialogAsyncTask,
    private val document: MobileDocument
) : SocketXDConnectionsAsyncTask(cxt, true, dialogTask) {
    private val dataProvider: OfflineDataProvider = OfflineDataProvider(cxt)

    /**
     * The preference holds seconds as a string, default "30"; a stored "45" gives responseTimeout
     * 45000 ms, and a non-numeric value makes toInt throw while the task is being constructed.
     */
    init {
        val prefs = getPrefs()
        val defaultTimeout = "30"
        val timeout = prefs.getString("pref_key_timeout", defaultTimeout)!!.toInt()
        this.responseTimeout = timeout * 1000
    }

    override fun doInBackground(vararg message: String?): Int? {
        var result = super.doInBackground(*message)

        if (result == null || result != 0) {
            Application.get(cxt).sendBroadcast(Intent("DocumentBeingSent"))
            // With responseTimeout 45000 the send gets 22500 and 45000. Results 1 and 2 are the
            // ones recorded as a failed send, in both error and the shared SyncVars.error.
            result = TCPClient(this).sendMessage(message[0], responseTimeout / 2, responseTimeout)
            if (result == 1 || result == 2) {
                error = MobileException(500, document)
                SyncVars.error = error
                Application.get(cxt).sendBroadcast(Intent("DocumentNotSent"))
            }
        }

        return result
    }

    override fun onPostExecute(result: Int?) {
        SyncVars.countRuns += 1

        // error stays null when the reply had identifier 5, since handleResponse sets it for every
        // other reply and messageReceived sets it when handling throws.
        if (error==null) {
            dataProvider.closeDocument(document.id)
            Application.get(cxt).sendBroadcast(Intent("DocumentSent"))
            Application.get(cxt).sendBroadcast(Intent("StatusMessageChanged"))
        } else {
            Toast.makeText(cxt, error!!.toString(cxt), Toast.LENGTH_LONG).show()
        }

        super.onPostExecute(result)
    }

    @Throws(UnsupportedEncodingException::class, NoSuchAlgorithmException::class)
    override fun handleResponse(messageBuilder: StringBuilder, tcpClient: TCPClient): Boolean {

        if (super.handleResponse(messageBuilder, tcpClient))
            return true

        val msg = messageBuilder.toString()

        when (MobileConstants.getMessageIdentifier(msg)) {
            5 -> {
                // handled in onPostExecute()
            }

            6 -> {
                val failure = PostInventoryMessage.Failure.parse(msg)
                error = MobileException(failure.errorId, document, failure.errorDescription)
            }

            else -> {
                error = MobileException(1001, cxt)
            }
        }

        return true
    }

    override fun messageReceived(messageBuilder: StringBuilder, tcpClient: TCPClient) {

        try {
            if (dialogTask!=null)
                dialogTask!!.temporaryMessage = cxt.getString(R.string.parsingdata)

            handleResponse(messageBuilder, tcpClient)
        } catch (e: Exception) {
            error = MobileException(1000, document)
            WriteToLog.exception(cxt, e)
        }
    }

}
