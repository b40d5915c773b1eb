/*
 * Drives item-label printing end to end under Robolectric. Each test opens the item screen of A001
 * and taps its PRINT action, which starts the print receiver screen. That screen asks a
 * printer-picker screen for a device, and the test then polls the receiver's job list until no job
 * is queued or printing. Bluetooth is Robolectric's shadow adapter, and each test sets its paired
 * devices. The bytes the app sends are read back from the shadow socket's output sink and checked
 * for one label per barcode. The helpers run in the order open, pick, wait, read, and setUp resets
 * the shared Bluetooth fields before each test.
 */
package com.belberen.xdinventory

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import com.belberen.xdinventory.presentation.activities.ItemActivity
import com.belberen.xdinventory.presentation.activities.PrintActivity
import com.belberen.xdinventory.zebraprint.PrintReceiverActivity
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import pt.xd.xdmapi.utils.Device

/** Item labels printed to a paired Bluetooth printer (Robolectric's Bluetooth is the printer). */
@RunWith(RobolectricTestRunner::class)
class PrintTest {
    /**
     * The address that pair() turns into a bonded shadow device, which the picker then lists as
     * its first row.
     */
    private val printer = "00:11:22:33:44:55"

    @Before
    fun setUp() {
        // Gives item A001 and its two barcodes, which the print screen turns into two jobs.
        TestSupport.loadDemo()
        // Device.Bluetooth keeps its connection in statics, which outlive a test.
        Device.Bluetooth.bluetoothSocket = null
        // Left set, these would carry one test's socket or pending text into the next test, so
        // written() could read the wrong stream.
        Device.Bluetooth.textBuffer = null
        // aPrinterThatWasOffIsConnectedAgainByTheNextPrint polls this flag, so it must start from
        // false.
        Device.Bluetooth.connecting = false
        // Granted on the application shadow, so the app's permission checks pass and no request
        // prompt stops the flow.
        shadowOf(TestSupport.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
    }

    /**
     * Replaces the adapter's bonded set with one shadow device per address. Called with no
     * arguments, it leaves the set empty, which the no-paired-device test relies on.
     */
    private fun pair(vararg addresses: String) {
        val devices = addresses.map { ShadowBluetoothDevice.newInstance(it).also { d -> shadowOf(d).setName("Zebra") } }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(devices.toSet())
    }

    /** PRINT on the item screen of A001, which has two barcodes. */
    private fun openPrintScreen(): PrintReceiverActivity {
        // The itemId extra selects the item, and setup() takes the activity through create, start
        // and resume.
        val item = Robolectric.buildActivity(ItemActivity::class.java, Intent().putExtra("itemId", "A001")).setup().get()
        // Robolectric lists every start of the test in one queue: the earlier ones are dropped.
        while (shadowOf(item).nextStartedActivity != null) continue
        // button1txt is the action bar's PRINT action. Its click calls startActivity, so the next
        // queued start is the receiver's intent.
        item.findViewById<pt.xd.xdmapi.views.ActionBar>(R.id.customActionBar).button1txt.performClick()
        val started = shadowOf(item).nextStartedActivity
        // The receiver is built from the very intent the item screen started, so it gets that
        // screen's extras.
        return Robolectric.buildActivity(PrintReceiverActivity::class.java, started).setup().get()
    }

    /** The printer list that the print screen opened; taps its first row and hands the result back. */
    private fun pickFirstPrinter(receiver: PrintReceiverActivity): PrintActivity {
        // The receiver asked for a printer with startActivityForResult; the returned record holds
        // that intent.
        val request = shadowOf(receiver).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PrintActivity::class.java, request.intent).setup().get()
        val list = picker.findViewById<ListView>(R.id.paired_devices)
        // Runs the list's item-click listener for position 0, the first paired device, as a tap
        // would.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        // receiveResult matches the request by its intent and delivers the picker's result code
        // and data to the receiver's onActivityResult, as the platform does when the picker
        // finishes.
        shadowOf(receiver).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        return picker
    }

    /**
     * Builds each row from the adapter and reads its status text, so the list reflects the
     * adapter's data even when no layout pass has run.
     */
    private fun statuses(receiver: PrintReceiverActivity): List<String> {
        val list = receiver.findViewById<ListView>(R.id.list_print_jobs)
        return (0 until list.adapter.count).map {
            list.adapter.getView(it, null, list).findViewById<TextView>(R.id.print_job_status).text.toString()
        }
    }

