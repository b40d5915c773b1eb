/*
 * Feeds an Android expandable list that shows the details of one MobileItem, with groups indexed
 * by the companion constants: general info, barcodes, stocks, suppliers, attributes, serial number
 * type and batch type. getChildrenCount reserves child 0 of every group for a header row, and
 * getChild maps each later position to a list entry shifted by one, or to the item or one of its
 * nested types. getChildView fills a ViewHolder of five TextViews from a recycled or newly
 * inflated row. It first resets visibility, line limits and colours, then chooses a layout by
 * group for null children or by the child's runtime class otherwise. Stock rows resolve warehouse
 * names through an OfflineDataProvider that is created from the activity at construction.
 */
package com.belberen.xdinventory.presentation.adapters

import android.app.Activity
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

import com.belberen.xdinventory.R
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.entities.ExtensionOf
import com.belberen.xdinventory.utils.Application

import java.text.SimpleDateFormat
import java.util.Date

import pt.xd.xdmapi.entities.BatchType
import pt.xd.xdmapi.entities.ItemAttribute
import pt.xd.xdmapi.entities.MobileItem
import pt.xd.xdmapi.entities.MobileItemBarcode
import pt.xd.xdmapi.entities.MobileItemStock
import pt.xd.xdmapi.entities.MobileItemSupplier
import pt.xd.xdmapi.entities.SerialNumberType
import pt.xd.xdmapi.utils.toString

/**
 * getGroupCount uses the size of groupNamesList, so that list must follow the order of the
 * position constants. Any group index past BATCH_TYPE_POSITION gets zero children from
 * getChildrenCount.
 */
