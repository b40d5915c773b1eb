/*
 * Lists the Bluetooth devices already paired with the phone and returns the address of the one the
 * user taps. The caller gets RESULT_OK with the address under DEVICE_ADDRESS, or RESULT_CANCELED
 * if the screen closes without a pick. Each list row holds the device name and address on two
 * lines. The click listener cuts the address back out of the row's text.
 */
package com.belberen.xdinventory.presentation.activities

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.belberen.xdinventory.R
import com.belberen.xdinventory.databinding.PrintActivityBinding

class PrintActivity : Activity() {
    private lateinit var binding: PrintActivityBinding

    private var mBluetoothAdapter: BluetoothAdapter? = null

    private lateinit var mPairedDevicesArrayAdapter: ArrayAdapter<String>

    // The on-click listener for all devices in the ListViews
    private val mDeviceClickListener =
        AdapterView.OnItemClickListener { _, view, _, _ -> // Cancel discovery

            mBluetoothAdapter!!.cancelDiscovery()

            // Get the device MAC address, which is the last 17 chars in the View
            val info = (view as TextView).text.toString()
            // A MAC address such as 00:11:22:33:44:55 is 17 characters long. Shorter rows are
            // ignored, such as the 11-character "None Paired" placeholder.
            if (info.length < 17) return@OnItemClickListener
            // Because the address is the last line of each row, the final 17 characters are
            // exactly the address.
            val address = info.substring(info.length - 17)

            // Log the MAC address
            Log.v("TAG", "Device_Address $address")
            setResult(RESULT_OK, Intent().putExtra(DEVICE_ADDRESS, address))
            finish()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features have to be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS)
        binding = PrintActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Cancelled is set first so that backing out without a choice still gives the caller a
        // defined result. Only a valid tap replaces it.
        setResult(RESULT_CANCELED)

        mPairedDevicesArrayAdapter = ArrayAdapter(this, R.layout.device_name)
        findViewById<ListView>(R.id.paired_devices).run {
            adapter = mPairedDevicesArrayAdapter
            onItemClickListener = mDeviceClickListener
        }

        // getDefaultAdapter returns null on hardware without Bluetooth.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_CONNECT
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            // Without the BLUETOOTH_CONNECT permission the method stops here, leaving the list
            // empty.
            return
        }

        // Get a set of currently paired devices
        val pairedDevices = mBluetoothAdapter!!.bondedDevices

        // If there are paired devices, add each one to the ArrayAdapter
        if (pairedDevices.size > 0) {
            findViewById<TextView>(R.id.title_paired_devices).visibility =
                View.VISIBLE
            for (device in pairedDevices) {
                // trimIndent removes the shared indentation, so the row becomes "name", a newline,
                // then "address". The click listener depends on the address being last.
                mPairedDevicesArrayAdapter.add(
                    """
                    ${device.name}
                    ${device.address}
                    """.trimIndent()
                )
            }
        } else {
            // The placeholder keeps the list from looking blank. The click listener's length check
            // makes tapping it do nothing.
            val noDevices = "None Paired"
            mPairedDevicesArrayAdapter.add(noDevices)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Make sure we're not doing discovery anymore
        if (mBluetoothAdapter != null) {
            // The null check covers devices where no Bluetooth adapter was found, so cancelling
            // discovery on exit is skipped there.
            mBluetoothAdapter!!.cancelDiscovery()
        }
    }

    companion object {
        const val DEVICE_ADDRESS = "DEVICE_ADDRESS"
    }
}
