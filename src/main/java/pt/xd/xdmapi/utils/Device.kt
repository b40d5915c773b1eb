/*
 * Static helpers check that the app can go online, that Bluetooth is on and its permissions are
 * granted, set up notifications and the soft keyboard, copy, move and unzip files, and work out
 * the Wi-Fi broadcast address and device model. Each check shows a dialog or opens a settings
 * screen and returns false, so callers stop until the user fixes the cause and tries again. The
 * nested Bluetooth object keeps one app-wide printer connection in static fields. print buffers
 * text while no socket is connected and starts connect with the saved printer address. connect
 * runs connectSocket on a new thread, and on success connectSocket calls print with an empty
 * string to send whatever was buffered.
 */
package pt.xd.xdmapi.utils

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.app.ActivityCompat

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress
import java.util.UUID
import java.util.zip.ZipInputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import pt.xd.xdmapi.R

/**
 * Every helper lives in the companion object, so callers use Device.name without an instance; the
 * nested Action and Bluetooth types hold the move modes and the printer connection state.
 */
open class Device {

    companion object {
        /**
         * createNotificationChannel registers the channel under this id, and notifications meant
         * for that channel must be posted with the same string.
         */
        const val ChannelId = "my_channel_01"

        /**
         * Checks run in a fixed order, and the first one that fails shows its dialog and returns
         * false: empty token, then Wi-Fi turned off, then no connected active network. If building
         * or showing a dialog throws, a toast is shown instead.
         */
        fun checkSettings(cxt: Context): Boolean {
            try {
                val token = Application.get(cxt).token

                // Without a token the Wi-Fi checks are never reached.
                if (token.isEmpty()) {
                    try {
                        AlertDialog.Builder(cxt).setIcon(R.drawable.ic_network_wifi).setTitle(R.string.smartconnect)
                            .setMessage(R.string.noconnection)
                            .setPositiveButton(android.R.string.ok, null)
                            .setCancelable(true)
                            .show()
                    } catch (e: Exception) {
                        Toast.makeText(cxt, R.string.noconnection, Toast.LENGTH_LONG).show()
                        e.printStackTrace()
                    }
                    return false
                }

                val sp = PreferenceManager.getDefaultSharedPreferences(cxt)
                // The preference defaults to false, so both the Wi-Fi and the network checks run
                // until the user taps No on the Wi-Fi dialog below, which turns them off for every
                // later call.
                if (!sp.getBoolean("pref_key_disablewificheck", false)) {

                    val wifi = cxt.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    if (!wifi.isWifiEnabled) {
                        try {
                            AlertDialog.Builder(cxt).setIcon(R.drawable.ic_network_wifi).setTitle(R.string.wifioff)
                                .setMessage(R.string.wifioff2)
                                .setNegativeButton(android.R.string.no) { _, _ -> sp.edit().putBoolean("pref_key_disablewificheck", true).apply() }
                                .setPositiveButton(R.string.turnon) { _, _ -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        cxt.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                                    } else {
                                        wifi.setWifiEnabled(true)
                                    }
                                }.show()
                        } catch (e: Exception) {
                            Toast.makeText(cxt, R.string.wifioff2, Toast.LENGTH_SHORT).show()
                            e.printStackTrace()
                        }
                        return false
                    }

                    val cm = cxt.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val activeNetwork = cm.activeNetworkInfo
                    // A null activeNetworkInfo means there is no default network at all.
                    if (activeNetwork == null || activeNetwork.state != NetworkInfo.State.CONNECTED) {
                        try {
                            AlertDialog.Builder(cxt).setIcon(R.drawable.ic_network_wifi).setTitle(R.string.wifi)
                                .setMessage(R.string.notconnected)
                                .setPositiveButton(android.R.string.ok, null)
                                .setCancelable(true)
                                .show()
                        } catch (e: Exception) {
                            Toast.makeText(cxt, R.string.notconnected, Toast.LENGTH_SHORT).show()
                            e.printStackTrace()
                        }
                        return false
                    }
                }
            } catch (e: Exception) {}
            // Reached when every check passes, and also when a check throws outside the inner
            // catch blocks, because the outer catch is empty.
            return true
        }

