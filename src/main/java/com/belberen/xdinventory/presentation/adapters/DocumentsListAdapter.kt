/*
 * Lists documents, treating the final position as an add-new-list entry that shows an add icon and
 * the newlist text with no counter or more button. Other rows show the name, a list or check icon
 * depending on whether closeDate is set, and a detail count chosen by nextWindow. The more button
 * opens an options dialog with rename, delete, details, CSV export and, for closed documents,
 * reopen. Each data change goes through OfflineDataProvider and then calls act.refreshList() so
 * the rows are rebuilt from fresh data.
 */
package com.belberen.xdinventory.presentation.adapters

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belberen.xdinventory.R
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.entities.getInfo
import com.belberen.xdinventory.presentation.activities.DocumentsListActivity
import pt.xd.xdmapi.entities.MobileDocument

/**
 * nextWindow selects the row count: NEXT_WINDOW_SCAN counts every detail line, any other value counts distinct details.
 */
class DocumentsListAdapter(private val act: DocumentsListActivity, private val documentsList: ArrayList<MobileDocument?>, private val nextWindow: Int) : BaseAdapter() {
    /**
     * Serves both the per-row count queries and the rename, delete and reopen actions started from
     * the dialogs.
     */
    private val dataProvider = OfflineDataProvider(act)

    override fun getCount(): Int = documentsList.size

    override fun getItem(position: Int): Any? = documentsList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val result: View
        val holder: ViewHolder
        // Lazy so that the last row's element is never forced through !!. The first read happens
        // when the title is set during bind, and the dialog handlers later reuse that cached
        // document.
        val document by lazy { documentsList[position]!! }

        if (convertView != null && convertView.tag != null) {
            result = convertView
            holder = convertView.tag as ViewHolder
        } else {
            val inflater = act.layoutInflater
            result = inflater.inflate(R.layout.documents_listitems, parent, false)
            holder = ViewHolder(result)
            result.tag = holder
        }

        // The last row is the entry for creating a new list
        if (position != documentsList.size - 1) {

            // Reassigned on every bind so a recycled row's button acts on its current document,
            // not a previous one.
            holder.more.setOnClickListener {
                val layoutInflater = LayoutInflater.from(act)
                // A new prompt view is inflated on each click, so button5 starts from the layout's
                // own visibility rather than a state left by an earlier dialog.
                val promptView = layoutInflater.inflate(R.layout.prompt_document_options, null)
                val optionsDialog = AlertDialog.Builder(act).setView(promptView).setCancelable(true).create()

                // The buttons are wired when the dialog is shown; each one dismisses the options
                // dialog before opening its follow-up dialog.
                optionsDialog.setOnShowListener {
                    promptView.findViewById<View>(R.id.button1).setOnClickListener {
                        optionsDialog.dismiss()
                        val renameLayoutInflater = LayoutInflater.from(act)
                        val renamePromptView = renameLayoutInflater.inflate(R.layout.prompt_document_rename, null)
                        val editText = renamePromptView.findViewById<EditText>(R.id.editTextDialogUserInput)
                        editText.setText(document.name)
                        // The edit box starts with the current name. On OK, its text is passed to
                        // renameDocument as typed, with no trimming or empty check here.
                        AlertDialog.Builder(act).setView(renamePromptView).setCancelable(true).setNegativeButton(R.string.cancel, null).setPositiveButton(android.R.string.ok) { _, _ ->
                            dataProvider.renameDocument(document.id, editText.text.toString())
                            act.refreshList()
                        }.show()
                    }

                    promptView.findViewById<View>(R.id.button2).setOnClickListener {
                        optionsDialog.dismiss()
                        // Deletion only runs after the user confirms with the yes button; cancel
                        // does nothing.
                        AlertDialog.Builder(act)
                                .setIcon(android.R.drawable.ic_menu_delete).setTitle(R.string.delete).setMessage(R.string.doyoureally)
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.yes) { _, _ ->
                                    dataProvider.deleteDocument(document.id)
                                    act.refreshList()
                                }.show()
                    }

                    promptView.findViewById<View>(R.id.button3).setOnClickListener {
                        optionsDialog.dismiss()
                        val detailsDialogBuilder = AlertDialog.Builder(act).setIcon(R.drawable.ic_action_about)
                                .setTitle(R.string.details)

                        detailsDialogBuilder.setMessage(document.getInfo(act))
                                .setPositiveButton(android.R.string.ok, null).show()
                    }

                    promptView.findViewById<View>(R.id.button4).setOnClickListener {
                        optionsDialog.dismiss()
                        // Suggests a file name built from the document name, e.g. "Stock" becomes
                        // "Stock.csv", and passes the id so the activity knows which document to
                        // export.
                        act.createDocumentPicker(document.name + ".csv", document.id)
                    }

                    // A non-zero closeDate marks a closed document. Only then is the reopen button
                    // shown and wired, and its handler calls openDocument before refreshing.
                    if (document.closeDate != 0L) {
                        promptView.findViewById<View>(R.id.button5).visibility = View.VISIBLE
                        promptView.findViewById<View>(R.id.button5).setOnClickListener {
                            optionsDialog.dismiss()
                            dataProvider.openDocument(document.id)
                            act.refreshList()
                        }
                    }
                }

                optionsDialog.show()
            }

            // Set back to VISIBLE because a recycled view may have been the last row, where the
            // button is hidden.
            holder.more.visibility = View.VISIBLE
            holder.title.text = document.name

            if (document.closeDate == 0L) {
                holder.icon.setImageResource(R.drawable.ic_list_black_36dp)
            } else {
                holder.icon.setImageResource(R.drawable.ic_check_black_36dp)
            }

            val count: Int
            // NEXT_WINDOW_SCAN counts every detail line; any other mode counts distinct details.
            // Both run a provider query on every bind.
            if (nextWindow == DocumentsListActivity.NEXT_WINDOW_SCAN) {
                count = dataProvider.countDocumentDetails(document.id)
            } else {
                count = dataProvider.countDocumentDetailsDistinct(document.id)
            }
            // A count of zero hides the counter instead of showing "0".
            if (count != 0) {
                holder.counter.text = count.toString()
                holder.counter.visibility = View.VISIBLE
            } else {
                holder.counter.visibility = View.GONE
            }
        } else {
            holder.more.visibility = View.GONE
            holder.counter.visibility = View.GONE

            // No document is read here, so the trailing null entry is never dereferenced.
            holder.icon.setImageResource(R.drawable.ic_add_circle_black_36dp)
            holder.title.text = act.getString(R.string.newlist)
        }

        return result
    }

    /**
     * Holds the row's child views so rebinding a recycled row avoids repeated lookups.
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

    companion object {
        const val PERMISSION_WRITE_EXTERNAL_STORAGE = 300
    }
}
