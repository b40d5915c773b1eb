/*
 * fromCursor reads six columns by position. The attribute list is parsed from JSON, and an empty
 * value gives null. getValues does not serialize the list itself; it stores the attributes text
 * the caller passes in.
 */
package pt.xd.xdmapi.entities

import android.content.ContentValues
import android.database.Cursor

import java.io.Serializable

/**
 * type: 0 plain, 1 price embedded, 2 weight embedded, 3 total price embedded, 4 attribute barcode.
 */
class MobileItemBarcode : Serializable {
    var itemId = ""
    var barCode = ""
    var quantity = 0.0
    var price = 0.0
    var type = 0
    /**
     * Null for a barcode with no attributes.
     */
    var attributes: ArrayList<ItemAttributeElement>? = null

    companion object {
        fun fromCursor(cur: Cursor): MobileItemBarcode {
            val barcode = MobileItemBarcode()
            barcode.itemId = cur.getString(0)
            barcode.barCode = cur.getString(1)
            barcode.quantity = cur.getDouble(2)
            barcode.price = cur.getDouble(3)
            barcode.type = cur.getInt(4)
            barcode.attributes = ItemAttributeElement.listFromJson(cur.getString(5))
            return barcode
        }

        fun getValues(barcode: MobileItemBarcode, attributesJson: String): ContentValues {
            val values = ContentValues()
            values.put("itemid", barcode.itemId)
            values.put("barcode", barcode.barCode)
            values.put("quantity", barcode.quantity)
            values.put("price", barcode.price)
            values.put("type", barcode.type)
            // Stored exactly as the caller supplies it. fromCursor reads it back with
            // ItemAttributeElement.listFromJson.
            values.put("attributes", attributesJson)
            return values
        }
    }
}
