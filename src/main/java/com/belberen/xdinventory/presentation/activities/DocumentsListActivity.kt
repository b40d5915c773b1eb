/*
 * Lists the stored documents with one extra trailing row that opens a dialog for creating a new
 * document. Tapping an existing row opens it for scanning or for review, depending on the
 * NEXT_WINDOW extra. The dialog builds a MobileDocument from its name, type and warehouse fields,
 * plus a customer or supplier id that comes back through onActivityResult. That id is shown in the
 * dialog through the shared promptsView and entityId. Export is a two-step flow:
 * createDocumentPicker stores documentIdToExport and opens the system file picker, and
 * onActivityResult then writes the CSV to the Uri the user picked.
 */
package com.belberen.xdinventory.presentation.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.belberen.xdinventory.R
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.databinding.ListDocumentsActivityBinding
import com.belberen.xdinventory.presentation.adapters.DocumentsListAdapter
import com.belberen.xdinventory.utils.NoteOnSD

import pt.xd.xdmapi.entities.MobileDocument
import pt.xd.xdmapi.utils.Utils
import pt.xd.xdmapi.utils.WriteToLog

class DocumentsListActivity : Activity() {
    /**
     * Mode of the screen, defaulting to scan when there are no extras; if extras exist without the
     * key, Bundle.getInt yields 0, which matches neither scan nor review.
     */
    private var next = 1
    /**
     * Holds the documents followed by one null entry, so the last index is always the "new
     * document" row and size is always the document count plus one.
     */
    private val listItems = ArrayList<MobileDocument?>()
    private var adapter: DocumentsListAdapter? = null
    lateinit var prefs: SharedPreferences
    lateinit var dataProvider: OfflineDataProvider
    /**
     * Kept after the dialog is built so onActivityResult can relabel its select button; it is null
     * until the first dialog has been shown.
     */
    private var promptsView: View? = null
    /**
     * Customer or supplier id picked in ViewListActivity, cleared each time a new dialog opens.
     */
    private var entityId: String? = null
    private lateinit var binding: ListDocumentsActivityBinding

    companion object {
        const val NEXT_WINDOW_PARAMETER = "NEXT_WINDOW"
        const val NEXT_WINDOW_SCAN = 1
        const val NEXT_WINDOW_REVIEW = 2
        const val ENTITY_ID_PARAMETER = "ID"
        const val WRITE_EXTERNAL_STORAGE_CREATE_DOCUMENT = 301
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ListDocumentsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (intent.extras != null)
            next = intent.extras!!.getInt(NEXT_WINDOW_PARAMETER)

        if (next== NEXT_WINDOW_SCAN)
            binding.customActionBar.description.text = getString(R.string.listdocuments1)
        else
            binding.customActionBar.description.text = getString(R.string.listinventories2)

        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        dataProvider = OfflineDataProvider(this)
        refreshList()
        // Long press forwards to the row's "more" view, except on the trailing null row; returning
        // true consumes the event.
        binding.listViewDetailed.setOnItemLongClickListener { _, view, position, _ ->
            if (position < listItems.size - 1)
                view.findViewById<View>(R.id.more).performClick()
            true
        }
        binding.listViewDetailed.onItemClickListener = OnItemClickListener { _, _, index, _ ->
            if (index == listItems.size - 1)
                // The last row is the null placeholder added by refreshList.
                newListPrompt()
            else {
                if (intent.extras != null) {
                    // The tapped index is applied to a fresh getDocuments(false) call, so it
                    // matches the row only while that query keeps the order refreshList loaded.
                    val item = dataProvider.getDocuments(false)[index]
                    if (intent.extras!!.getInt(NEXT_WINDOW_PARAMETER) == NEXT_WINDOW_SCAN) {
                        // closed documents are read-only
                        if (item.closeDate != 0L) {
                            Toast.makeText(applicationContext, R.string.readonly, Toast.LENGTH_SHORT).show()
                            return@OnItemClickListener
                        }
                        val scan = Intent(this@DocumentsListActivity, ScanActivity::class.java).putExtra(ENTITY_ID_PARAMETER, item.id)
                        startActivity(scan)
                        finish()
                    } else if (intent.extras!!.getInt(NEXT_WINDOW_PARAMETER) == NEXT_WINDOW_REVIEW) {
                        val review = Intent(applicationContext, DocumentActivity::class.java).putExtra(ENTITY_ID_PARAMETER, item.id)
                        startActivity(review)
                        finish()
                    }
                }
            }
        }
    }

