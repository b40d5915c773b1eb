/*
 * Shows each entity's name in a plain row reusing the documents_listitems layout, with the
 * counter, more button and icon hidden. Rows are recycled through a ViewHolder stored in the
 * view's tag.
 */
package com.belberen.xdinventory.presentation.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.belberen.xdinventory.R
import pt.xd.xdmapi.entities.MobileEntity

class EntitiesListAdapter(private val act: Activity, private val listItems: List<MobileEntity>) : BaseAdapter() {
    override fun getCount(): Int = listItems.size

    override fun getItem(position: Int): Any = listItems[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val entity = listItems[position]

        val result: View
        val holder: ViewHolder
        // Views without a holder tag are not reused; a new row is inflated instead.
        if (convertView != null && convertView.tag != null) {
            result = convertView
            holder = convertView.tag as ViewHolder
        } else {
            val inflater = act.layoutInflater
            result = inflater.inflate(R.layout.documents_listitems, parent, false)
            holder = ViewHolder(result)
            result.tag = holder
        }

        // Hidden on every bind, not only at inflation, so the title is the only per-position state
        // a recycled row changes.
        holder.counter.visibility = View.GONE
        holder.more.visibility = View.GONE
        holder.icon.visibility = View.GONE
        holder.title.text = entity.name

        return result
    }

    /**
     * Caches the child views looked up once when a row is inflated.
     */
    class ViewHolder {
        var icon: ImageView
        var title: TextView
        var counter: TextView
        var more: ImageView

        constructor(convertView: View) {
            icon = convertView.findViewById(R.id.icon)
            title = convertView.findViewById(R.id.title)
            counter = convertView.findViewById(R.id.counter)
            more = convertView.findViewById(R.id.more)
        }
    }
}
