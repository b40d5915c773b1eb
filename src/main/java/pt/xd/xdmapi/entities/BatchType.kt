package pt.xd.xdmapi.entities

import android.content.ContentValues
import android.database.Cursor

import java.io.Serializable

/**
 * movementType tells which documents use batches: 0 all, 1 entries (inventory and purchase),
 * 2 exits (sale and warehouse transfer).
 */
class BatchType : Serializable {
    var id = 0
    var description: String? = null
    var hasExpirationDate = false
    var hasProductionDate = false
    var minimumExpirationDays = 0
    var movementType = 0

    fun hasExpirationDate() = hasExpirationDate

    fun hasProductionDate() = hasProductionDate

    fun isCompatibleWith(document: MobileDocument): Boolean = when (movementType) {
        1 -> document.type == 0 || document.type == 2
        2 -> document.type == 1 || document.type == 3
        else -> true
    }

    companion object {
        fun fromCursor(cur: Cursor): BatchType {
            val obj = BatchType()
            obj.id = cur.getInt(0)
            obj.description = cur.getString(1)
            obj.hasExpirationDate = cur.getInt(2) == 1
            obj.hasProductionDate = cur.getInt(3) == 1
            obj.minimumExpirationDays = cur.getInt(4)
            obj.movementType = cur.getInt(5)
            return obj
        }

        fun getValues(obj: BatchType): ContentValues {
            val values = ContentValues()
            values.put("_id", obj.id)
            values.put("description", obj.description)
            values.put("hasexpirationdate", obj.hasExpirationDate)
            values.put("hasproductiondate", obj.hasProductionDate)
            values.put("minimumexpirationdays", obj.minimumExpirationDays)
            values.put("movementtype", obj.movementType)
            return values
        }
    }
}
