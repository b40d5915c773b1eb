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

    /**
     * Length of the barcode's leading part that names the item: the prefix and the item key.
     */
    val itemKeyLength: Int
        get() = (prefix?.length ?: 0) + variableLength

    companion object {
        fun fromCursor(cur: Cursor): ItemAttributeBarcodeMask {
            val mask = ItemAttributeBarcodeMask()
            mask.id = cur.getInt(0)
            mask.description = cur.getString(1)
            mask.prefix = cur.getString(2)
            mask.variableLength = cur.getInt(3)
            mask.useCheckDigit = cur.getInt(4) == 1
            mask.idAttributes = Gson().fromJson(cur.getString(5), object : TypeToken<ArrayList<Int>>() {}.type)
            mask.attributes = Gson().fromJson(cur.getString(6), object : TypeToken<ArrayList<ItemAttribute>>() {}.type)
            return mask
        }

        fun getValues(mask: ItemAttributeBarcodeMask): ContentValues {
            val values = ContentValues()
            values.put("_id", mask.id)
            values.put("description", mask.description)
            values.put("prefix", mask.prefix)
            values.put("variablelength", mask.variableLength)
            values.put("usecheckdigit", mask.useCheckDigit)
            values.put("idattributes", Gson().toJson(mask.idAttributes))
            values.put("attributes", Gson().toJson(mask.attributes))
            return values
        }
    }
}
