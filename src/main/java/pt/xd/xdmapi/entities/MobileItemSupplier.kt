/*
 * Holds one supplier's price record for an item and maps it to and from a database row. fromCursor
 * reads seven columns by position, and getValues writes the same seven by name, with the item
 * attributes kept as a JSON text column.
 */
package pt.xd.xdmapi.entities

import android.content.ContentValues
import android.database.Cursor

import java.io.Serializable

/**
 * costPriceDate is in seconds since 1970.
 */
class MobileItemSupplier : Serializable {
    var itemId: String? = null
    var netPrice = 0.0
    var retailPrice = 0.0
    var costPriceDate = 0L
    var supplierId: String? = null
    var supplierItemId: String? = null
    var itemAttributes: ArrayList<ItemAttributeElement>? = null

    companion object {
        /**
         * Columns 0 to 6 must come in the order getValues names them. Column 6 is the attribute
         * JSON, which ItemAttributeElement.listFromJson parses.
         */
        fun fromCursor(cur: Cursor): MobileItemSupplier {
            val supplier = MobileItemSupplier()
            supplier.itemId = cur.getString(0)
            supplier.netPrice = cur.getDouble(1)
            supplier.retailPrice = cur.getDouble(2)
            supplier.costPriceDate = cur.getLong(3)
            supplier.supplierId = cur.getString(4)
            supplier.supplierItemId = cur.getString(5)
            supplier.itemAttributes = ItemAttributeElement.listFromJson(cur.getString(6))
            return supplier
        }

        /**
         * The itemAttributes field is ignored here; the caller supplies the JSON for the
         * itemattributes column.
         */
        fun getValues(supplier: MobileItemSupplier, attributesJson: String): ContentValues {
            val values = ContentValues()
            values.put("itemid", supplier.itemId)
            values.put("netprice", supplier.netPrice)
            values.put("retailprice", supplier.retailPrice)
            values.put("costpricedate", supplier.costPriceDate)
            values.put("supplierid", supplier.supplierId)
            values.put("supplieritemid", supplier.supplierItemId)
            values.put("itemattributes", attributesJson)
            return values
        }
    }
}
