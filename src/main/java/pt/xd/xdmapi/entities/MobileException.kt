package pt.xd.xdmapi.entities

import android.content.Context

import pt.xd.xdmapi.R

/**
 * A sync error. code is the server's error id or one of the app's: 500 no connection, 999 storing
 * failed, 1000 reply not handled, 1001 unexpected reply. description is the server's text.
 */
class MobileException(val code: Int, cxt: Context? = null, val description: String? = null) : Exception(description) {

    var document: MobileDocument? = null

    constructor(code: Int, document: MobileDocument, description: String? = null) : this(code, null, description) {
        this.document = document
    }

    fun toString(cxt: Context): String {
        var text = if (!description.isNullOrEmpty()) description else when (code) {
            500 -> cxt.getString(R.string.xdm_error500)
            999 -> cxt.getString(R.string.xdm_error999)
            1000 -> cxt.getString(R.string.xdm_error1000)
            1001 -> cxt.getString(R.string.xdm_error1001)
            else -> cxt.getString(R.string.xdm_error, code)
        }
        document?.let { text = "${it.name}: $text" }
        return text
    }
}
