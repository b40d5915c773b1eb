/*
 * Converts a batch type between a database row and an object. fromCursor reads columns 0 to 5 by
 * position, in the same order as the column names getValues writes. isCompatibleWith checks a
 * document's type against movementType.
 */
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

    /**
     * For example, movementType 1 with a sale (type 1) gives false. movementType 0, or any value
     * other than 1 and 2, gives true for every document type.
     */
    fun isCompatibleWith(document: MobileDocument): Boolean = when (movementType) {
        1 -> document.type == 0 || document.type == 2
        2 -> document.type == 1 || document.type == 3
        else -> true
    }

    companion object {
        fun fromCursor(cur: Cursor): BatchType {
            val batchType = BatchType()
            batchType.id = cur.getInt(0)
            batchType.description = cur.getString(1)
            // Flags are true only when the stored value is exactly 1; any other value reads as
            // false.
            batchType.hasExpirationDate = cur.getInt(2) == 1
            batchType.hasProductionDate = cur.getInt(3) == 1
            batchType.minimumExpirationDays = cur.getInt(4)
            batchType.movementType = cur.getInt(5)
            return batchType
        }

        fun getValues(batchType: BatchType): ContentValues {
            val values = ContentValues()
            values.put("_id", batchType.id)
            values.put("description", batchType.description)
            values.put("hasexpirationdate", batchType.hasExpirationDate)
            values.put("hasproductiondate", batchType.hasProductionDate)
            values.put("minimumexpirationdays", batchType.minimumExpirationDays)
            values.put("movementtype", batchType.movementType)
            return values
        }
    }
}