class ItemAdapter(
    private val act: Activity,
    internal var item: MobileItem,
    private val groupNamesList: ArrayList<String>,
    private val itemsBarcodesList: ArrayList<MobileItemBarcode>,
    private val itemsStockList: ArrayList<MobileItemStock>,
    private val itemsSuppliersList: ArrayList<MobileItemSupplier>,
    private val itemAttributesList: ArrayList<ItemAttribute>
) : BaseExpandableListAdapter() {
    /**
     * Used only by getChildView, to turn a stock row's warehouseId into a warehouse name.
     */
    internal var dataProvider: OfflineDataProvider

    init {
        dataProvider = OfflineDataProvider(act)
    }

    /**
     * Returns null for every header row and for unknown groups. The info, serial-number-type and
     * batch-type groups return the same object at each data position. In the other groups the list
     * index is one less than the child position, so the barcodes group at childPosition 3 returns
     * itemsBarcodesList[2].
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        var child: Any? = null

        // position 0 of every group is its header row
        if (childPosition == 0) {
            return null
        }

        when (groupPosition) {
            ITEM_INFO_POSITION -> child = item
            BARCODES_POSITION -> child = itemsBarcodesList[childPosition - 1]
            STOCKS_POSITION -> child = itemsStockList[childPosition - 1]
            SUPPLIERS_POSITION -> child = itemsSuppliersList[childPosition - 1]
            ATTRIBUTES_POSITION -> child = itemAttributesList[childPosition - 1]
            // Children 1 and 2 of this group both return the same SerialNumberType, so
            // getChildView tells the label row from the values row by childPosition.
            SERIAL_NUMBER_TYPE_POSITION -> child = item!!.serialNumberType
            BATCH_TYPE_POSITION -> child = item!!.batchType
        }

        return child
    }

    /**
     * Ids are child positions and are unique only within one group. They match the ids reported as
     * stable by hasStableIds.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        val child = getChild(groupPosition, childPosition)

        var holder: ViewHolder
        var cview = convertView

        // A row counts as reusable only if its tag holds the ViewHolder set at inflation.
        // Otherwise a new row is inflated and tagged, so later calls skip the findViewById
        // lookups.
        if (cview == null || cview.tag == null) {
            val vi = act.layoutInflater

            cview = vi.inflate(R.layout.items_child_listitems, parent, false)
            holder = ViewHolder(cview)
            cview!!.tag = holder
        } else
            holder = cview!!.tag as ViewHolder

        // Columns 2 to 4 visible
        holder.column2!!.setVisibility(View.VISIBLE)
        holder.column3!!.setVisibility(View.VISIBLE)
        holder.column4!!.setVisibility(View.VISIBLE)

        // The item-info row raises the line limit to 20 and aligns left, so these defaults must be
        // restored on every call, or a recycled row would keep them. Column 5 is not reset here,
        // which is why each branch below sets its visibility itself.
        holder.column1!!.setMaxLines(2)
        holder.column1!!.setGravity(Gravity.CENTER)

        // color
        holder.column1!!.setBackgroundResource(R.color.listcolor0)
        // Data columns alternate between two colours, and header rows overwrite all four with the
        // header colour.
        holder.column2!!.setBackgroundResource(R.color.listcolor1)
        holder.column3!!.setBackgroundResource(R.color.listcolor0)
        holder.column4!!.setBackgroundResource(R.color.listcolor1)

        // A null child is either row 0 of a group or an unknown group. When the group has more
        // than one row, row 0 is drawn as a header. A group with a single row has no data, so row
        // 0 shows the empty text instead. For example, an empty barcode list gives a count of 1,
        // and row 0 then reads as empty.
        if (child == null) {
            if (getChildrenCount(groupPosition) > 1) {
                // it is the title
                // color
                holder.column1!!.setBackgroundResource(R.color.listheader)
                holder.column2!!.setBackgroundResource(R.color.listheader)
                holder.column3!!.setBackgroundResource(R.color.listheader)
                holder.column4!!.setBackgroundResource(R.color.listheader)

                when (groupPosition) {
                    ITEM_INFO_POSITION -> {
                        holder.column1!!.setText(R.string.iteminfo)
                        holder.column2!!.setVisibility(View.GONE)
                        holder.column3!!.setVisibility(View.GONE)
                        holder.column4!!.setVisibility(View.GONE)
                        holder.column5!!.setVisibility(View.GONE)
                    }

                    BARCODES_POSITION -> {
                        holder.column1!!.setText(R.string.minbarcode)
                        holder.column2!!.setText(R.string.quantity)
                        holder.column3!!.setText(R.string.price)
                        holder.column4!!.setVisibility(View.GONE)
                        holder.column5!!.setVisibility(View.GONE)
                    }

                    STOCKS_POSITION -> {
                        holder.column1!!.setText("ID")
                        holder.column2!!.setText(R.string.warehouse)
                        holder.column3!!.setText(R.string.availableinstock)
                        holder.column4!!.setText(R.string.date)
                        holder.column5!!.setVisibility(View.GONE)
                    }

                    SUPPLIERS_POSITION -> {
                        holder.column1!!.setText(R.string.supplier)
                        holder.column2!!.setText(R.string.price)
                        holder.column3!!.setText(R.string.date)
                        holder.column4!!.setVisibility(View.GONE)
                        holder.column5!!.setVisibility(View.GONE)
                    }

                    ATTRIBUTES_POSITION -> {
                        holder.column1!!.setText(R.string.name)
                        holder.column2!!.setText(R.string.values)
                        holder.column3!!.setVisibility(View.GONE)
                        holder.column4!!.setVisibility(View.GONE)
                        holder.column5!!.setVisibility(View.GONE)
                    }

                    SERIAL_NUMBER_TYPE_POSITION -> {
                        // The header for this group shows the type's own description rather than a
                        // fixed label. The non-null assertion holds because this group reaches the
                        // header branch only when serialNumberType is set, which makes its count
                        // 3.
                        holder.column1!!.setText(item.serialNumberType!!.description)
                        holder.column2!!.setVisibility(View.GONE)
                        holder.column3!!.setVisibility(View.GONE)
                        holder.column4!!.setVisibility(View.GONE)
                        holder.column5!!.setVisibility(View.GONE)
                    }

                    BATCH_TYPE_POSITION -> {
                        holder.column1!!.setText(act.getString(R.string.batchtype))
                        holder.column2!!.setVisibility(View.GONE)
                        holder.column3!!.setVisibility(View.GONE)
                        holder.column4!!.setVisibility(View.GONE)
                        holder.column5!!.setVisibility(View.GONE)
                    }

                    else -> return null
                }
            } else {
                // This branch is reached when a known group has no data rows, and also by the
                // item-info or batch-type groups if their counts ever drop to 1.
                holder.column1!!.setText(R.string.empty)
                holder.column2!!.setVisibility(View.GONE)
                holder.column3!!.setVisibility(View.GONE)
                holder.column4!!.setVisibility(View.GONE)
                holder.column5!!.setVisibility(View.GONE)
            }
        } else {
            // The checks compare exact runtime classes, so a subclass instance would match none of
            // them. This check is a separate if rather than part of the else-if chain below. It
            // renders the adapter's item, which is the same object getChild returns for this
            // group.
            if (child.javaClass == MobileItem::class.java) {
                // The multi-line summary from the library's toString extension needs a larger line
                // limit and left alignment, which the next two lines set.
                holder.column1!!.setText(item.toString(act, Application.get(act).currencySymbol))
                holder.column1!!.setMaxLines(20)
                holder.column1!!.setGravity(Gravity.START)
                holder.column2!!.setVisibility(View.GONE)
                holder.column3!!.setVisibility(View.GONE)
                holder.column4!!.setVisibility(View.GONE)
                holder.column5!!.setVisibility(View.GONE)
            }

            if (child.javaClass == MobileItemBarcode::class.java) {
                val barcode = child as MobileItemBarcode

                holder.column1!!.setText(barcode.barCode)
                holder.column2!!.setText(barcode.quantity.toString())
                // The price is written with its default string form followed by the application's
                // currency symbol. No rounding is applied here, unlike the supplier row.
                holder.column3!!.setText(barcode.price.toString() + Application.get(act).currencySymbol)
                holder.column4!!.setVisibility(View.GONE)
                holder.column5!!.setVisibility(View.GONE)
            } else if (child.javaClass == MobileItemStock::class.java) {
                val stock = child as MobileItemStock

                holder.column1!!.setText(stock.warehouseId.toString())
                // When the local provider has no warehouse with this id, the name column shows the
                // unknown-warehouse label in parentheses.
                val w = dataProvider.getWarehouse(stock.warehouseId)
                if (w != null)
                    holder.column2!!.setText(w.name)
                else
                    holder.column2!!.setText("(" + act.getString(R.string.unknownwarehouse) + ")")
                holder.column3!!.setText(stock.availableQuantity.toString())
                // lastEntrance is treated as seconds since the epoch and multiplied by 1000 to get
                // the milliseconds Date expects, so 3600 becomes 3,600,000 ms. Negative values
                // leave the date cell blank. The format uses the device's default locale and time
                // zone.
                if (stock.lastEntrance >= 0) {
                    val d = Date(stock.lastEntrance * 1000)
                    val simpleDF = SimpleDateFormat("HH:mm dd-MM-yyyy")
                    holder.column4!!.setText(simpleDF.format(d))
                } else
                    holder.column4!!.setText("")

                // Column 5 appears only for stock rows that carry at least one attribute, and the
                // text comes from the ExtensionOf helper.
                if (stock.attributes != null && stock.attributes!!.size != 0) {
                    holder.column5!!.setText(ExtensionOf.ItemAttributeElements.getString(act, stock.attributes!!))
                    holder.column5!!.visibility = View.VISIBLE
                } else
                    holder.column5!!.visibility = View.GONE
            } else if (child.javaClass == MobileItemSupplier::class.java) {
                val supplier = child as MobileItemSupplier

                holder.column1!!.setText(supplier.supplierId)

                // The price goes through the library's toString(Int, Boolean) extension and is
                // then followed by the currency symbol.
                holder.column2!!.setText(supplier.netPrice.toString(2, false) + Application.get(act).currencySymbol)

                // costPriceDate is converted from seconds to milliseconds in the same way as the
                // stock date, and its value is formatted whatever it is.
                val d = Date(supplier.costPriceDate * 1000)
                val simpleDF = SimpleDateFormat("HH:mm dd-MM-yyyy")
                holder.column3!!.setText(simpleDF.format(d))

                holder.column4!!.setVisibility(View.GONE)
                holder.column5!!.setVisibility(View.GONE)
            } else if (child.javaClass == ItemAttribute::class.java) {
                val attribute = child as ItemAttribute

                holder.column1!!.setText(attribute.name)

                // The attribute's values are joined with a comma and a space, so values Red and
                // Blue give "Red, Blue". A null values list leaves the cell empty.
                var values = ""
                if (attribute.values != null)
                    for (v in attribute.values!!) {
                        if (values.length > 0)
                            values += ", "
                        values += v.value
                    }
                holder.column2!!.setText(values)
                holder.column3!!.visibility = View.GONE
                holder.column4!!.visibility = View.GONE
                holder.column5!!.visibility = View.GONE
            } else if (child.javaClass == SerialNumberType::class.java) {
                val serialNumberType = item.serialNumberType

                // getChildrenCount gives this group three rows, so only positions 1 and 2 reach
                // here. Row 1 shows the column labels and row 2 the identifiers. Columns 2 and 3
                // appear in both rows only when useIdentifier2 and useIdentifier3 are set.
                when (childPosition) {
                    1 -> {
                        holder.column1!!.setText("Ident. 1")
                        if (serialNumberType!!.useIdentifier2) {
                            holder.column2!!.visibility = View.VISIBLE
                            holder.column2!!.setText("Ident. 2")
                        } else {
                            holder.column2!!.visibility = View.GONE
                        }
                        if (serialNumberType.useIdentifier3) {
                            holder.column3!!.visibility = View.VISIBLE
                            holder.column3!!.setText("Ident. 3")
                        } else
                            holder.column3!!.visibility = View.GONE
                        holder.column4!!.visibility = View.GONE
                        holder.column5!!.visibility = View.GONE
                    }
                    2 -> {
                        holder.column1!!.setText(serialNumberType!!.identifier1)
                        if (serialNumberType.useIdentifier2) {
                            holder.column2!!.visibility = View.VISIBLE
                            holder.column2!!.setText(serialNumberType.identifier2)
                        } else
                            holder.column2!!.visibility = View.GONE
                        if (serialNumberType.useIdentifier3) {
                            holder.column3!!.visibility = View.VISIBLE
                            holder.column3!!.setText(serialNumberType.identifier3)
                        } else
                            holder.column3!!.visibility = View.GONE
                        holder.column4!!.visibility = View.GONE
                        holder.column5!!.visibility = View.GONE
                    }
                }
            } else if (child.javaClass == BatchType::class.java) {
                // getChildrenCount gives this group a data row only when batchType is non-null,
                // which makes the assertion hold.
                val bt = item.batchType

                holder.column1!!.setText(bt!!.description)
                holder.column2!!.visibility = View.GONE
                holder.column3!!.visibility = View.GONE
                holder.column4!!.visibility = View.GONE
                holder.column5!!.visibility = View.GONE
            }
        }

        return cview
    }

    /**
     * Each count is one header row plus the data rows. Item info always has one summary row.
     * Serial number type has a label row and a values row when present, and batch type has one
     * row. A missing type gives 1, so its only row renders as empty. Unknown groups return 0.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        when (groupPosition) {
            ITEM_INFO_POSITION -> return 2
            BARCODES_POSITION -> {
                return itemsBarcodesList!!.size + 1
            }
            STOCKS_POSITION -> {
                return itemsStockList!!.size + 1
            }
            SUPPLIERS_POSITION -> {
                return itemsSuppliersList!!.size + 1
            }
            ATTRIBUTES_POSITION -> {
                return itemAttributesList!!.size + 1
            }
            SERIAL_NUMBER_TYPE_POSITION -> {
                return if (item!!.serialNumberType != null) 3 else 1
            }
            BATCH_TYPE_POSITION -> {
                return if (item!!.batchType == null) 1 else 2
            }
            else -> return 0
        }
    }

    /**
     * Indexes straight into groupNamesList, so a position past its end throws from ArrayList.
     */
    override fun getGroup(groupPosition: Int): String {
        return groupNamesList!![groupPosition]
    }

    override fun getGroupCount(): Int {
        return groupNamesList!!.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Reuses convertView whenever one is given, and inflates without a parent otherwise. On every
     * call it rewrites only the title text and sets its bold typeface.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val headerTitle = getGroup(groupPosition)

        var cview = convertView
        if (cview == null) {
            val infalInflater = act
                .layoutInflater
            cview = infalInflater.inflate(R.layout.items_group_listitems, null)
        }

        val lblListHeader = cview!!.findViewById<TextView>(R.id.groupTitle)
        lblListHeader.setTypeface(null, Typeface.BOLD)
        lblListHeader.text = headerTitle
        return cview
    }

    /**
     * Group and child ids come from positions, which stay fixed while the lists passed at
     * construction are unchanged.
     */
    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Caches the five column TextViews of a child row so that each inflated row runs findViewById
     * only once. Column 5 is used only for stock attributes and is hidden in every other layout.
     */
    class ViewHolder(view: View) {
        var column1: TextView
        var column2: TextView
        var column3: TextView
        var column4: TextView

        var column5: TextView

        init {
            column1 = view.findViewById(R.id.col1)
            column2 = view.findViewById(R.id.col2)
            column3 = view.findViewById(R.id.col3)
            column4 = view.findViewById(R.id.col4)
            column5 = view.findViewById(R.id.col5)
        }
    }

    /**
     * Group indices shared by getChild, getChildrenCount and getChildView. They must match the
     * order of the names in groupNamesList.
     */
    companion object {
        const val ITEM_INFO_POSITION = 0
        const val BARCODES_POSITION = 1
        const val STOCKS_POSITION = 2
        const val SUPPLIERS_POSITION = 3
        const val ATTRIBUTES_POSITION = 4
        const val SERIAL_NUMBER_TYPE_POSITION = 5
        const val BATCH_TYPE_POSITION = 6
    }
}
