package pt.xd.xdmapi.entities

import android.content.ContentValues
import android.database.Cursor

import java.io.Serializable

/**
 * identifier1..3 are the labels of the identifiers a serial number carries; the first is always
 * used.
 */
class SerialNumberType : Serializable {
    var id = 0
    var description: String? = null
    var movementType = 0
    var identifier1: String? = null
    var identifier1IsGlobal = false
    var useIdentifier2 = false
    var identifier2: String? = null
    var identifier2IsGlobal = false
    var useIdentifier3 = false
    var identifier3: String? = null
    var identifier3IsGlobal = false

    companion object {
        fun fromCursor(cur: Cursor): SerialNumberType {
            val obj = SerialNumberType()
            obj.id = cur.getInt(0)
            obj.description = cur.getString(1)
            obj.movementType = cur.getInt(2)
            obj.identifier1 = cur.getString(3)
            obj.identifier1IsGlobal = cur.getInt(4) == 1
            obj.useIdentifier2 = cur.getInt(5) == 1
            obj.identifier2 = cur.getString(6)
            obj.identifier2IsGlobal = cur.getInt(7) == 1
            obj.useIdentifier3 = cur.getInt(8) == 1
            obj.identifier3 = cur.getString(9)
            obj.identifier3IsGlobal = cur.getInt(10) == 1
            return obj
        }

        fun getValues(obj: SerialNumberType): ContentValues {
            val values = ContentValues()
            values.put("_id", obj.id)
            values.put("description", obj.description)
            values.put("movementtype", obj.movementType)
            values.put("identifier1", obj.identifier1)
            values.put("identifier1isglobal", obj.identifier1IsGlobal)
            values.put("useidentifier2", obj.useIdentifier2)
            values.put("identifier2", obj.identifier2)
            values.put("identifier2isglobal", obj.identifier2IsGlobal)
            values.put("useidentifier3", obj.useIdentifier3)
            values.put("identifier3", obj.identifier3)
            values.put("identifier3isglobal", obj.identifier3IsGlobal)
            return values
        }
    }
}
