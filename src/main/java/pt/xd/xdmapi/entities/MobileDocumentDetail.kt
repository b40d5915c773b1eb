/*
 * A document line built from columns 0 to 8. Attributes come from a JSON array. Batches and serial
 * numbers come from comma-joined JSON elements, which are wrapped in brackets before parsing, and
 * null elements are dropped. batchSum and getBatchForSerialNumber relate serial numbers to batches
 * by running totals of batch quantities.
 */
package pt.xd.xdmapi.entities

import android.database.Cursor

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.Serializable

/**
 * A document line, a row of inventory_items.
 */
class MobileDocumentDetail(
    var id: Int = 0,
    var documentId: Int = 0,
    var itemId: String = "",
    var quantity: Double = 0.0,
    var lastChange: Long = 0,
    var price: Double = 0.0
) : Serializable {
    var attributes: ArrayList<ItemAttributeElement>? = null
    var batches: ArrayList<ItemBatch>? = null
    var itemSerialNumbers: ArrayList<ItemSerialNumber>? = null

    val batchSum: Double
        get() = batches?.sumOf { it.quantity } ?: 0.0

    /**
     * The batch that holds serial number n (1-based), counting the batch quantities in order.
     */
    fun getBatchForSerialNumber(n: Int): ItemBatch? {
        // For example, with batch quantities 2 and 3: n 1 or 2 gives the first batch, n 3 to 5 the
        // second, and n 6 gives null. n of 0 or less gives the first batch.
        var total = 0.0
        batches?.forEach {
            total += it.quantity
            if (n <= total) return it
        }
        return null
    }

    companion object {
        fun fromCursor(cur: Cursor, type: Int): MobileDocumentDetail {
            val detail = MobileDocumentDetail(cur.getInt(0), cur.getInt(1), cur.getString(2), cur.getDouble(3), cur.getLong(4), cur.getDouble(5))
            detail.attributes = ItemAttributeElement.listFromJson(cur.getString(6))
            detail.batches = listFromElements(cur.getString(7), object : TypeToken<ArrayList<ItemBatch?>>() {})
            detail.itemSerialNumbers = listFromElements(cur.getString(8), object : TypeToken<ArrayList<ItemSerialNumber?>>() {})
            return detail
        }

        /**
         * The column holds list elements without the brackets, perhaps with a leading comma.
         */
        private fun <T> listFromElements(text: String?, type: TypeToken<ArrayList<T?>>): ArrayList<T>? {
            if (text.isNullOrEmpty()) return null
            // The brackets make the text a JSON array. Gson reads an extra comma as a null
            // element, which filterNotNull then drops, so ",{...},{...}" gives two entries.
            val list: ArrayList<T?> = Gson().fromJson("[$text]", type.type)
            return ArrayList(list.filterNotNull())
        }
    }
}
