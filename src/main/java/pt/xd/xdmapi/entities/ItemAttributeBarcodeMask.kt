package pt.xd.xdmapi.entities

import android.content.ContentValues
import android.database.Cursor

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.Serializable

/**
 * Barcode layout for attribute barcodes: prefix, the item key (variableLength characters), an
 * optional check digit, then barcodeDigits digits for each attribute in idAttributes order.
 */
class ItemAttributeBarcodeMask : Serializable {
    var id = 0
    var description: String? = null
    var prefix: String? = null
    var variableLength = 0
    var useCheckDigit = false
    var idAttributes: ArrayList<Int>? = null
    var attributes: ArrayList<ItemAttribute>? = null

    fun useCheckDigit() = useCheckDigit

    /**
     * Length of the barcode's leading part that names the item: the prefix and the item key.
     */
    val itemKeyLength: Int
        get() = (prefix?.length ?: 0) + variableLength

    companion object {
        fun fromCursor(cur: Cursor): ItemAttributeBarcodeMask {
            val obj = ItemAttributeBarcodeMask()
            obj.id = cur.getInt(0)
            obj.description = cur.getString(1)
            obj.prefix = cur.getString(2)
            obj.variableLength = cur.getInt(3)
            obj.useCheckDigit = cur.getInt(4) == 1
            obj.idAttributes = Gson().fromJson(cur.getString(5), object : TypeToken<ArrayList<Int>>() {}.type)
            obj.attributes = Gson().fromJson(cur.getString(6), object : TypeToken<ArrayList<ItemAttribute>>() {}.type)
            return obj
        }

        fun getValues(obj: ItemAttributeBarcodeMask): ContentValues {
            val values = ContentValues()
            values.put("_id", obj.id)
            values.put("description", obj.description)
            values.put("prefix", obj.prefix)
            values.put("variablelength", obj.variableLength)
            values.put("usecheckdigit", obj.useCheckDigit)
            values.put("idattributes", Gson().toJson(obj.idAttributes))
            values.put("attributes", Gson().toJson(obj.attributes))
            return values
        }
    }
}
