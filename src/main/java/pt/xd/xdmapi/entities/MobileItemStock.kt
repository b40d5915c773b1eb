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
        fun fromCursor(cur: Cursor): MobileItemStock {
            val obj = MobileItemStock()
            obj.itemId = cur.getString(0)
            obj.warehouseId = cur.getInt(1)
            obj.availableQuantity = cur.getDouble(2)
            obj.lastEntrance = cur.getLong(3)
            obj.attributes = ItemAttributeElement.listFromJson(cur.getString(4))
            return obj
        }

        fun getValues(obj: MobileItemStock, attributesJson: String): ContentValues {
            val values = ContentValues()
            values.put("itemid", obj.itemId)
            values.put("warehouseid", obj.warehouseId)
            values.put("availablequantity", obj.availableQuantity)
            values.put("lastentrance", obj.lastEntrance)
            values.put("attributes", attributesJson)
            return values
        }
    }
}
