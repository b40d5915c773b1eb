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
    var items: ArrayList<MobileDocumentDetail>? = null

    companion object {
        fun fromCursor(cur: Cursor, type: Int, items: ArrayList<MobileDocumentDetail>): MobileDocument {
            val obj = MobileDocument()
            obj.id = cur.getInt(0)
            obj.name = cur.getString(1)
            obj.warehouseId = cur.getInt(2)
            obj.createDate = cur.getLong(3)
            obj.closeDate = cur.getLong(4)
            obj.type = cur.getInt(5)
            obj.additionalInfo = cur.getString(6)
            obj.destinationWarehouseId = cur.getInt(7)
            obj.entityKeyId = cur.getString(8)
            obj.items = items
            return obj
        }
    }
}
