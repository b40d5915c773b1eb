/*
 * getValues builds the attribute's own row. getMappingValues builds a row linking one item, this
 * attribute and one of its values, and that row is where stockControl is stored.
 */
package pt.xd.xdmapi.entities

import android.content.ContentValues
import android.database.Cursor

import java.io.Serializable

/**
 * An item attribute (size, colour ...). fromCursor reads the columns _id, name, barcodedigits,
 * stockcontrol of the attribute queries.
 */
class ItemAttribute : Serializable {
    var id: Int? = null
    var name: String? = null
    var barcodeDigits = 0
    var stockControl = false
    /**
     * Null until the caller loads the values; fromCursor leaves it unset.
     */
    var values: ArrayList<ItemAttributeValue>? = null

    companion object {
        fun fromCursor(cur: Cursor): ItemAttribute {
            val attribute = ItemAttribute()
            attribute.id = cur.getInt(0)
            attribute.name = cur.getString(1)
            attribute.barcodeDigits = cur.getInt(2)
            attribute.stockControl = cur.getInt(3) == 1
            return attribute
        }

        fun getValues(attribute: ItemAttribute): ContentValues {
            val values = ContentValues()
            // stockControl is not written to this row; it goes only into the mapping row.
            values.put("_id", attribute.id)
            values.put("name", attribute.name)
            values.put("barcodedigits", attribute.barcodeDigits)
            return values
        }

        /**
         * valueorder is the value's place in the attribute's list.
         */
        fun getMappingValues(item: MobileItem, attribute: ItemAttribute, value: ItemAttributeValue): ContentValues {
            val values = ContentValues()
            values.put("itemid", item.id)
            values.put("attributeid", attribute.id)
            values.put("attributevalueid", value.id)
            // values must be loaded, or the !! throws. indexOf compares by equals, which
            // ItemAttributeValue does not override, so the same object must be passed. For
            // example, the third value in the list gives 2; a value not in the list gives -1.
            values.put("valueorder", attribute.values!!.indexOf(value))
            values.put("stockcontrol", attribute.stockControl)
            return values
        }
    }
}
