/*
 * Describes a kind of serial number, with up to three identifier labels and their flags, and maps
 * it to and from a database row. fromCursor reads eleven columns by position, and getValues writes
 * the same eleven by name. The boolean flags are written as booleans, which SQLite keeps as 1 or
 * 0, and are read back as integers.
 */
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
        /**
         * Column order must match getValues: id, description, movementtype, identifier1 and its
         * global flag, then the use flag, label and global flag for identifiers 2 and 3. A flag
         * column holding any value other than 1, such as 2, reads as false.
         */
        fun fromCursor(cur: Cursor): SerialNumberType {
            val serialNumberType = SerialNumberType()
            serialNumberType.id = cur.getInt(0)
            serialNumberType.description = cur.getString(1)
            serialNumberType.movementType = cur.getInt(2)
            serialNumberType.identifier1 = cur.getString(3)
            serialNumberType.identifier1IsGlobal = cur.getInt(4) == 1
            serialNumberType.useIdentifier2 = cur.getInt(5) == 1
            serialNumberType.identifier2 = cur.getString(6)
            serialNumberType.identifier2IsGlobal = cur.getInt(7) == 1
            serialNumberType.useIdentifier3 = cur.getInt(8) == 1
            serialNumberType.identifier3 = cur.getString(9)
            serialNumberType.identifier3IsGlobal = cur.getInt(10) == 1
            return serialNumberType
        }

        /**
         * The id goes to "_id", so the row key is the serial number type's id.
         */
        fun getValues(serialNumberType: SerialNumberType): ContentValues {
            val values = ContentValues()
            values.put("_id", serialNumberType.id)
            values.put("description", serialNumberType.description)
            values.put("movementtype", serialNumberType.movementType)
            values.put("identifier1", serialNumberType.identifier1)
            values.put("identifier1isglobal", serialNumberType.identifier1IsGlobal)
            values.put("useidentifier2", serialNumberType.useIdentifier2)
            values.put("identifier2", serialNumberType.identifier2)
            values.put("identifier2isglobal", serialNumberType.identifier2IsGlobal)
            values.put("useidentifier3", serialNumberType.useIdentifier3)
            values.put("identifier3", serialNumberType.identifier3)
            values.put("identifier3isglobal", serialNumberType.identifier3IsGlobal)
            return values
        }
    }
}
