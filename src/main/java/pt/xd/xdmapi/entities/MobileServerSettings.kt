package pt.xd.xdmapi.entities

import android.content.ContentValues
import android.database.Cursor

import java.io.Serializable

/**
 * One server setting: id is the key (currencysymbol, WeightBarcodeChars ...).
 */
class MobileServerSettings : Serializable {
    var id: String? = null
    var value: String? = null

    companion object {
        fun fromCursor(cur: Cursor): MobileServerSettings {
            val obj = MobileServerSettings()
            obj.id = cur.getString(0)
            obj.value = cur.getString(1)
            return obj
        }

        fun getValues(obj: MobileServerSettings): ContentValues {
            val values = ContentValues()
            values.put("_id", obj.id)
            values.put("value", obj.value)
            return values
        }
    }
}