    private fun newListPrompt() {
        // A new view is inflated on every call, replacing the previous promptsView.
        promptsView = layoutInflater.inflate(R.layout.prompt_document_new, null)
        val alertDialogBuilder = AlertDialog.Builder(this@DocumentsListActivity)
        alertDialogBuilder.setView(promptsView)
        val userInput = promptsView!!.findViewById<EditText>(R.id.editTextDialogUserInput)
        val warehouseSpinner1 = promptsView!!.findViewById<Spinner>(R.id.warehouseSpinner1)
        val warehouseSpinner2 = promptsView!!.findViewById<Spinner>(R.id.warehouseSpinner2)
        val typeSpinner = promptsView!!.findViewById<Spinner>(R.id.typeSpinner)
        val listName = promptsView!!.findViewById<TextView>(R.id.listName)
        val destinationWarehouseLabel = promptsView!!.findViewById<TextView>(R.id.destinationWarehouseLabel)
        val selectButton = promptsView!!.findViewById<Button>(R.id.selectButton)
        entityId = null
        // Spinner Type
        val spinnerArray: MutableList<String> = ArrayList<String>()
        spinnerArray.add(getString(R.string.inventory))
        spinnerArray.add(getString(R.string.sale))
        spinnerArray.add(getString(R.string.purchase))
        spinnerArray.add(getString(R.string.warehousetransfer))
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, spinnerArray)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        typeSpinner.adapter = adapter
        typeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View, position: Int, id: Long) {
                when (position) {
                    0 -> {
                        // The default name is the type label plus the next count; for example,
                        // with 4 stored documents the hint becomes the inventory label followed by
                        // 5.
                        userInput.hint = getString(R.string.inventory) + " " + (dataProvider.countDocuments() + 1)
                        listName.setText(R.string.contagemname)
                        warehouseSpinner2.visibility = View.GONE
                        destinationWarehouseLabel.visibility = View.GONE
                        selectButton.visibility = View.GONE
                    }
                    1 -> {
                        userInput.hint = getString(R.string.sale) + " " + (dataProvider.countDocuments() + 1)
                        listName.setText(R.string.salename)
                        warehouseSpinner2.visibility = View.GONE
                        destinationWarehouseLabel.visibility = View.GONE
                        selectButton.visibility = View.VISIBLE
                        selectButton.setOnClickListener {
                            // Request code 3 is not checked on return; any OK result other than
                            // the export code is read as a selection.
                            startActivityForResult(Intent(applicationContext, ViewListActivity::class.java)
                                    .putExtra("mode", ViewListActivity.Mode.SELECT_CUSTOMERS), 3)
                        }
                        selectButton.setText(R.string.select_client)
                    }
                    2 -> {
                        userInput.hint = getString(R.string.purchase) + " " + (dataProvider.countDocuments() + 1)
                        listName.setText(R.string.purchasename)
                        warehouseSpinner2.visibility = View.GONE
                        destinationWarehouseLabel.visibility = View.GONE
                        selectButton.visibility = View.VISIBLE
                        selectButton.setOnClickListener {
                            startActivityForResult(Intent(applicationContext, ViewListActivity::class.java)
                                    .putExtra("mode", ViewListActivity.Mode.SELECT_SUPPLIERS), 3)
                        }
                        selectButton.setText(R.string.select_supplier)
                    }
                    3 -> {
                        userInput.hint = getString(R.string.transfer) + " " + (dataProvider.countDocuments() + 1)
                        listName.setText(R.string.transfername)
                        // Only a transfer shows the destination warehouse spinner and its label.
                        warehouseSpinner2.visibility = View.VISIBLE
                        destinationWarehouseLabel.visibility = View.VISIBLE
                        selectButton.visibility = View.GONE
                    }
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>) {}
        }
        // The preference holds a 1-based type as a string, so the default "1" selects position 0
        // (inventory). Selecting also fires the listener, which fills in the hint and layout for
        // that type.
        val defType = prefs.getString("pref_key_defaultlist", "1")
        typeSpinner.setSelection(defType!!.toInt() - 1, true)
        // Spinner Warehouse
        val warehouseIds: ArrayList<Int> = ArrayList<Int>()
        val warehouseSpinnerArray = ArrayList<String?>()
        for (warehouse in dataProvider.warehouses) {
            warehouseSpinnerArray.add(warehouse.name)
            warehouseIds.add(warehouse.id)
        }
        val warehouseAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, warehouseSpinnerArray)
        warehouseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        warehouseSpinner1.adapter = warehouseAdapter
        // Both spinners share one adapter, so the source and destination choices come from the
        // same warehouse list.
        warehouseSpinner2.adapter = warehouseAdapter
        alertDialogBuilder
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    if (userInput.text.toString().isEmpty())
                        // An empty name field is filled with the hint, so the default name is
                        // saved.
                        userInput.setText(userInput.hint)
                    val item = MobileDocument()
                    item.name = if (userInput.text.toString().isEmpty()) userInput.hint.toString() else userInput.text.toString()
                    item.createDate = System.currentTimeMillis()
                    item.type = typeSpinner.selectedItemPosition
                    item.entityKeyId = entityId
                    if (warehouseSpinner1.selectedItem != null) item.warehouseId = Utils.getSpinnerValue(warehouseSpinner1.selectedItemPosition, warehouseIds, 0)
                    // The destination is taken whenever the spinner has a selection, even when it
                    // is hidden for non-transfer types; with no warehouses, neither id is set.
                    if (warehouseSpinner2.selectedItem != null) item.destinationWarehouseId = Utils.getSpinnerValue(warehouseSpinner2.selectedItemPosition, warehouseIds, 0)
                    dataProvider.insertDocument(item)
                    refreshList()
                    if (next == NEXT_WINDOW_SCAN) {
                        // Reloads the list and takes index size - 2, the last real row before the
                        // null placeholder; this is the new document only if getDocuments lists it
                        // last.
                        val newItem = listItems[listItems.size - 2]
                        val scan = Intent(applicationContext, ScanActivity::class.java).putExtra(ENTITY_ID_PARAMETER, newItem!!.id)
                        startActivity(scan)
                        finish()
                    }
                }
                .setNegativeButton(R.string.cancel, null)
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    fun refreshList() {
        listItems.clear()
        listItems.addAll(dataProvider.getDocuments(false))
        // Appends the null placeholder that the adapter and click handlers treat as the "new" row.
        listItems.add(listItems.size, null)
        // The adapter is created once with the current mode and keeps the same listItems instance,
        // so later refreshes only need notifyDataSetChanged.
        if (adapter == null) {
            adapter = DocumentsListAdapter(this, listItems, next)
            binding.listViewDetailed.adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Result of the file picker opened by createDocumentPicker; the document to export was
            // stored before launch, because the result intent carries only the Uri.
            if (requestCode == WRITE_EXTERNAL_STORAGE_CREATE_DOCUMENT && resultCode == RESULT_OK) {
                if (data != null) {
                    val documentUri: Uri? = data.data
                    if (documentUri != null)
                        exportDocumentToFile(documentUri, documentIdToExport)
                }
                // Cleared whether or not a Uri came back, so a later result cannot export a stale
                // id.
                documentIdToExport = -1

            } else if (resultCode == RESULT_OK && data != null) {
                // Selection result from ViewListActivity; if promptsView is still null, the
                // exception is caught and logged below.
                entityId = data.getStringExtra("ID")
                val selectButton = promptsView!!.findViewById<Button>(R.id.selectButton)
                selectButton.text = getString(R.string.selected) + " " + entityId
            }
        } catch (ex: Exception) { WriteToLog.exception(this, ex) }
    }
    private fun exportDocumentToFile(documentUri: Uri, documentId: Int) {
        // Writes the document's CSV text to the Uri the user picked.
        NoteOnSD.generateV2(this, documentUri, dataProvider.getDocumentInCSV(documentId))
    }
    /**
     * Has the View-taking signature that click handlers need; it only closes the activity.
     */
    @Suppress("UNUSED_PARAMETER")
    fun finish(v: View) {
        finish()
    }

    /**
     * -1 means no export is waiting for a picker result.
     */
    private var documentIdToExport = -1
    fun createDocumentPicker(filename: String, documentId: Int) {
        try {
            // From KitKat on, the user picks the destination through ACTION_CREATE_DOCUMENT, with
            // the filename offered as the title. Older versions write the CSV directly through
            // NoteOnSD.generate under the given filename.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "*/*"
                intent.putExtra(Intent.EXTRA_TITLE, filename)
                documentIdToExport = documentId
                startActivityForResult(intent, WRITE_EXTERNAL_STORAGE_CREATE_DOCUMENT)
            } else
                NoteOnSD.generate(this, filename, dataProvider.getDocumentInCSV(documentId))
        } catch (ex: Exception) { WriteToLog.exception(this, ex) }
    }
}
