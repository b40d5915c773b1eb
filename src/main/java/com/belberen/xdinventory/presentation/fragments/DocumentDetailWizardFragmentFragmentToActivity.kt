package com.belberen.xdinventory.presentation.fragments

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.belberen.xdinventory.R
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.databinding.DocumentItemTabsFragmentBinding
import com.belberen.xdinventory.entities.ExtensionOf
import com.belberen.xdinventory.presentation.activities.ViewListActivity
import com.belberen.xdinventory.presentation.adapters.DocumentDetailInterfaceTabsAdapter
import pt.xd.xdmapi.entities.ItemAttributeElement
import pt.xd.xdmapi.entities.MobileDocument
import pt.xd.xdmapi.entities.MobileDocumentDetail
import pt.xd.xdmapi.entities.MobileItem
import pt.xd.xdmapi.entities.MobileItemBarcode
import pt.xd.xdmapi.utils.Device

class DocumentDetailWizardFragmentFragmentToActivity : Fragment(),
    DocumentDetailFragmentToActivity {
    private lateinit var binding: DocumentItemTabsFragmentBinding
    private var prefs: SharedPreferences? = null
    private var dialog: DocumentDetailWizardDialogFragmentToActivity? = null
    private var document: MobileDocument? = null
    private var itemId: String? = null
    private var mode = 0
    private var parentAdapter: DocumentDetailInterfaceTabsAdapter? = null
    private var dataProvider: OfflineDataProvider? = null

    // Suggestions shown in the item input
    private lateinit var adapter: ArrayAdapter<String>
    private val listedItems = ArrayList<MobileItem>()
    private var searchtext = ""
    private var autoCreateEnabled = false
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val workRunnable = Runnable {
        // Runs 150ms after typing stopped, when at least 2 characters are typed.
        // Loads up to 8 matching items into the suggestion list.
        listedItems.clear()
        adapter.clear()
        searchtext = binding.itemInput.text.toString()
        for (resultItem in dataProvider!!.getItems(searchtext,0,8)) {
            listedItems.add(resultItem)
            adapter.add(resultItem.id + " - " + resultItem.name)
        }
        // The adapter contents were replaced, so filtering runs again with the current text to
        // refresh the drop-down.
        adapter.filter.filter(binding.itemInput.text, null)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DocumentItemTabsFragmentBinding.inflate(layoutInflater)
        // The host activity must be a DocumentDetailWizardDialogFragmentToActivity, or this cast
        // fails.
        dialog = activity as DocumentDetailWizardDialogFragmentToActivity?
        prefs = PreferenceManager.getDefaultSharedPreferences(dialog!!)
        dataProvider = OfflineDataProvider(dialog!!)
        adapter = ArrayAdapter(dialog!!, android.R.layout.select_dialog_singlechoice, ArrayList<String>())
        if (arguments != null) {
            mode = requireArguments().getInt("MODE")
        }
        // The stored preference is negated, so autoCreateEnabled is true when pref_key_autocreate
        // is false or not set.
        autoCreateEnabled = !prefs!!.getBoolean("pref_key_autocreate", false)
        document = dataProvider!!.getDocument(
            requireArguments().getInt("DOCUMENT_ID"),
            false)
        itemId = requireArguments().getString("ITEMID")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.itemInput.requestFocus()
        if (itemId != null) {
            binding.itemInput.setText(itemId)
            verifyItemId()
        }
        // When a detail already exists its item id is applied after the argument, so it is the one
        // left in the input.
        if (dialog!!.documentDetail != null) {
            binding.itemInput.setText(dialog!!.documentDetail!!.itemId)
            verifyItemId()
        }
        binding.itemInput.onItemClickListener =
            OnItemClickListener { _: AdapterView<*>?, _: View?, _: Int, _: Long -> verifyItemId() }
        binding.itemInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (s.length >= 2) {
                    // Dropping the pending search before posting makes the 150ms wait restart on
                    // each keystroke.
                    handler.removeCallbacks(workRunnable)
                    handler.postDelayed(workRunnable,
                        150)
                }
            }

        })
        binding.itemInput.setOnKeyListener { _: View?, keyCode: Int, keyEvent: KeyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                        val enterDelayHandler = Handler()
                        enterDelayHandler.postDelayed({ verifyItemId() }, 150)
                        // Returning true consumes Enter and D-pad center so no other handler acts
                        // on them.
                        return@setOnKeyListener true
                    }
                    else -> {
                    }
                }
            }
            false
        }
        binding.itemInput.threshold = 3 // suggestions drop down from the 3rd character
        binding.itemInput.setAdapter(adapter)
        binding.searchBarImage.setOnClickListener {
            openItemsList()
        }
        if (dialog != null) {
            Device.callKeyboard(dialog!!, null)
        }
    }


    private fun verifyItemId(itemBarcode: MobileItemBarcode? = null) {
        // If the input is left empty, opens the item list instead
        if (binding.itemInput.text.toString().trim { it <= ' ' }.isEmpty()) {
            openItemsList()
            return
        }
        var barcode = itemBarcode

        // Suggestions read "id - name", so only the part before " - " is used as the id, e.g.
        // "A100 - Widget" gives "A100".
        val typedItemParts = binding.itemInput.text.toString().split(" - ".toRegex()).dropLastWhile { it.isEmpty() }
        val typedItemId = typedItemParts[0]
        var item = dataProvider!!.getItem(typedItemId) // trys to search an item with the typed id

        // If we still did not receive a barcode, try to do a barcode recognition
        if (item == null && barcode == null) {
            // Only reached when the typed text matched no item id and no barcode was passed in.
            barcode = ExtensionOf.ItemBarcodes.parse(requireActivity(), typedItemId)
            if (barcode != null) {
                item = dataProvider!!.getItem(barcode.itemId)
                if (item != null) {
                    // Show the item id with the scanned code and verify again using the barcode
                    binding.itemInput.setText(item.id + " - " + typedItemId)
                    verifyItemId(barcode)
                    return
                }
            }
        }

        // At the end of all this, if we still did not got a item, and autocreation is disabled, we skip
        // item verification and present error
        if (item == null && !autoCreateEnabled) {
            Toast.makeText(dialog, getString(R.string.notrecognized), Toast.LENGTH_SHORT).show()
            return
        }

        // Else, we got the correct item reference so lets set the item id and update the title view
        itemId = if (item != null) {
            item.id
        } else {
            // if unrecognized but autocreation enabled, we must use the scanned text as itemid
            typedItemId
        }

        // When the item was verified and there is no documentDetail yet, create a new one
        if (dialog!!.documentDetail == null) {
            val detail = MobileDocumentDetail(
                0,
                document!!.id,
                itemId!!,
                1.0,
                System.currentTimeMillis(),
                0.0
            )
            // Set default price

            if (item != null) {
                if (document!!.type == 2) {
                    detail.price = item.purchaseNetPrice
                }
                val attributeList = ArrayList<ItemAttributeElement>()
                if (item.attributes != null && item.attributes!!.size != 0) {
                    //item has attributes, ensure also the detail get them
                   for (attribute in item.attributes!!) {
                        attributeList.add(
                            ItemAttributeElement(attribute.id,
                                attribute.values!![0].id)
                        )
                    }
                    detail.attributes = attributeList
                }

            }
            // Now process barcode data, if received. If not received, use the defaults.
            if (barcode != null) {
                detail.quantity = barcode.quantity
                // Attributes from the barcode replace the defaults taken from the item.
                if (barcode.attributes != null) detail.attributes =
                    barcode.attributes
                if (document!!.type == 1) {
                    if (barcode.type == 3) detail.price =
                        barcode.price / barcode.quantity
                    else detail.price = barcode.price
                }
            }
            dialog!!.documentDetail = detail
        }

        // Update title description
        if (item != null) {
            binding.itemDescription.visibility = View.VISIBLE
            binding.itemDescription.text = item.name
        }
        parentAdapter = DocumentDetailInterfaceTabsAdapter(
            dialog!!,
            document!!,
            itemId!!,
            mode
        )
        binding.viewPager.adapter = parentAdapter
        // The input is locked once an item is verified; the tabs then work on this itemId.
        binding.itemInput.isEnabled = false
        binding.searchBarImage.isEnabled = false
        binding.searchBarImage.alpha = 0.3f
        updateView()
    }

    override fun goTo(page: Int) {
        // No adapter means no item was verified yet, so leaving closes without saving.
        if (parentAdapter == null) {
            dialog!!.close(false)
            return
        }
        // Moving past the last page closes with save; moving before the first closes without it.
        if (page > parentAdapter!!.count - 1) {
            dialog!!.close(true)
        } else if (page < 0) {
            dialog!!.close(false)
        } else {
            if (page != binding.viewPager.currentItem) {
                binding.viewPager.setCurrentItem(page, true)
                updateView()
            }
        }
    }

    override fun goToPreviousPage() {
        goTo(binding.viewPager.currentItem - 1)
    }

    override fun goToLastPage() {
        goTo(parentAdapter!!.count - 1)
    }

    override fun goToNextPage() {
        // Before an item is verified, "next" runs verification instead of paging.
        if (parentAdapter == null) {
            verifyItemId()
        } else {
            goTo(binding.viewPager.currentItem + 1)
        }
    }

    override fun updateWindowTo(mode: Int) {
        // Method exists to avoid complaints about interface...
    }

    override fun close(save: Boolean) {
        // Method exists to avoid complaints about interface...
    }

    private fun updateView() {
        // The last page is checked first, so a single page gives window state 2, not 0.
        if (binding.viewPager.currentItem == parentAdapter!!.count - 1) {
            dialog!!.updateWindowTo(DocumentDetailWizardDialogFragmentToActivity.VIEW_MODE_END)
        } else {
            if (binding.viewPager.currentItem == 0) {
                dialog!!.updateWindowTo(DocumentDetailWizardDialogFragmentToActivity.VIEW_MODE_START)
            } else {
                dialog!!.updateWindowTo(DocumentDetailWizardDialogFragmentToActivity.VIEW_MODE_MIDDLE)
            }
        }
    }

    private fun openItemsList() {
        // This method opens the list of items to choose one from.
        startActivityForResult(
            Intent(
                activity, ViewListActivity::class.java
            ).putExtra(ViewListActivity.PARAMETER_MODE, ViewListActivity.Mode.SELECT_ITEMS), 1
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Request code 1 matches the one used in openItemsList.
        if (requestCode == 1) {
            binding.itemInput.setText(data!!.getStringExtra("ID"))
            verifyItemId()
        }
    }

    fun updateBatchInput(barcodeString: String) {
        // When a barcode is scanned and the stock tab is active we just pass
        // the barcode string to the method inside the tab. Before an item is verified there
        // are no tabs, and the code is dropped.
        parentAdapter?.batchTab?.setBatchInputByBarcodeScan(barcodeString)
    }
}
