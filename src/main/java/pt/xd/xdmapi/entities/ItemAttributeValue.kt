/*
 * One value of an attribute. fromCursor reads five columns by position. getValues writes the row
 * back, taking the attribute id from the attribute it is given.
 */
package pt.xd.xdmapi.entities

import android.content.ContentValues
import android.database.Cursor

import java.io.Serializable

class ItemAttributeValue : Serializable {
    var id = 0
    var attributeId = 0
    var value: String? = null
    /**
     * Read from and written to the attributeorder column as is.
     */
    var attributeOrder = 0
    var tag: String? = null

    companion object {
        fun fromCursor(cur: Cursor): ItemAttributeValue {
            val attributeValue = ItemAttributeValue()
            attributeValue.id = cur.getInt(0)
            attributeValue.attributeId = cur.getInt(1)
            attributeValue.value = cur.getString(2)
            attributeValue.attributeOrder = cur.getInt(3)
            attributeValue.tag = cur.getString(4)
            return attributeValue
        }

        /**
         * attributeid comes from the attribute argument, not from value.attributeId, so the row
         * links to whichever attribute the caller passes.
         */
        fun getValues(attribute: ItemAttribute, value: ItemAttributeValue): ContentValues {
            val values = ContentValues()
            values.put("_id", value.id)
            values.put("attributeid", attribute.id)
            values.put("value", value.value)
            values.put("attributeorder", value.attributeOrder)
            values.put("tag", value.tag)
            return values
        }
    }
}
