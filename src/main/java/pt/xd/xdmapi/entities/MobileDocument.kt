/*
 * fromCursor reads the header from columns 0 to 8 by position. It then attaches the line list the
 * caller has already loaded. That list is stored by reference, so later changes to it show through
 * the document.
 */
package pt.xd.xdmapi.entities

import android.database.Cursor

import java.io.Serializable

/**
 * A document (a row of inventories) with its lines. type is 0 inventory, 1 sale, 2 purchase or
 * 3 warehouse transfer; closeDate 0 means open.
 */
class MobileDocument : Serializable {
    var id = 0
    var name: String? = null
    var warehouseId = 0
    var createDate = 0L
    var closeDate = 0L
    var type = 0
    var additionalInfo: String? = null
    var destinationWarehouseId = 0
    var entityKeyId: String? = null
    /**
     * The lines built by fromCursor are the ones passed in by the caller.
     */
    var items: ArrayList<MobileDocumentDetail>? = null

    companion object {
        fun fromCursor(cur: Cursor, type: Int, items: ArrayList<MobileDocumentDetail>): MobileDocument {
            val document = MobileDocument()
            document.id = cur.getInt(0)
            document.name = cur.getString(1)
            document.warehouseId = cur.getInt(2)
            document.createDate = cur.getLong(3)
            document.closeDate = cur.getLong(4)
            document.type = cur.getInt(5)
            document.additionalInfo = cur.getString(6)
            document.destinationWarehouseId = cur.getInt(7)
            document.entityKeyId = cur.getString(8)
            document.items = items
            return document
        }
    }
}
