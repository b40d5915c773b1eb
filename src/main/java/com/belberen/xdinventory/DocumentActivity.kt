/*
 * Shows one stored document: a title built from its name and its linked entity, an info text, and
 * a list of its detail lines. onCreate loads the document from the ID extra. On the first
 * onResume, onResume shows the document's own items. On later resumes it refills that same list
 * from the provider and tells the adapter.
 */
package com.belberen.xdinventory

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.databinding.DocumentDetailsActivityBinding
import com.belberen.xdinventory.presentation.adapters.DocumentDetailsListAdapter
import com.belberen.xdinventory.entities.getInfo

import pt.xd.xdmapi.entities.MobileDocument
import pt.xd.xdmapi.entities.MobileDocumentDetail
import pt.xd.xdmapi.utils.Utils

class DocumentActivity : Activity() {
    companion object {
        const val DOCUMENT_ID_PARAMETER = "ID"
    }

    lateinit var dataProvider: OfflineDataProvider
    private var document: MobileDocument? = null
    private var listItems: ArrayList<MobileDocumentDetail>? = null
    private var adapter: DocumentDetailsListAdapter? = null
    private lateinit var binding: DocumentDetailsActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.document_details_activity)

        dataProvider = OfflineDataProvider(this)

        binding = DocumentDetailsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Throws NullPointerException if the activity was started without extras.
        val bundle = intent.extras!!

        val documentId = bundle.getInt(DOCUMENT_ID_PARAMETER)
        document = dataProvider.getDocument(documentId, true)

        // If getDocument returned null, this throws before the title or list is set.
        var theTitle = document!!.name
        // The entity name is appended only when a key exists and the lookup finds an entity. For
        // example, "Order 12" with entity "Store A" becomes "Order 12 - Store A".
        if (document!!.entityKeyId != null) {
            val entity = dataProvider.getEntity(document!!.entityKeyId!!)
            if (entity != null) {
                theTitle += " - " + entity.name!!
            }
        }

        binding.customActionBar.title.text = theTitle
    }

    override fun onResume() {
        super.onResume()

        if (document != null) {
            binding.details.text = document!!.getInfo(this)
        }

        // On the first pass, document.items itself becomes the adapter's backing list. Later clear
        // and addAll calls mutate that same list, so notifyDataSetChanged is enough.
        if (listItems == null) {
            listItems = document!!.items
            adapter = DocumentDetailsListAdapter(
                this,
                document!!,
                listItems!!,
                false
            )

            binding.listView.adapter = adapter
        } else {
            listItems!!.clear()
            listItems!!.addAll(dataProvider.getDocumentDetails(document!!.id))
            adapter!!.notifyDataSetChanged()
        }

        Utils.setListViewHeightBasedOnChildren(binding.listView)
    }

    /**
     * Takes a View so that a layout's android:onClick attribute can bind to it.
     */
    @Suppress("UNUSED_PARAMETER")
    fun finish(v: View) {
        finish()
    }
}
