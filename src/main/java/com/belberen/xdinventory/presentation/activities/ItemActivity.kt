/*
 * Shows one stored item's details as an expandable list and offers a print action for it. onCreate
 * reads the item id from the launching intent and loads the item from OfflineDataProvider. It then
 * loads the item's barcodes, stock, suppliers and attributes and builds a list of group titles.
 * The titles and lists go to ItemAdapter, and every group is opened. The print button passes the
 * item and its barcode list to PrintReceiverActivity.
 */
package com.belberen.xdinventory.presentation.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.belberen.xdinventory.R
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.databinding.ItemActivityBinding
import com.belberen.xdinventory.presentation.adapters.ItemAdapter
import com.belberen.xdinventory.zebraprint.PrintReceiverActivity
import java.util.Locale
import pt.xd.xdmapi.entities.ItemAttribute
import pt.xd.xdmapi.entities.MobileItemBarcode
import pt.xd.xdmapi.entities.MobileItemStock
import pt.xd.xdmapi.entities.MobileItemSupplier

class ItemActivity : Activity() {
    private lateinit var binding: ItemActivityBinding
    private lateinit var dataProvider: OfflineDataProvider
    private lateinit var itemBarcodesList: ArrayList<MobileItemBarcode>
    private lateinit var itemStockList: ArrayList<MobileItemStock>
    private lateinit var itemSuppliersList: ArrayList<MobileItemSupplier>
    private lateinit var itemAttributesList: ArrayList<ItemAttribute>
    private var groupNamesList: ArrayList<String> = ArrayList()
    private val locale = Locale("id", "ID")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ItemActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)


        val itemId = intent.getStringExtra(ITEM_ID_PARAMETER)

        dataProvider = OfflineDataProvider(this)

        // Without an item id, or with one the store lacks, there is nothing to load, so the screen
        // closes rather than showing empty groups.
        if (itemId == null) {
            finish()
            return
        }

        // A missing record ends the screen the same way as a missing id, through finish() and an
        // early return from onCreate.
        val item = dataProvider.getItem(itemId) ?: run { finish(); return }

        binding.customActionBar.title.text = item.name
        binding.customActionBar.button1txt.text =
            getString(R.string.print).uppercase(Locale.ROOT)
        binding.customActionBar.button1txt.visibility = View.VISIBLE
        // The handler reads itemBarcodesList, which is only assigned further down. A click can
        // only arrive after onCreate has returned, so the lateinit field is set by then.
        binding.customActionBar.button1txt.setOnClickListener {
            startActivity(
                Intent(applicationContext, PrintReceiverActivity::class.java)
                    .putExtra(PrintReceiverActivity.ITEM_PARAMETER, item)
                    .putExtra(
                        PrintReceiverActivity.BARCODES_PARAMETER,
                        itemBarcodesList
                    )
            )
        }




        // The first group title joins id and name, so id "123" and name "Bolt" give "123 - Bolt".
        groupNamesList.add(item.id + " - " + item.name)

        // Each title is added before its data list is loaded, so the titles end up at indices 0 to
        // 6 in this order. The adapter's position constants used below have to match that order,
        // or groups will show under the wrong title.
        groupNamesList.add(getString(R.string.barcodes))
        itemBarcodesList = dataProvider.getItemBarcodesById(itemId)

        groupNamesList.add(getString(R.string.stocks))
        itemStockList = dataProvider.getItemStock(itemId)

        groupNamesList.add(getString(R.string.suppliers))
        itemSuppliersList = dataProvider.getItemSupplier(itemId)

        groupNamesList.add(getString(R.string.attributes))
        itemAttributesList = dataProvider.getItemAttributesFromItem(itemId)

        // The last two groups get titles here but no lists are passed for them. Whatever they show
        // comes from the adapter and the item alone.
        groupNamesList.add(getString(R.string.identifiers))
        groupNamesList.add(getString(R.string.batches))

        val adapter = ItemAdapter(
            this,
            item,
            groupNamesList,
            itemBarcodesList,
            itemStockList,
            itemSuppliersList,
            itemAttributesList
        )
        binding.expandableListView.setAdapter(adapter)
        // Passing false to expandGroup opens the groups without animation, so all seven groups
        // start expanded.
        binding.expandableListView.expandGroup(ItemAdapter.ITEM_INFO_POSITION, false)
        binding.expandableListView.expandGroup(ItemAdapter.BARCODES_POSITION, false)
        binding.expandableListView.expandGroup(ItemAdapter.STOCKS_POSITION, false)
        binding.expandableListView.expandGroup(ItemAdapter.SUPPLIERS_POSITION, false)
        binding.expandableListView.expandGroup(ItemAdapter.ATTRIBUTES_POSITION, false)
        binding.expandableListView.expandGroup(ItemAdapter.SERIAL_NUMBER_TYPE_POSITION, false)
        binding.expandableListView.expandGroup(ItemAdapter.BATCH_TYPE_POSITION, false)
    }

    companion object {
        const val ITEM_ID_PARAMETER = "itemId"
        const val PERMISSION_BLUETOOTH = 1
    }

    /**
     * Has the shape of a click handler that takes the clicked View, and only closes the screen.
     */
    fun finish(v: View) {
        finish()
    }
}
