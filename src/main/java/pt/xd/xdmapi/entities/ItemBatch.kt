/*
 * A quantity of one batch on a document line, with its type and optional expiration and production
 * dates.
 */
package pt.xd.xdmapi.entities

import java.io.Serializable
import java.util.Date

class ItemBatch : Serializable {
    var keyId: String? = null
    var batchTypeId = 0
    var batchType: BatchType? = null
    var quantity = 0.0
    var expirationDate: Date? = null
    var productionDate: Date? = null
}
