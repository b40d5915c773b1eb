/*
 * The app's home screen shows a status line, buttons that open the other screens, and a sync
 * dialog. The status line is built from the local documents and the application status code. On
 * creation it applies the saved locale, offers demo data on first run, and registers an
 * application-level receiver so that "StatusMessageChanged" broadcasts redraw the status;
 * onDestroy removes that receiver. The sync dialog queues download and upload tasks on the serial
 * executor. Each queued task adds one to SyncVars.neededRuns, and all of them share one progress
 * dialog task. refreshStatusMsg reads documents through dataProvider and then stores the adjusted
 * status code back on the application.
 */
package com.belberen.xdinventory.presentation.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import android.widget.CheckBox
import android.widget.Toast

import com.belberen.xdinventory.R
import com.belberen.xdinventory.data.GetLocalDataAsyncTask
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.data.PostDocumentsAsyncTask
import com.belberen.xdinventory.databinding.StartActivityBinding
import com.belberen.xdinventory.utils.Application

import java.util.Locale

import pt.xd.xdmapi.ProgressDialogAsyncTask
import pt.xd.xdmapi.entities.MobileDocument
import pt.xd.xdmapi.entities.MobileEntity
import pt.xd.xdmapi.entities.MobileItemStock
import pt.xd.xdmapi.entities.MobileItemSupplier
import pt.xd.xdmapi.networkmessages.DeliverableMessage
import pt.xd.xdmapi.networkmessages.GetDataListMessage
import pt.xd.xdmapi.networkmessages.PostInventoryMessage
import pt.xd.xdmapi.networkmessages.SyncVars
import pt.xd.xdmapi.utils.Device
import pt.xd.xdmapi.utils.Utils

