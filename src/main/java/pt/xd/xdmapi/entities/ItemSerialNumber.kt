/*
 * One serial number of an item, made of up to three identifiers.
 */
package pt.xd.xdmapi.entities

import java.io.Serializable

class ItemSerialNumber(var itemId: String? = null) : Serializable {
    var identifier1: String? = null
    var identifier2: String? = null
    var identifier3: String? = null
}
