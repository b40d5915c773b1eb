package pt.xd.xdmapi.entities

import android.database.Cursor

import java.io.Serializable

class MobileWarehouse : Serializable {
    var id = 0
    var name: String? = null

    companion object {
        fun fromCursor(cur: Cursor): MobileWarehouse {
            val obj = MobileWarehouse()
            obj.id = cur.getInt(0)
            obj.name = cur.getString(1)
            return obj
        }
    }
}
