package pt.xd.xdmapi.smartconnect

import android.app.Activity
import android.app.AlertDialog
import android.app.Fragment
import android.content.Intent
import android.widget.EditText

import pt.xd.xdmapi.R
import pt.xd.xdmapi.entities.myxd.DeviceConfiguration

/**
 * Asks for the server's address, port and token and hands them to the settings fragment as its
 * result for request 100, extra "deviceConfiguration". An empty port leaves the default port.
 */
object SmartConnectDialog {
    private var dialog: AlertDialog? = null

    fun openAlertDialog(fragment: Fragment) {
        val v = fragment.activity.layoutInflater.inflate(R.layout.smart_connect_dialog, null)
        dialog = AlertDialog.Builder(fragment.activity)
            .setIcon(R.drawable.ic_network_wifi)
            .setTitle(R.string.smartconnect)
            .setView(v)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val configuration = DeviceConfiguration(
                    v.findViewById<EditText>(R.id.smartconnect_address).text.toString().trim(),
                    v.findViewById<EditText>(R.id.smartconnect_port).text.toString().toIntOrNull() ?: 0,
                    v.findViewById<EditText>(R.id.smartconnect_token).text.toString().trim()
                )
                fragment.onActivityResult(100, Activity.RESULT_OK, Intent().putExtra("deviceConfiguration", configuration))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun closeAlertDialog() {
        dialog?.dismiss()
        dialog = null
    }
}
