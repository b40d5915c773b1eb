/*
 * Binds the detail lines of one document to rows inflated from documents_listitems. Each row shows
 * the quantity, the price with the application's currency symbol when it is non-zero, the item
 * name from the offline store (or the raw item id if the store has none) and, when present, an
 * attribute line. When shouldShowMore is true, each row's more button starts the detail wizard
 * activity for a result in Editing mode; the caller receives that result under
 * DocumentDetailWizardDialogFragmentToActivity.REQUEST_CODE. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.belberen.xdinventory.presentation.adapters

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.belberen.xdinventory.R
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.entities.ExtensionOf
import com.belberen.xdinventory.presentation.activities.ScanActivity
import com.belberen.xdinventory.presentation.fragments.DocumentDetailWizardDialogFragmentToActivity
import com.belberen.xdinventory.utils.Application
import pt.xd.xdmapi.entities.MobileDocument
import pt.xd.xdmapi.entities.MobileDocumentDetail
import pt.xd.xdmapi.utils.toString
import pt.xd.xdmapi.utils.Utils

class DocumentDetailsListAdapter(private val act: Activity, private val document: MobileDocument, private val listItems: ArrayList<MobileDocumentDetail>, private val shouldShowMore: Boolean) : BaseAdapter() {
    /**
     * Queried once per getView call to resolve the row's item name, so binding cost grows with
     * each scrolled row.
     */
    private val dataProvider = OfflineDataProvider(act)

    override fun getCount(): Int = listItems.size

    override fun getItem(position: Int): Any = listItems[position]

    /**
     * Reads listItems at click time, not bind time, so a list changed after binding yields
     * whatever detail is now at that index. The document id is sent both inside the detail and as
     * a separate DOCUMENT_ID extra.
     */
    private fun showDetails(position: Int) {
        val detail = listItems[position]
        act.startActivityForResult(Intent(act, DocumentDetailWizardDialogFragmentToActivity::class.java)
                .putExtra("DOCUMENT_DETAIL", detail)
                .putExtra("DOCUMENT", document)
                .putExtra("DOCUMENT_ID", detail.documentId)
                .putExtra("MODE", ScanActivity.Mode.Editing), DocumentDetailWizardDialogFragmentToActivity.REQUEST_CODE)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val detail = listItems[position]

        val result: View
        val holder: ViewHolder
        // A recycled view is reused only if it carries a holder tag; any other view is discarded
        // and a fresh row is inflated.
        if (convertView != null && convertView.tag != null) {
            result = convertView
            holder = convertView.tag as ViewHolder
        } else {
            val inflater = act.layoutInflater
            result = inflater.inflate(R.layout.documents_listitems, parent, false)
            holder = ViewHolder(result)
            result.tag = holder
        }

        // The listener is replaced on every bind, so a recycled row never opens the detail of its
        // previous position.
        if (shouldShowMore) {
            holder.more.setOnClickListener { showDetails(position) }
        } else {
            // Hiding the button also replaces all counter margins with a single right margin of 12
            // dp, converted to pixels by Utils.getDpSize; left, top and bottom become zero.
            holder.more.visibility = View.GONE
            val params = holder.counter.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, 0, Utils.getDpSize(act, 12), 0)
            holder.counter.layoutParams = params
        }

        // A price of exactly 0.0 hides the second counter. VISIBLE is set explicitly so a recycled
        // row that had hidden it shows it again.
        if (detail.price != 0.0) {
            holder.counter2.visibility = View.VISIBLE
            holder.counter2.text = detail.price.toString(2, false) + Application.get(act).currencySymbol
        } else {
            holder.counter2.visibility = View.GONE
        }

        holder.counter.text = detail.quantity.toString(2, false)

        // A null lookup result, for example an item missing from the offline store, falls back to
        // showing detail.itemId as the title.
        val item = dataProvider.getItem(detail.itemId)
        if (item != null) {
            holder.title.text = item.name
        } else {
            holder.title.text = detail.itemId
        }

        // With attributes, the CENTER_VERTICAL rule on the title is removed (rule value 0) to
        // leave room for the attribute line. Without attributes, the rule is set to TRUE so the
        // lone title is centred. Both branches hide the icon.
        if (detail.attributes != null && detail.attributes!!.size > 0) {
            holder.attributesText!!.text = "- " + ExtensionOf.ItemAttributeElements.getString(act, detail.attributes!!)
            holder.attributesText!!.visibility = View.VISIBLE
            var params = holder.title.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.CENTER_VERTICAL, 0)
            holder.title.layoutParams = params
            holder.icon.visibility = View.GONE
        } else {
            holder.attributesText!!.visibility = View.GONE
            var params = holder.title.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            holder.title.layoutParams = params
            holder.icon.visibility = View.GONE
        }

        return result
    }

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Caches the row's child views once per inflated row so later binds skip findViewById.
     */
    class ViewHolder {
        var icon: ImageView
        var title: TextView
        var attributesText: TextView?
        var counter: TextView
        var counter2: TextView
        var more: ImageView

        constructor(convertView: View) {
            icon = convertView.findViewById(R.id.icon)
            title = convertView.findViewById(R.id.title)
            attributesText = convertView.findViewById(R.id.attributesText) as TextView
            counter = convertView.findViewById(R.id.counter)
            counter2 = convertView.findViewById(R.id.counter2)
            more = convertView.findViewById(R.id.more)
        }
    }
}
