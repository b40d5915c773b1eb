/*
 * fromCursor reads nine columns by position. The address is stored as JSON in column 6 and parsed
 * with Gson into Address, which in turn holds Coordinates.
 */
package pt.xd.xdmapi.entities

import android.database.Cursor

import com.google.gson.Gson

import java.io.Serializable

/**
 * Customer or supplier, a row of entities.
 */
class MobileEntity : Serializable {
    var id: String? = null
    var name: String? = null
    var vat: String? = null
    var email: String? = null
    var phone: String? = null
    var mobilePhone: String? = null
    var address: Address? = null
    var isSupplier = false
    var isCustomer = false

    class Address : Serializable {
        var line1: String? = null
        var line2: String? = null
        var city: String? = null
        var stateOrProvince: String? = null
        var postalCode: String? = null
        var country: String? = null
        var coordinates: Coordinates? = null
    }

    class Coordinates : Serializable {
        var latitude = 0.0
        var longitude = 0.0

        /**
         * Treats 0,0 as not set. For example, latitude 0 with longitude -8.6 gives true; both 0
         * gives false.
         */
        fun isFilled() = latitude != 0.0 || longitude != 0.0
    }

    companion object {
        fun fromCursor(cur: Cursor, type: Int): MobileEntity {
            val entity = MobileEntity()
            entity.id = cur.getString(0)
            entity.name = cur.getString(1)
            entity.vat = cur.getString(2)
            entity.email = cur.getString(3)
            entity.phone = cur.getString(4)
            entity.mobilePhone = cur.getString(5)
            // Gson returns null for a null or empty column, so address may be null.
            entity.address = Gson().fromJson(cur.getString(6), Address::class.java)
            // The flags are true only for the stored value 1.
            entity.isSupplier = cur.getInt(7) == 1
            entity.isCustomer = cur.getInt(8) == 1
            return entity
        }
    }
}