        /**
         * On API 18 and later the adapter comes from BluetoothManager, and on older versions from
         * the default adapter. If Bluetooth is off, the Bluetooth settings screen is opened and
         * false is returned at once, without waiting for the user.
         */
        fun checkBluetooth(cxt: Context) : Boolean {
            val bluetoothAdapter: BluetoothAdapter
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                val bluetoothManager = cxt.getSystemService(BluetoothManager::class.java)
                bluetoothAdapter = bluetoothManager.adapter
            } else {
                @Suppress("DEPRECATION")
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            }
            if(!bluetoothAdapter.isEnabled) {
                // Launching on Dispatchers.Main makes startActivity run on the UI thread even when
                // this is called from a worker thread.
                val coroutineScope = CoroutineScope(Dispatchers.Main)
                coroutineScope.launch {
                    // Send the user to the Bluetooth settings to turn it on
                    cxt.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                }
                return false
            }
            return true
        }

        /**
         * From Android S on, BLUETOOTH_CONNECT must also be granted, so both checks have to pass;
         * on older versions only BLUETOOTH is checked.
         */
        fun checkForBluetoothPermission(context: Context): Boolean {
            return when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                    (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) &&
                    (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
                }
                else -> {
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED
                }
            }
        }

        /**
         * The result arrives in the activity's onRequestPermissionsResult with request code 1299.
         * When a rationale should be shown because the user has already refused, the method shows
         * a dialog that leads to the app's settings instead of asking again.
         */
        fun requestRuntimePermission(activity: Activity, context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.BLUETOOTH_CONNECT)) {
                    buildSettingsIntentDialog(context)
                } else {
                    val permissions = arrayOf(
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_CONNECT
                    )
                    ActivityCompat.requestPermissions(activity, permissions, 1299)
                }
            } else {
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.BLUETOOTH), 1299)
            }
        }

        /**
         * Cancel only closes the dialog. Settings opens this app's details page, which is found
         * through a package URI built from context.packageName.
         */
        private fun buildSettingsIntentDialog(context: Context) {
            val alertDialogBuilder = AlertDialog.Builder(context)

            alertDialogBuilder
                .setMessage(R.string.nearbydevicespermission)
                .setTitle(R.string.permission)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.settings) { _, _ ->
                    val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", context.packageName, null)
                    settingsIntent.data = uri
                    context.startActivity(settingsIntent)
                }
                .create()
                .show()
        }

        /**
         * Drawable used as the small icon of notifications.
         */
        fun notificationIcon() = R.drawable.xd_white

        /**
         * Builds the high-importance channel with lights and the shared vibration pattern.
         * Creating a channel whose id is already registered updates its name and description, so
         * repeated calls still leave a single channel.
         */
        fun createNotificationChannel(cxt: Context) {
            val notificationManager = cxt.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Create the NotificationChannel
            val name = cxt.getString(R.string.channel_name)
            val mChannel = NotificationChannel(ChannelId, name, NotificationManager.IMPORTANCE_HIGH)
            mChannel.description = cxt.getString(R.string.channel_description)
            mChannel.enableLights(true)
            mChannel.lightColor = Color.WHITE
            mChannel.enableVibration(true)
            mChannel.vibrationPattern = vibratePattern
            notificationManager.createNotificationChannel(mChannel)
        }

        /**
         * Alternating off and on times in milliseconds: start at once, vibrate 500, pause 200,
         * vibrate 500. getVibratePattern returns this same array, so a change made by a caller
         * shows in channels created later.
         */
        private val vibratePattern = longArrayOf(0L, 500L, 200L, 500L)
        fun getVibratePattern() = vibratePattern

        /**
         * The view is focused first so the input method has a target. With a null view, nothing is
         * shown.
         */
        fun callKeyboard(cxt: Context, view: View?) {
            view?.requestFocus()
            val imm = cxt.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            if (imm != null && view != null) imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
        }

        /**
         * The input method is closed through the view's window token, so the view must be attached
         * to a window.
         */
        fun hideKeyboard(cxt: Context, view: View?) {
            if (view == null) return
            val imm = cxt.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }

        /**
         * The rename happens only when the original exists; false is returned only when an
         * exception is thrown.
         */
        fun renameFile(original: File, renamed: File) : Boolean {
            try {
                if(original.exists()) original.renameTo(renamed)
                return true
            } catch (e: Exception) {
                return false
            }
        }

        /**
         * The full path is split into parent folder and file name, for example "/a/b/c.txt"
         * becomes "/a/b" and "c.txt". A missing file throws here instead of returning false.
         */
        fun moveFile(inputFilePath: String, outputPath: String, action: Int) : Boolean {
            val file = File(inputFilePath)
            if (!file.exists()) throw Exception("Ficheiro não encontrado.")
            return moveFile(file.parent, outputPath, file.name, action)
        }

        /**
         * A move is done as a copy followed by deleting the source. Because the delete comes after
         * the copy, a copy that fails leaves the source in place, and false is returned.
         */
        fun moveFile(inputPath: String, outputPath: String, fileName: String, action: Int): Boolean {
            try {
                moveFile(FileInputStream(inputPath + "/" + fileName), outputPath, fileName, Action.Copy)
                if (action == Action.Move) File(inputPath + "/" + fileName).delete()
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            return true
        }

        @Throws(IOException::class)
        fun moveFile(inputStream: InputStream, outputPath: String, fileName: String, action: Int) {
            when (action) {
                Action.Copy -> {
                    val outputFile = File(outputPath + "/" + fileName)
                    outputFile.parentFile.mkdirs()
                    // use closes both streams also when the copy throws.
                    inputStream.use {
                        FileOutputStream(outputFile.absoluteFile).use { output ->
                            inputStream.copyTo(output)
                            output.flush()
                        }
                    }
                }
                else -> throw IllegalArgumentException("Action invalid.")
            }
        }

        /**
         * With a file name, only that file in inputPath is copied or moved; otherwise every direct
         * child is copied with a 1024-byte buffer. A folder is removed by File.delete only when it
         * is empty, so in single-file Move mode inputPath stays unless that file was its only
         * content.
         */
        fun moveFolder(inputPath: String, outputPath: String, fileName: String?, action: Int): Boolean {
            try {
                val inputFile = File(inputPath)
                if (!inputFile.exists()) return false
                val outputFolder = File(outputPath)
                if (!outputFolder.exists()) outputFolder.mkdirs()
                if (fileName != null && fileName.isNotEmpty()) moveFile(inputPath, outputPath, fileName, action)
                else {
                    val files = inputFile.listFiles()
                    for (file in files) {
                        val name = file.name
                        // Only plain files are expected here: a subfolder makes FileInputStream
                        // throw, which ends the loop and returns false.
                        FileInputStream(File(inputFile,  name)).use { input ->
                            FileOutputStream(File(outputFolder, name)).use { output ->
                                input.copyTo(output, 1024)
                                output.flush()
                            }
                        }
                        // Each source file is deleted right after its own copy, so if the loop
                        // fails partway through, the earlier files have already been moved.
                        if (action == Action.Move) File(inputFile,  name).delete()
                    }
                }
                if (action == Action.Move) inputFile.delete()
            } catch (e: Exception) {
                return false
            }
            return true
        }

        @Throws(IOException::class)
        fun unZipFile(inputStream: InputStream, outputPath: String) {
            val input = ZipInputStream(BufferedInputStream(inputStream))
            val outputFolder = File(outputPath)
            outputFolder.mkdirs()
            val basePath = File(outputPath, "").canonicalPath
            // The trailing separator stops a sibling folder from passing the prefix test: with
            // base "/data/out", the path "/data/outer/x" does not start with "/data/out/".
            val basePrefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator

            // Erase all files
            val filesTBD = outputFolder.listFiles()
            // Only direct children are removed; File.delete fails without an error on a folder
            // that still has content.
            for (f in filesTBD) { f.delete() }

            // The zip stream is closed first, then the stream passed in, also when an entry fails.
            try {
                do {
                    val entry = input.nextEntry ?: break
                    // Directory entries are skipped.
                    if (entry.isDirectory) continue
                    val outputFile = File(outputPath, entry.name)
                    // An entry such as "../x" resolves outside basePrefix, so extraction stops
                    // with an IOException, and files written before it stay in place.
                    if (!outputFile.canonicalPath.startsWith(basePrefix)) {
                        throw IOException("Entrada inválida no ficheiro zip: " + entry.name)
                    }
                    // Entries inside subfolders need their folders made first.
                    outputFile.parentFile?.mkdirs()
                    // copyTo on the zip stream reads only the bytes of the current entry before it
                    // reports end of stream.
                    FileOutputStream(outputFile).use { output -> input.copyTo(output) }
                    input.closeEntry()
                } while (true)
            } finally {
                input.close()
                inputStream.close()
            }
        }

        /**
         * Cancels the notification this app posted with the given id and no tag.
         */
        fun dismissNotification(cxt: Context, id: Int) {
            val nMgr = cxt.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nMgr.cancel(id)
        }

        @Throws(IOException::class)
        fun getBroadcastAddress(wifi: WifiManager): InetAddress {
            val dhcp = wifi.dhcpInfo
            val broadcast = dhcp.ipAddress and dhcp.netmask or dhcp.netmask.inv()
            val quads = ByteArray(4)
            // Byte k is taken from bits 8k upward, so the lowest byte of the int becomes the first
            // octet, which matches how DhcpInfo keeps its first octet in the low byte.
            for (k in 0..3) quads[k] = (broadcast shr k * 8 and 0xFF).toByte()
            return InetAddress.getByAddress(quads)
        }

        fun getModel(): String? {
            // PRODUCT is used when MODEL is null, and underscores are removed, so "AB_12" becomes
            // "AB12".
            val model = if (Build.MODEL != null) Build.MODEL else Build.PRODUCT
            return model?.replace("_", "")
        }

    }

    /**
     * Mode values for the move helpers: Copy keeps the source, and Move deletes it after copying.
     */
    object Action {
        const val Copy = 1
        const val Move = 2
    }

    /**
     * All state sits in the companion object, so the whole app shares one printer socket and one
     * text buffer.
     */
    open class Bluetooth {

        companion object {
            private const val SerialPortServiceId = "00001101-0000-1000-8000-00805F9B34FB"
            /**
             * The UUID is parsed again on every access, and the socket uses it to find the serial
             * port service on the remote device.
             */
            private val serialPortUuid get(): UUID = UUID.fromString(SerialPortServiceId)
            var bluetoothDevice: BluetoothDevice? = null
            var bluetoothSocket: BluetoothSocket? = null
            var bluetoothAdapter: BluetoothAdapter? = null
            var bluetoothConnectProgressDialog: ProgressDialog? = null
            /**
             * Stays true from the start of connect until connectSocket ends, so a print in that
             * time only buffers its text and does not start a second connect.
             */
            var connecting: Boolean = false
            /**
             * True only while a write to the socket is in progress.
             */
            var printing: Boolean = false
            /**
             * Text waiting for a connection; it is changed only inside a lock on the Bluetooth
             * object.
             */
            var textBuffer: String? = null

            /**
             * The address is saved as the default printer so a later print can reconnect to it.
             * The progress dialog cannot be cancelled, and connectSocket dismisses it. Without an
             * adapter, connecting is reset and nothing else happens.
             */
            fun connect(act: Activity, deviceAddress: String, showDialog: Boolean = false) {
                connecting = true
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                if(bluetoothAdapter == null) { connecting = false; return }
                bluetoothDevice = bluetoothAdapter!!.getRemoteDevice(deviceAddress)
                if(showDialog) bluetoothConnectProgressDialog = ProgressDialog.show(act, "A conectar...", bluetoothDevice!!.name + " : " + bluetoothDevice!!.address, true, false)
                // connectSocket blocks, so it runs on a new thread and connect returns at once.
                Thread { connectSocket(act) }.start()
                val sp = PreferenceManager.getDefaultSharedPreferences(act)
                sp.edit().putString("pref_key_defaultprinter", deviceAddress).apply()
            }

            /**
             * Discovery is cancelled before connecting because a running discovery slows the
             * connection down. On success, printing an empty string sends the buffered text by
             * itself.
             */
            fun connectSocket(act: Activity) {
                try {
                    if(bluetoothDevice == null) return
                    bluetoothSocket = bluetoothDevice!!.createRfcommSocketToServiceRecord(serialPortUuid)
                    bluetoothAdapter?.cancelDiscovery()
                    // This call blocks, which is why connectSocket is started on its own thread by connect.
                    bluetoothSocket?.connect()
                    bluetoothConnectProgressDialog?.dismiss()
                    connecting = false
                    if(textBuffer != null) print(act, "")
                }
                catch (e: IOException) {
                    Log.d("TAG", "CouldNotConnectToSocket", e)
                    // The failed socket is closed but stays in bluetoothSocket; since it reports
                    // not connected, print treats it as absent and buffers.
                    if(bluetoothSocket != null) closeSocket(bluetoothSocket!!)
                    bluetoothConnectProgressDialog?.dismiss()
                    // The next print starts a new connect.
                    connecting = false
                    return
                }
            }

            /**
             * Close errors are only logged, so callers cannot tell whether the close succeeded.
             */
            fun closeSocket(socket: BluetoothSocket) {
                try {
                    socket.close()
                    Log.d("TAG", "SocketClosed")
                }
                catch (ex: IOException) {
                    Log.d("TAG", "CouldNotCloseSocket")
                }
            }

            /**
             * Each call runs on a new thread. When connected, the buffer and the new text are sent
             * together: with "A" buffered, print("B") writes "AB". When not connected, the text is
             * added to the buffer, and if no saved address exists it simply waits there.
             */
            fun print(act: Activity, text: String) {
                val t = object : Thread() {
                    override fun run() {
                        val socket = bluetoothSocket
                        if (socket == null || !socket.isConnected) {
                            // Keep the text until a connection is made; it is sent once connected.
                            // Each print runs on its own thread, so the buffer is changed under a lock.
                            synchronized(Bluetooth) { textBuffer = (textBuffer ?: "") + text }
                            if (!connecting) {
                                val address = PreferenceManager.getDefaultSharedPreferences(act).getString("pref_key_defaultprinter", null)
                                if (address != null) connect(act, address)
                            }
                            return
                        }
                        printing = true
                        try {
                            // The buffer is emptied in the same lock that reads it, so concurrent
                            // prints cannot send the same text twice. If the write then fails,
                            // that text is only logged and not put back.
                            val data = synchronized(Bluetooth) { ((textBuffer ?: "") + text).also { textBuffer = null } }
                            socket.outputStream.write(data.toByteArray())
                            socket.outputStream.flush()
                        } catch (e: IOException) {
                            Log.d("TAG", "CouldNotPrint", e)
                        } finally {
                            printing = false
                        }
                    }
                }
                t.start()
            }
        }

    }

}
