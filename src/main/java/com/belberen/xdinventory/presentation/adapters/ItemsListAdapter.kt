/*
 * Binds a list of MobileItem entries to list rows. Each row keeps its looked-up views in a
 * ViewHolder stored in the row's tag, so a recycled row skips the lookups. The title shows "(id)
 * name". When showCounter is set, the counter shows how many barcodes the offline data provider
 * holds for the item id; otherwise the counter is hidden. The icon and more views are hidden on
 * every row.
 */
package com.belberen.xdinventory.presentation.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.belberen.xdinventory.R
import com.belberen.xdinventory.data.OfflineDataProvider

import pt.xd.xdmapi.entities.MobileItem

class ItemsListAdapter(
    private val act: Activity,
    private val listItems: List<MobileItem>,
    private val showCounter: Boolean
) : BaseAdapter() {

    /**
     * Built once per adapter from the activity and queried on every bind of a row that shows a
     * counter.
     */
    private val dataProvider: OfflineDataProvider = OfflineDataProvider(act)

    override fun getCount(): Int {
        return listItems.count()
    }

    override fun getItem(position: Int): Any {
        return listItems[position]
    }

    /**
     * The row id is the position index, so position 3 gives id 3.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val listItem: MobileItem = listItems[position]
        val viewHolder: ViewHolder
        val listItemView: View

        // View recycling
        if (convertView != null && convertView.tag != null) {
            // A recycled row with a tag already carries its ViewHolder.
            viewHolder = convertView.tag as ViewHolder
            listItemView = convertView
        } else {
            // Inflated against the parent without attaching, because the list view adds the
            // returned row itself.
            listItemView = act.layoutInflater.inflate(R.layout.documents_listitems, parent, false)
            viewHolder = ViewHolder(listItemView)

            listItemView.tag = viewHolder
        }

        // Set margin to the counter layout because there is no icon view, aligning with the title view
        if (showCounter) {
            // Setup the layout params
            val counterLayoutParams = viewHolder.counter.layoutParams as RelativeLayout.LayoutParams

            // Margin
            val margin = 20
            // Only the right margin is set, to 20 pixels, and the other three sides are zero.
            counterLayoutParams.setMargins(0, 0, margin, 0)

            // Apply changes
            viewHolder.counter.layoutParams = counterLayoutParams

            //Set counter text
            viewHolder.counter.text = dataProvider.countItemBarcodesById(listItem.id!!).toString()
        } else {
            // Hide the counter, we do not need it here
            viewHolder.counter.visibility = View.GONE
        }

        // Hide the more and icon views
        viewHolder.more.visibility = View.GONE
        // This runs on every bind, so a recycled row cannot bring back a visible icon or more
        // view.
        viewHolder.icon.visibility = View.GONE

        // Setup the title
        viewHolder.title.text = "(" + listItem.id + ") " + listItem.name

        return listItemView
    }

    @SuppressLint("CutPasteId")
    class ViewHolder(view: View) {
        /**
         * These lookups run once per inflated row, and the holder then serves every later bind of
         * that row.
         */
        var icon: ImageView = view.findViewById(R.id.icon)
        var title: TextView = view.findViewById(R.id.title)
        var counter: TextView = view.findViewById(R.id.counter)
        var more: ImageView = view.findViewById(R.id.more)
    }
}
