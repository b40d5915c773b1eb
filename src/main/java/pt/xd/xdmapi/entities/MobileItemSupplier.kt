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
        fun fromCursor(cur: Cursor): MobileItemSupplier {
            val obj = MobileItemSupplier()
            obj.itemId = cur.getString(0)
            obj.netPrice = cur.getDouble(1)
            obj.retailPrice = cur.getDouble(2)
            obj.costPriceDate = cur.getLong(3)
            obj.supplierId = cur.getString(4)
            obj.supplierItemId = cur.getString(5)
            obj.itemAttributes = ItemAttributeElement.listFromJson(cur.getString(6))
            return obj
        }

        fun getValues(obj: MobileItemSupplier, attributesJson: String): ContentValues {
            val values = ContentValues()
            values.put("itemid", obj.itemId)
            values.put("netprice", obj.netPrice)
            values.put("retailprice", obj.retailPrice)
            values.put("costpricedate", obj.costPriceDate)
            values.put("supplierid", obj.supplierId)
            values.put("supplieritemid", obj.supplierItemId)
            values.put("itemattributes", attributesJson)
            return values
        }
    }
}
