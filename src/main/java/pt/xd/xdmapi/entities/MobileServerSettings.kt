/*
 * Stores one key and value server setting as a database row. fromCursor reads the key from column
 * 0 and the value from column 1, and getValues stores the key under the "_id" column, so the key
 * is the row's id.
 */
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
            val setting = MobileServerSettings()
            setting.id = cur.getString(0)
            setting.value = cur.getString(1)
            return setting
        }

        fun getValues(setting: MobileServerSettings): ContentValues {
            val values = ContentValues()
            values.put("_id", setting.id)
            values.put("value", setting.value)
            return values
        }
    }
}