    /**
     * Polls every 100 ms for up to 20 s. It returns as soon as no row reads queued or printing,
     * for example [done, done] or [cancelled, cancelled]. On timeout it returns the statuses as
     * they stand, so the failing assertion shows which job stayed unfinished.
     */
    private fun waitForJobs(receiver: PrintReceiverActivity): List<String> {
        val end = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < end) {
            TestSupport.idle()
            val now = statuses(receiver)
            if (now.none { it == receiver.getString(R.string.print_job_queued) || it == receiver.getString(R.string.print_job_printing) }) return now
            Thread.sleep(100)
        }
        return statuses(receiver)
    }

    private fun written(): String {
        // Fails with a NullPointerException if the app never opened a socket. Reading consumes the
        // sink, so a later call returns only the bytes written after this one.
        val sink = shadowOf(Device.Bluetooth.bluetoothSocket!!).outputStreamSink
        val bytes = ByteArray(sink.available())
        sink.read(bytes)
        return String(bytes)
    }

    @Test
    fun printsALabelPerBarcodeToThePickedPrinterThenToTheRememberedOne() {
        pair(printer)
        val receiver = openPrintScreen()
        val picker = pickFirstPrinter(receiver)
        // The picker finishes only once a row has been picked and its result set.
        assertTrue(picker.isFinishing)

        val done = receiver.getString(R.string.print_job_done)
        // Two barcodes give two jobs, and both must end done.
        assertEquals(listOf(done, done), waitForJobs(receiver))
        val labels = written()
        // Each label begins with ^XA, so two matches mean two labels were sent.
        assertEquals(2, Regex("\\^XA").findAll(labels).count())
        // Each of A001's two barcodes appears in its own field of the output.
        assertTrue(labels.contains("^FD5601234000011^FS") && labels.contains("^FD5601234000028^FS"))
        assertTrue(labels.contains("A001") && labels.contains("Ground coffee"))

        // The printer is remembered: the next print does not ask for one.
        val again = openPrintScreen()
        // Drains every start queued on the second receiver. None is the picker, so the stored
        // printer was used without asking.
        val started = generateSequence { shadowOf(again).nextStartedActivity }.toList()
        assertTrue(started.none { it.component?.className == PrintActivity::class.java.name })
        assertEquals(listOf(done, done), waitForJobs(again))
        // The first read consumed the first print's bytes, so only the second print's two labels
        // are counted here.
        assertEquals(2, Regex("\\^XA").findAll(written()).count())
    }

    @Test
    fun aPrinterThatWasOffIsConnectedAgainByTheNextPrint() {
        pair(printer)
        // The remote device for the same address, whose RFCOMM socket the app will also get.
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(printer)
        // Robolectric gives every connect of the device this one socket; closed, its connect fails.
        device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")).close()
        val receiver = openPrintScreen()
        // Cancel is tapped before a printer is picked, so this print sends no label. The pick
        // still makes the app try the closed socket.
        receiver.findViewById<android.view.View>(R.id.button_cancel_print).performClick()
        pickFirstPrinter(receiver)
        val end = System.currentTimeMillis() + 5000
        // Waits up to 5 s for that failing connect to end, so it does not overlap the next print.
        while (Device.Bluetooth.connecting && System.currentTimeMillis() < end) Thread.sleep(50)

        // The printer is on again (a new socket): the remembered printer gets the labels.
        ShadowBluetoothDevice.reset()
        val again = openPrintScreen()
        val done = again.getString(R.string.print_job_done)
        assertEquals(listOf(done, done), waitForJobs(again))
        // Only this second print wrote to the new socket, so exactly two labels are read.
        assertEquals(2, Regex("\\^XA").findAll(written()).count())
    }

    @Test
    fun withNoPairedDeviceTheListSaysSoAndNothingIsSent() {
        // An empty bonded set.
        pair()
        val receiver = openPrintScreen()
        val request = shadowOf(receiver).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PrintActivity::class.java, request.intent).setup().get()
        val list = picker.findViewById<ListView>(R.id.paired_devices)
        // With no device, the picker's only row is the text "None Paired".
        assertEquals("None Paired", list.adapter.getItem(0))
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        // Tapping that row sets no result, so the picker stays open.
        assertTrue(!picker.isFinishing)

        // Hands back RESULT_CANCELED with no data, as leaving the picker without a pick would.
        shadowOf(receiver).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        // The receiver reports that no printer was found, keeps both jobs queued and never opens a
        // socket.
        assertEquals(receiver.getString(R.string.unabletofindprinter), receiver.findViewById<TextView>(R.id.current_status_text).text.toString())
        assertEquals(listOf(receiver.getString(R.string.print_job_queued), receiver.getString(R.string.print_job_queued)), statuses(receiver))
        assertNull(Device.Bluetooth.bluetoothSocket)
    }

    @Test
    fun cancelStopsTheJobsStillQueued() {
        pair(printer)
        val receiver = openPrintScreen()
        // Cancelling before the pick makes both jobs end cancelled. waitForJobs then returns
        // because cancelled counts as neither queued nor printing.
        receiver.findViewById<android.view.View>(R.id.button_cancel_print).performClick()
        pickFirstPrinter(receiver)
        val cancelled = receiver.getString(R.string.print_job_cancelled)
        assertEquals(listOf(cancelled, cancelled), waitForJobs(receiver))
    }
}
