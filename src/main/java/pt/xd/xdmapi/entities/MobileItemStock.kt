/*
 * Holds one item's stock in one warehouse and maps it to and from a database row. fromCursor reads
 * the columns by position, and getValues writes the same fields by column name.
 */
package pt.xd.xdmapi.entities

import android.content.ContentValues
import android.database.Cursor

import java.io.Serializable

/**
 * lastEntrance is in seconds since 1970.
 */
class MobileItemStock : Serializable {
    var itemId: String? = null
    var warehouseId = 0
    var availableQuantity = 0.0
    var lastEntrance = 0L
    var attributes: ArrayList<ItemAttributeElement>? = null

    companion object {
        /**
         * Columns 0 to 4 must come in the order getValues names them. Column 4 holds attribute
         * JSON, which ItemAttributeElement.listFromJson turns into the attributes list.
         */
        fun fromCursor(cur: Cursor): MobileItemStock {
            val stock = MobileItemStock()
            stock.itemId = cur.getString(0)
            stock.warehouseId = cur.getInt(1)
            stock.availableQuantity = cur.getDouble(2)
            stock.lastEntrance = cur.getLong(3)
            stock.attributes = ItemAttributeElement.listFromJson(cur.getString(4))
            return stock
        }

        /**
         * The attributes field is not read here: the caller passes its JSON as attributesJson, and
         * it is stored as is in the attributes column.
         */
        fun getValues(stock: MobileItemStock, attributesJson: String): ContentValues {
            val values = ContentValues()
            values.put("itemid", stock.itemId)
            values.put("warehouseid", stock.warehouseId)
            values.put("availablequantity", stock.availableQuantity)
            values.put("lastentrance", stock.lastEntrance)
            values.put("attributes", attributesJson)
            return values
        }
    }
}
