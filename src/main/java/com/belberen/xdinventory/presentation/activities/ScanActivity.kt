/*
 * Shows one stored document's detail lines and lets the user add or edit lines by camera barcode
 * scan or manual entry. Both entry paths go through openWizard, which starts the wizard activity.
 * onActivityResult first checks for a scanner result, which reopens the wizard with the scanned
 * contents, and otherwise takes the wizard's detail and passes it to saveInDatabase. Every save
 * ends in updateList, which reloads document.items from the data provider and notifies the
 * adapter. onCreate must run first because it sets document, dataProvider, prefs and binding, and
 * sessionOperation keeps a remembered Sum or Replace choice for as long as the activity lives.
 */
package com.belberen.xdinventory.presentation.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.zxing.integration.android.IntentIntegrator
import com.belberen.xdinventory.R
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.databinding.ScanActivityBinding
import com.belberen.xdinventory.presentation.adapters.DocumentDetailsListAdapter
import com.belberen.xdinventory.presentation.fragments.DocumentDetailWizardDialogFragmentToActivity
import pt.xd.xdmapi.entities.MobileDocument
import pt.xd.xdmapi.entities.MobileDocumentDetail
import pt.xd.xdmapi.utils.Utils

class ScanActivity : Activity() {

    companion object {
        const val DOCUMENT_ID_PARAMETER = "ID"
        /**
         * Request code given to requestPermissions and checked again in
         * onRequestPermissionsResult.
         */
        const val PERMISSION_CAMERA = 200
    }

    /**
     * Sent to the wizard as the "MODE" extra and read back from its result; Camera makes the
     * continuous flow tap button1 again, while any other mode reopens manual entry.
     */
    object Mode {
        const val Scanner = 1
        const val Manual = 2
        const val Camera = 3
        const val Editing = 4
    }
    /**
     * Passed to insertOrUpdateDocumentDetail to choose how a line is written; as a
     * sessionOperation value, Undefined means no choice is remembered yet.
     */
    object Operation {
        const val Undefined = 0
        const val Sum = 1
        const val Replace = 2
        const val Insert = 3
        const val ReplaceById = 4
    }

