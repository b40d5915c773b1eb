/*
 * Reads an item and a list of its barcodes from the launching intent, and makes one queued job per
 * barcode. The jobs are shown in a list whose rows show each job's status. Printing runs on a
 * background thread that walks the jobs in order. For each job it sends the item's label template
 * through Device.Bluetooth.print, then polls the Bluetooth state until the send completes or times
 * out. That thread writes each new status and asks the UI thread to redraw the list. The cancel
 * button sets a flag that the thread checks before each job.
 */
package com.belberen.xdinventory.zebraprint

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.belberen.xdinventory.R
import com.belberen.xdinventory.databinding.ComponentPrintJobBinding
import com.belberen.xdinventory.databinding.PrintReceiverActivityBinding
import com.belberen.xdinventory.entities.getZebraTemplate
import com.belberen.xdinventory.presentation.activities.PrintActivity
import pt.xd.xdmapi.entities.MobileItem
import pt.xd.xdmapi.entities.MobileItemBarcode
import pt.xd.xdmapi.utils.Device

/**
 * Prints one label per barcode of an item to the remembered Bluetooth printer. With no printer
 * remembered, or from "update settings", the paired devices are listed (PrintActivity) to pick one.
 */
class PrintReceiverActivity : Activity() {
    private lateinit var binding: PrintReceiverActivityBinding
    private lateinit var item: MobileItem
    /**
     * Filled once in onCreate. After that only each job's status changes; the adapter reads the
     * list by position.
     */
    private val jobs = ArrayList<PrintJob>()
    private val jobsAdapter = JobsAdapter()
    /**
     * Volatile because the UI thread sets it and the print thread reads it. It is never cleared,
     * so after a cancel any later print call marks every still-queued job cancelled.
     */
    @Volatile private var cancelled = false

    class PrintJob(val barcode: MobileItemBarcode) {
        /**
         * Holds a string resource id that serves both as state and as the text shown. print sends
         * only jobs still in the queued state.
         */
        var status = R.string.print_job_queued
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PrintReceiverActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Both extras must be present and of these types; otherwise these casts throw and the
        // activity fails to start.
        item = intent.getSerializableExtra(ITEM_PARAMETER) as MobileItem
        @Suppress("UNCHECKED_CAST")
        val barcodes = intent.getSerializableExtra(BARCODES_PARAMETER) as ArrayList<MobileItemBarcode>
        barcodes.mapTo(jobs) { PrintJob(it) }
        binding.listPrintJobs.adapter = jobsAdapter

        binding.button.setOnClickListener { finish() }
        binding.buttonCancelPrint.setOnClickListener { cancelled = true }
        binding.buttonUpdateSettings.setOnClickListener { choosePrinter() }

        val address = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_key_defaultprinter", null)
        // The remembered printer address. When it is absent, the user is sent to pick a printer
        // before anything prints.
        if (address == null) choosePrinter() else print(address)
    }

    private fun choosePrinter() {
        binding.currentStatusText.setText(R.string.selectprinter)
        startActivityForResult(Intent(this, PrintActivity::class.java), CHOOSE_PRINTER)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores results of any other request.
        if (requestCode != CHOOSE_PRINTER) return
        val address = data?.getStringExtra(PrintActivity.DEVICE_ADDRESS)
        // A cancelled choice, or a reply without an address, leaves every job queued. Update
        // settings can then start the choice again.
        if (resultCode != RESULT_OK || address == null) {
            binding.currentStatusText.setText(R.string.unabletofindprinter)
            return
        }
        // connect remembers the printer, so the next print goes to it without asking.
        Device.Bluetooth.connect(this, address)
        print(address)
    }

    /** Sends the jobs still queued, one at a time, until they are done or cancelled. */
    private fun print(address: String) {
        binding.currentStatusText.text = getString(R.string.print_printer, address)
        // Each call starts a new thread. Jobs already done, failed or cancelled are skipped, so a
        // later call sends only those still queued.
        Thread {
            for (job in jobs) {
                if (job.status != R.string.print_job_queued) continue
                if (cancelled) {
                    update(job, R.string.print_job_cancelled)
                    continue
                }
                update(job, R.string.print_job_printing)
                // Device.Bluetooth.print returns before the data is sent, hence the wait that
                // follows.
                Device.Bluetooth.print(this, item.getZebraTemplate(job.barcode))
                update(job, if (waitUntilSent()) R.string.print_job_done else R.string.print_job_failed)
            }
        }.start()
    }

    /** Device.Bluetooth.print sends on a thread of its own, connecting first when it must. */
    private fun waitUntilSent(): Boolean {
        // 15000 / 100 gives 150 checks, 100 ms apart, so a job counts as failed after about 15
        // seconds.
        for (i in 0 until SEND_TIMEOUT_MS / 100) {
            Thread.sleep(100)
            val socket = Device.Bluetooth.bluetoothSocket
            // The send is taken as finished when the socket is connected, textBuffer is empty
            // (null) and printing is false.
            if (socket != null && socket.isConnected && Device.Bluetooth.textBuffer == null && !Device.Bluetooth.printing) return true
        }
        return false
    }

    private fun update(job: PrintJob, status: Int) {
        job.status = status
        // status is written on the print thread, but the adapter must be notified on the UI
        // thread.
        runOnUiThread { jobsAdapter.notifyDataSetChanged() }
    }

    private inner class JobsAdapter : BaseAdapter() {
        override fun getCount(): Int = jobs.size

        override fun getItem(position: Int): Any = jobs[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses a recycled row when one is given instead of inflating a new one.
            val row = if (convertView != null) ComponentPrintJobBinding.bind(convertView)
                else ComponentPrintJobBinding.inflate(layoutInflater, parent, false)
            val job = jobs[position]
            row.printJobName.text = job.barcode.barCode
            row.printJobStatus.setText(job.status)
            // The error text is cleared for rows that did not fail, because reused rows may still
            // show an earlier error.
            row.printJobError.text = if (job.status == R.string.print_job_failed) getString(R.string.notconnected) else ""
            return row.root
        }
    }

    companion object {
        const val ITEM_PARAMETER = "ITEM"
        const val BARCODES_PARAMETER = "BARCODES"
        /**
         * Request code that lets onActivityResult recognise the printer choice.
         */
        private const val CHOOSE_PRINTER = 1
        private const val SEND_TIMEOUT_MS = 15000
    }
}