class StartActivity : Activity() {
    private var taskDialog: ProgressDialogAsyncTask? = null
    private lateinit var binding: StartActivityBinding
    lateinit var prefs: SharedPreferences
    private lateinit var app: Application
    /**
     * Every broadcast it receives recomputes the status line, so other screens can change the
     * message without holding a reference to this activity.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshStatusMsg()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the layout is inflated so that the inflated views and the getString calls
        // below resolve in the chosen locale.
        loadLanguage()
        binding = StartActivityBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
        app = Application[this]
        prefs = PreferenceManager.getDefaultSharedPreferences(this)

        // The flag defaults to true, so on a fresh install the demo prompt appears;
        // askToImportDemoData clears the flag.
        if (prefs.getBoolean("firsttime", true))
            askToImportDemoData()

        val display = windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)

        // A width of 720 pixels or less picks the 720 image, so a 720 wide screen gets the 720
        // image and a 1080 wide screen gets the 1080 image.
        if (metrics.widthPixels <= 720)
            binding.imageView.setImageResource(R.drawable.xd_items_720)
        else
            binding.imageView.setImageResource(R.drawable.xd_items_1080)

        // Set version text
        try {
            val pinfo = packageManager.getPackageInfo(packageName, 0)
            binding.versionText.text = pinfo.versionName.let { "${getString(R.string.version)} $it" }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // Status message refresh receiver
        val filter = IntentFilter()
        filter.addAction("StatusMessageChanged")
        // Registered on the application context, not the activity, so onDestroy must unregister it
        // from that same context.
        app.registerReceiver(receiver, filter)

        // Click buttons
        binding.button1.setOnClickListener { startActivity(Intent(this, SettingsActivity::class.java)) }
        binding.button2.setOnClickListener { openSyncDialog() }
        binding.button3.setOnClickListener {
            Intent(applicationContext, DataActivity::class.java).also { startActivity(it) }
        }
        binding.button4.setOnClickListener {
            Intent(applicationContext, DocumentsListActivity::class.java).also {
                it.putExtra(DocumentsListActivity.NEXT_WINDOW_PARAMETER, DocumentsListActivity.NEXT_WINDOW_SCAN)
                startActivity(it)
            }
        }
        binding.button5.setOnClickListener {
            Intent(applicationContext, DocumentsListActivity::class.java).also {
                it.putExtra(DocumentsListActivity.NEXT_WINDOW_PARAMETER, DocumentsListActivity.NEXT_WINDOW_REVIEW)
                startActivity(it)
            }
        }
        binding.button6.setOnClickListener {
            Intent(applicationContext, CheckPriceActivity::class.java).also { startActivity(it) }
        }
        binding.statusBar.setOnClickListener { onClickStatusBar() }
    }

    // OPERATIONS

    private fun openSyncDialog() {
        // When the settings check fails, no dialog is built.
        if (!Device.checkSettings(this)) {
            return
        }

        // Create dialog gui
        val promptView = layoutInflater.inflate(R.layout.prompt_sync, null)

        val fullDownloadCheckBox = promptView.findViewById<CheckBox>(R.id.checkBox1)
        val supplierCodesCheckBox = promptView.findViewById<CheckBox>(R.id.checkBox11)
        val stocksCheckBox = promptView.findViewById<CheckBox>(R.id.checkBox12)
        val entitiesCheckBox = promptView.findViewById<CheckBox>(R.id.checkBox13)
        val sendDocumentsCheckBox = promptView.findViewById<CheckBox>(R.id.checkBox2)

        val alertbox = AlertDialog.Builder(this)
            .setView(promptView)
            .setCancelable(true)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                if (Device.checkSettings(this)) {
                    val token = Application[this].token
                    // Counts open documents (closeDate of 0) that have at least one detail row,
                    // using the same rule as refreshStatusMsg.
                    var documentCount = 0
                    val list = dataProvider.getDocuments(false)

                    for (doc in list) {
                        if (doc.closeDate == 0L) {
                            if (dataProvider.countDocumentDetails(doc.id) != 0) {
                                documentCount++
                            }
                        }
                    }

                    // The progress dialog task starts only when work will follow: a full download,
                    // or sending with at least one counted document.
                    if (fullDownloadCheckBox.isChecked || (sendDocumentsCheckBox.isChecked && documentCount > 0)) {
                        taskDialog = ProgressDialogAsyncTask(this)
                        taskDialog!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    }

                    // The supplier, stock and entity checkboxes are read only inside this branch,
                    // so they have no effect unless full download is checked.
                    if (fullDownloadCheckBox.isChecked) {
                        // Create tasks to get all data lists online and store in local database
                        for (c in Application.supportedEntities) {
                            // Each task queued in this method adds one to neededRuns, so the
                            // counter tells how many runs the shared progress dialog waits for.
                            SyncVars.neededRuns += 1

                            // SERIAL_EXECUTOR runs the queued tasks one at a time in the order
                            // they are queued. These entity-list tasks pass only the message,
                            // while the optional tasks below also pass an empty second parameter.
                            GetLocalDataAsyncTask(applicationContext, taskDialog!!)
                                .executeOnExecutor(
                                    AsyncTask.SERIAL_EXECUTOR,
                                    GetDataListMessage(c, token).makeDeliverable().prepMessage
                                )
                        }

                        // Get updated supplier codes if the option is selected
                        if (supplierCodesCheckBox.isChecked) {
                            SyncVars.neededRuns += 1

                            val getSuppliersMsg: DeliverableMessage = GetDataListMessage(MobileItemSupplier::class.java, token).makeDeliverable()

                            GetLocalDataAsyncTask(this, taskDialog!!)
                                .executeOnExecutor(
                                    AsyncTask.SERIAL_EXECUTOR,
                                    getSuppliersMsg.prepMessage,
                                    ""
                                )
                        }

                        // Get updated stock quantities if the option is selected
                        if (stocksCheckBox.isChecked) {
                            SyncVars.neededRuns += 1
                            val msg: DeliverableMessage =
                                GetDataListMessage(MobileItemStock::class.java, token).makeDeliverable()
                            GetLocalDataAsyncTask(this, taskDialog!!)
                                .executeOnExecutor(
                                    AsyncTask.SERIAL_EXECUTOR,
                                    msg.prepMessage,
                                    ""
                                )
                        }

                        // Get updated entities if the option is selected
                        if (entitiesCheckBox.isChecked) {
                            SyncVars.neededRuns += 1
                            val msg: DeliverableMessage =
                                GetDataListMessage(MobileEntity::class.java, token).makeDeliverable()
                            GetLocalDataAsyncTask(this, taskDialog!!)
                                .executeOnExecutor(
                                    AsyncTask.SERIAL_EXECUTOR,
                                    msg.prepMessage,
                                    ""
                                )
                        }
                    }

                    // Send local documents to server
                    if (sendDocumentsCheckBox.isChecked) {
                        // Before posting, each pending document that has details gets closeDate
                        // set to the current time on the object handed to the task, and its id is
                        // passed as text.
                        for (doc in dataProvider.getPendingDocuments(true)) {
                            if (dataProvider.countDocumentDetails(doc.id) != 0) {
                                doc.closeDate = System.currentTimeMillis()

                                val msg: DeliverableMessage = PostInventoryMessage(doc, token).makeDeliverable()

                                SyncVars.neededRuns += 1

                                PostDocumentsAsyncTask(this, taskDialog!!, doc)
                                    .executeOnExecutor(
                                        AsyncTask.SERIAL_EXECUTOR,
                                        msg.prepMessage,
                                        doc.id.toString()
                                    )
                            }
                        }
                        // The toast appears only when no task at all was counted, so a full
                        // download run hides it even when no document was sent.
                        if (SyncVars.neededRuns == 0) {
                            Toast.makeText(applicationContext, R.string.nodocuments, Toast.LENGTH_SHORT)
                                .show()
                        }
                    }

                    // When nothing was queued, the progress dialog is closed. taskDialog can still
                    // be null here if neither starting condition held.
                    if (SyncVars.neededRuns == 0) {
                        taskDialog?.dismiss()
                    }
                }
            }
            .create()

        // The listener is attached when the dialog shows. From then on, the three sub-options are
        // enabled while full download is checked and disabled when it is unchecked; their first
        // state comes from the layout.
        alertbox.setOnShowListener {
            //CheckBox listener
            fullDownloadCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    supplierCodesCheckBox.isEnabled = true
                    stocksCheckBox.isEnabled = true
                    entitiesCheckBox.isEnabled = true
                } else {
                    supplierCodesCheckBox.isEnabled = false
                    stocksCheckBox.isEnabled = false
                    entitiesCheckBox.isEnabled = false
                }
            }
        }

        alertbox.show()
    }

    override fun onResume() {
        super.onResume()
        // Redraws the status each time the screen returns, for example after settings or a sync
        // change the status code.
        refreshStatusMsg()
    }

    // HELPERS
    private fun askToImportDemoData() {
        AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setTitle(R.string.demodb)
            .setMessage(R.string.demodbdesc)
            .setPositiveButton(R.string.yes) { _, _ ->
                OfflineDataProvider.loadDemoDB(this)
                refreshStatusMsg()
            }
            .setNegativeButton(R.string.no, null)
            .show()
        // The flag is cleared as soon as the prompt is shown, not when it is answered, so the
        // prompt appears at most once whatever the answer.
        prefs.edit().putBoolean("firsttime", false).apply()
    }

    /**
     * Derives the displayed status from the stored status code plus the count of open documents
     * with details, then stores the adjusted code back.
     */
    private fun refreshStatusMsg() {
        var documentCount = 0
        var documentList: MutableList<MobileDocument>

        // If the provider throws, the error is printed and the count keeps whatever was counted
        // before the failure.
        try {
            documentList = dataProvider.getDocuments(false)
            for (doc in documentList) {
                if (doc.closeDate == 0L) {
                    if (dataProvider.countDocumentDetails(doc.id) != 0) {
                        documentCount++
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var statusCode = Application[this].statusCode
        // Any code ordered after USING_DEMO_DB becomes LISTS_PENDING while open documents exist.
        // For example, ALL_OK with 2 documents becomes LISTS_PENDING. With no documents, a
        // LISTS_PENDING code falls back to ALL_OK.
        if (documentCount > 0) {
            if (statusCode > Application.StatusCode.USING_DEMO_DB) statusCode = Application.StatusCode.LISTS_PENDING
        } else {
            if (statusCode == Application.StatusCode.LISTS_PENDING) statusCode = Application.StatusCode.ALL_OK
        }

        when (statusCode) {
            Application.StatusCode.UNKNOWN_SERVER -> {
                //Application not configured
                binding.statusmsg.text = getString(R.string.undefinedserver)
            }
            Application.StatusCode.USING_DEMO_DB -> {
                //Using Demo DB
                binding.statusmsg.text = getString(R.string.usingdemodb)
            }
            Application.StatusCode.PENDING_SYNC -> {
                //Pending sync
                binding.statusmsg.text = getString(R.string.pendingsync)
            }
            Application.StatusCode.ALL_OK -> {
                //All set
                binding.statusmsg.text = getString(R.string.connectedto, prefs.getString("pref_key_ip", ""))
            }
            Application.StatusCode.LISTS_PENDING -> {
                //Pending sync with local documents
                if (documentCount == 1) {
                    binding.statusmsg.text = "${getString(R.string.youhave1)} $documentCount" +
                            " ${getString(R.string.list)} ${getString(R.string.notyetsynced1)}."
                } else {
                    binding.statusmsg.text = "${getString(R.string.youhave)} $documentCount" +
                            " ${getString(R.string.lists)} ${getString(R.string.notyetsynced2)}."
                }
            }
        }
        // Stores the adjusted code so that onClickStatusBar later explains the same status that is
        // shown.
        Application[this].setStatusCode(statusCode, false)
    }

    /**
     * Opens an info dialog explaining the current stored status code. ALL_OK gets a message but no
     * title.
     */
    private fun onClickStatusBar() {
        val alertbox = AlertDialog.Builder(this)
            .setIcon(R.drawable.ic_info_black_36dp)
            .setPositiveButton(android.R.string.ok, null)

        when (Application[this].statusCode) {
            Application.StatusCode.UNKNOWN_SERVER -> alertbox.setTitle(R.string.undefinedserver)
                .setMessage(R.string.undefinedserverdesc).show()
            Application.StatusCode.USING_DEMO_DB -> alertbox.setTitle(R.string.usingdemodb)
                .setMessage(R.string.usingdemodesc)
                .show()
            Application.StatusCode.PENDING_SYNC -> alertbox.setTitle(R.string.pendingsync)
                .setMessage(R.string.serverisset)
                .show()
            Application.StatusCode.ALL_OK -> alertbox.setMessage(R.string.allsetdesc).show()
            Application.StatusCode.LISTS_PENDING -> alertbox.setTitle(R.string.pendingsync)
                .setMessage(R.string.pendingsync2)
                .show()
        }
    }

    /**
     * Each access builds a new OfflineDataProvider bound to this activity, so callers share no
     * provider instance.
     */
    val dataProvider: OfflineDataProvider
        get() = OfflineDataProvider(this)
    /**
     * Sets the JVM default locale from settings and pushes it into this activity's resources
     * configuration.
     */
    private fun loadLanguage() {
        val locale = Utils.getLocaleFromSettings(this)
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so the application context stops delivering
        // broadcasts to this finishing activity.
        app.unregisterReceiver(receiver)
        super.onDestroy()
    }

}
