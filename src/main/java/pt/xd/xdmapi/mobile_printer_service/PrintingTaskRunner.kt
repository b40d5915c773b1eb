/*
 * Looks up the Bluetooth printer saved in preferences and sends formatted text to it through the
 * ESC/POS library. The caller first calls getPrinter, which returns null after a failed check, in
 * most cases with a toast. The caller then builds a runner from that connection, the text and the
 * printer dimensions, and calls performPrinting. performPrinting prints on an IO coroutine and
 * passes the four handled library exceptions to the caller's callback.
 */
package pt.xd.xdmapi.mobile_printer_service

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.preference.PreferenceManager

import com.dantsu.escposprinter.EscPosPrinter
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnections
import com.dantsu.escposprinter.exceptions.EscPosBarcodeException
import com.dantsu.escposprinter.exceptions.EscPosConnectionException
import com.dantsu.escposprinter.exceptions.EscPosEncodingException
import com.dantsu.escposprinter.exceptions.EscPosParserException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import pt.xd.xdmapi.R
import pt.xd.xdmapi.entities.PrinterDimensions
import pt.xd.xdmapi.utils.Device

class PrintingTaskRunner(
    private val messageToPrint: String, private val pairedDevice: BluetoothConnection,
    private val printerDimensions: PrinterDimensions
) {
    companion object {
        /**
         * Checks run in order: saved address, then permission and Bluetooth state, then paired
         * devices. The first failure returns null.
         */
        fun getPrinter(context: Context): BluetoothConnection? {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            // A missing preference defaults to "", so it takes the empty branch below rather than
            // failing the !!.
            val selectedPrinter = preferences.getString("selectedPrinter", "")!!
            if (selectedPrinter.isEmpty()) {
                toastErrorInMainDispatcher(context, context.getString(R.string.selectprinter))
                return null
            }

            if (!checkAllBluetoothSettings(context))
                return null

            val connections = BluetoothConnections().list!!
            var pairedDevice: BluetoothConnection? = null
            // The loop does not break, so if several paired connections share the address, the
            // last one is returned.
            for (conn in connections)
                if (conn.device.address == selectedPrinter) {
                    pairedDevice = conn
                }

            if (pairedDevice == null) {
                toastErrorInMainDispatcher(context, context.getString(R.string.unabletofindprinter))
                return null
            }

            return pairedDevice
        }

        /**
         * Stops at the first failing check, so the Bluetooth state is only checked once permission
         * is granted.
         */
        private fun checkAllBluetoothSettings(context: Context): Boolean {
            if (!Device.checkForBluetoothPermission(context))
                return false

            if (!Device.checkBluetooth(context))
                return false

            return true
        }

        /**
         * The toast is posted on the main dispatcher so getPrinter can be called from a background
         * thread.
         */
        private fun toastErrorInMainDispatcher(context: Context, message: String) {
            val uiScope = CoroutineScope(Dispatchers.Main)
            uiScope.launch {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The IO dispatcher keeps the blocking Bluetooth connection and write off the main thread.
     */
    private val backgroundScope = CoroutineScope(Dispatchers.IO)
    /**
     * Returns at once and printing finishes later. onFailure runs on the IO thread, so any UI work
     * inside it must switch threads. Only the four ESC/POS exceptions are caught.
     */
    fun performPrinting(onFailure: (Exception) -> Unit) {
        backgroundScope.launch {
            try {
                // A new printer is built for each call from the dpi, the paper width and the
                // characters per line.
                EscPosPrinter(
                    pairedDevice,
                    printerDimensions.printerDpi,
                    printerDimensions.printerWidth,
                    printerDimensions.numberOfCharacters
                )
                    .printFormattedText(messageToPrint)
            } catch (e: EscPosConnectionException) {
                Log.e("printerErrorLog", "Erro ao conectar")
                onFailure(e)
            } catch (e: EscPosParserException) {
                Log.e("printerErrorLog", "Erro ao tentar dar parse")
                onFailure(e)
            } catch (e: EscPosEncodingException) {
                Log.e("printerErrorLog", "Erro ao tentar dar encode")
                onFailure(e)
            } catch (e: EscPosBarcodeException) {
                Log.e("printerErrorLog", "Erro no barcode")
                onFailure(e)
            }
        }
    }
}