    private var adapter : DocumentDetailsListAdapter? = null
    private lateinit var binding : ScanActivityBinding
    lateinit var dataProvider : OfflineDataProvider
    private var auditedEnabled : Boolean = false
    private var continuousEnabled : Boolean = false
    private var alwaysAskSumOrReplace : Boolean = false
    /**
     * Only the duplicate dialog sets this, and only when alwaysAskSumOrReplace is false; after
     * that, every later duplicate uses it without asking.
     */
    private var sessionOperation : Int = Operation.Undefined
    lateinit var document: MobileDocument
    lateinit var prefs: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.scan_activity)
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        dataProvider = OfflineDataProvider(this)

        binding = ScanActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Defaults when the preference is unset: audited off, continuous on, always ask on.
        auditedEnabled = prefs.getBoolean("pref_key_audited", false)
        continuousEnabled = prefs.getBoolean("pref_key_continuous", true)
        alwaysAskSumOrReplace = prefs.getBoolean("pref_key_alwaysask", true)

        val extras = intent.extras
        // A launch without extras throws here; a missing ID key makes getInt return 0.
        val documentId: Int = extras!!.getInt(DOCUMENT_ID_PARAMETER)

        // The document must exist, because a null result throws.
        document = dataProvider.getDocument(documentId, true)!!

        adapter = DocumentDetailsListAdapter(this, document, document.items!!, true)
        binding.listView.setAdapter(adapter)

        var title = document.name

        // The title becomes, for example, "Stock - Warehouse" when the document has a linked
        // entity and that entity is found.
        if (document.entityKeyId != null) {
            val entityKeyId = document.entityKeyId!!
            val entity = dataProvider.getEntity(entityKeyId)
            if (entity != null) {
                title += " - " + entity.name!!
            }
        }

        binding.customActionBar.title.text = title

        // A long press forwards to a click on the row's "more" view.
        binding.listView.setOnItemLongClickListener { parent, view, position, id ->
            onItemLongClick(parent, view, position, id)
        }

        binding.button1.setOnClickListener { onButton1Click() }
        binding.button2.setOnClickListener { onButton2Click() }

    }

    private fun openWizard(itemId : String?, operation: Int, mode: Int)
    {
        // The result comes back to onActivityResult under the wizard's REQUEST_CODE.
        startActivityForResult(Intent(this, DocumentDetailWizardDialogFragmentToActivity::class.java)
            .putExtra("ITEMID", itemId)
            .putExtra("DOCUMENT", document)
            .putExtra("MODE", mode)
            .putExtra("OPERATION", operation)
            .putExtra("DOCUMENT_ID", document.id),
            DocumentDetailWizardDialogFragmentToActivity.REQUEST_CODE)
    }

    private fun promptManual(mode: Int) {
        openWizard(null, Operation.Undefined, mode)
    }

    /**
     * A nonzero id means an existing line was edited: quantity 0.0 deletes it (id 7 with quantity
     * 0.0 calls deleteDocumentDetail(7)), and any other quantity replaces it. A new line is
     * inserted if it is not in the document yet. A duplicate is summed in audited mode, or uses
     * the remembered operation, or else asks the user. Returns true only when it saved right away;
     * false means a dialog was shown and the dialog's buttons do the save.
     */
    private fun saveInDatabase(documentDetail: MobileDocumentDetail, mode:Int) : Boolean
    {
        if (documentDetail.id != 0)
        {
            if (documentDetail.quantity == 0.0)
                dataProvider.deleteDocumentDetail(documentDetail.id)
            else
                dataProvider.insertOrUpdateDocumentDetail(documentDetail, Operation.Replace)

            updateList()
            return true
        }
        else
        {
            if (!dataProvider.isInDocument(documentDetail))
            {
                // simply add
                dataProvider.insertOrUpdateDocumentDetail(documentDetail, Operation.Insert)

                updateList()
                return true
            }
            else
            {
                if (auditedEnabled)
                {
                        // use the Audited Behavior
                        dataProvider.insertOrUpdateDocumentDetail(documentDetail, Operation.Sum)

                        updateList()
                        return true
                }

                // Skipped when alwaysAskSumOrReplace is true, so the user is asked every time.
                if (sessionOperation != Operation.Undefined && !alwaysAskSumOrReplace)
                {
                        // use selected behavior
                        dataProvider.insertOrUpdateDocumentDetail(documentDetail, sessionOperation)

                        updateList()
                        return true
                }

                AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.caution)
                    .setMessage(R.string.alreadyexists)
                    .setPositiveButton(R.string.replace) { dialog, which ->

                        if (!alwaysAskSumOrReplace)
                            sessionOperation = Operation.Replace

                        dataProvider.insertOrUpdateDocumentDetail(documentDetail, Operation.Replace)
                        updateList()

                        // The continuous follow-up is handled here, because the false return stops
                        // onActivityResult from doing it.
                        if (continuousEnabled)
                        {
                            if (mode == Mode.Camera)
                            {
                                // Puts back the application in Scan after a Replace
                                findViewById<View>(R.id.button1).performClick()
                            }
                            else
                            {
                                promptManual(mode)
                            }
                        }
                    }
                    .setNegativeButton(R.string.sum) { dialog, which ->
                        if (!alwaysAskSumOrReplace)
                            sessionOperation = Operation.Sum

                        dataProvider.insertOrUpdateDocumentDetail(documentDetail, Operation.Sum)
                        updateList()

                        if (continuousEnabled)
                        {
                            if (mode == Mode.Camera)
                            {
                                // Puts back the application in Scan after a Sum
                                findViewById<View>(R.id.button1).performClick()
                            }
                            else
                            {
                                promptManual(mode)
                            }
                        }
                    }
                    .show()
            }
        }
        // Reached only after the dialog has been shown and before the user answers it.
        return false
    }

    private fun onItemLongClick(parent: AdapterView<*>, view: View, position: Int, id: Long): Boolean {
        val btnEdit: View = view.findViewById(R.id.more)

        btnEdit.performClick()

        // Returning true marks the long press as handled.
        return true
    }

    private fun updateList() {

        // Refills the same list object given to the adapter in onCreate instead of assigning a new
        // one.
        document.items!!.clear()
        document.items!!.addAll(dataProvider.getDocumentDetails(document.id))
        adapter!!.notifyDataSetChanged()
        Utils.scrollListViewToBottom(binding.listView)
    }

    private fun onButton1Click() {
        // Without camera permission the scanner is not opened here; it opens from
        // onRequestPermissionsResult once the user grants the permission.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            // When a rationale is due, this tap shows the toast before the permission is asked
            // for again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                Toast.makeText(this, R.string.mayihaveyourpermission, Toast.LENGTH_LONG).show()
            }
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.CAMERA), PERMISSION_CAMERA)
        }
        else
        {
            com.belberen.xdinventory.utils.Utils.openScanner(this)
        }
    }

    private fun onButton2Click() {
        promptManual(Mode.Manual)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

        // Cancelled results and results without data are ignored.
        if (resultCode == RESULT_OK && intent != null) {

            // ZXing returns null here when requestCode is not the scanner's, so wizard results
            // pass through to the check below.
            val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)

            // New Barcode Scanned
            if (result != null) {
                openWizard(result.contents, Operation.Undefined, Mode.Camera)
                return
            }

            if (requestCode == DocumentDetailWizardDialogFragmentToActivity.REQUEST_CODE) {
                val documentDetail = intent.getSerializableExtra("DOCUMENTDETAIL") as MobileDocumentDetail
                val mode = intent.getIntExtra("MODE", Mode.Scanner)
                val success = saveInDatabase(documentDetail, mode)
                // Puts back the application in Scan after a Save if user order this behaviour
                if (continuousEnabled && success && documentDetail.id == 0){
                    if (mode == Mode.Camera)
                        findViewById<View>(R.id.button1).performClick()
                    else
                        promptManual(mode)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_CAMERA) {
            // An interrupted permission request gives an empty grantResults, which is treated like
            // a denial.
            if (grantResults.isNotEmpty()) {
                val cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED

                if (cameraPermission) {
                    com.belberen.xdinventory.utils.Utils.openScanner(this)
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The View parameter gives this method the shape of a click handler; it just closes the
     * activity.
     */
    fun finish(v: View) {
        finish()
    }
}
