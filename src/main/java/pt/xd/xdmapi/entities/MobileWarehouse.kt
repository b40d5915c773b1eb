/*
 * Holds a warehouse id and name, read from a cursor whose column 0 is the id and column 1 is the
 * name.
 */
package pt.xd.xdmapi.entities

import android.database.Cursor

import java.io.Serializable

class MobileWarehouse : Serializable {
    var id = 0
    var name: String? = null

    companion object {
        fun fromCursor(cur: Cursor): MobileWarehouse {
            val warehouse = MobileWarehouse()
            warehouse.id = cur.getInt(0)
            warehouse.name = cur.getString(1)
            return warehouse
        }
    }
}
