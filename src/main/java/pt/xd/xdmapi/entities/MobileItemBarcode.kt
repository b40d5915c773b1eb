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
    var attributes: ArrayList<ItemAttributeElement>? = null

    companion object {
        fun fromCursor(cur: Cursor): MobileItemBarcode {
            val obj = MobileItemBarcode()
            obj.itemId = cur.getString(0)
            obj.barCode = cur.getString(1)
            obj.quantity = cur.getDouble(2)
            obj.price = cur.getDouble(3)
            obj.type = cur.getInt(4)
            obj.attributes = ItemAttributeElement.listFromJson(cur.getString(5))
            return obj
        }

        fun getValues(obj: MobileItemBarcode, attributesJson: String): ContentValues {
            val values = ContentValues()
            values.put("itemid", obj.itemId)
            values.put("barcode", obj.barCode)
            values.put("quantity", obj.quantity)
            values.put("price", obj.price)
            values.put("type", obj.type)
            values.put("attributes", attributesJson)
            return values
        }
    }
}
