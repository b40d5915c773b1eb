/*
 * fromCursor reads sixteen columns by position, in the same order as the column names getValues
 * writes. attributes, serialNumberType and batchType are not read from this row; they stay null
 * until the caller sets them. toString builds a multi-line description of the item using labels
 * from resources.
 */
package pt.xd.xdmapi.entities

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import java.io.Serializable

import pt.xd.xdmapi.R
import pt.xd.xdmapi.utils.toString

/**
 * An item, a row of items, with the attributes and the batch and serial number types loaded
 * beside it.
 */
class MobileItem(var id: String? = null, var name: String? = null) : Serializable {
    var shortName: String? = null
    var familyId = 0
    var type = 0
    var purchaseNetPrice = 0.0
    var retailPrice1 = 0.0
    var retailPrice2 = 0.0
    var retailPrice3 = 0.0
    var retailPrice4 = 0.0
    var retailPrice5 = 0.0
    var isVisible = false
    var batchTypeId = 0
    var serialNumberTypeId = 0
    /**
     * A new item defaults to true; fromCursor always overwrites it from column 14.
     */
    var groupOnAccount = true
    var unitOfSaleShortName: String? = null
    /**
     * These three stay null until filled from other tables.
     */
    var attributes: ArrayList<ItemAttribute>? = null
    var serialNumberType: SerialNumberType? = null
    var batchType: BatchType? = null

    /**
     * Reference, names, unit and the retail prices (the first, and the others when set), one a line.
     */
    fun toString(cxt: Context, currencySymbol: String?): String {
        val sb = StringBuilder()
        // Reference and name are always written, even when they are null.
        sb.append("${cxt.getString(R.string.xdm_reference)}: $id\n")
        sb.append("${cxt.getString(R.string.xdm_name)}: $name\n")
        // Lines for short name and unit appear only when the value is non-empty.
        if (!shortName.isNullOrEmpty()) sb.append("${cxt.getString(R.string.xdm_shortname)}: $shortName\n")
        if (!unitOfSaleShortName.isNullOrEmpty()) sb.append("${cxt.getString(R.string.xdm_unit)}: $unitOfSaleShortName\n")
        // Price 1 is always listed, even at 0; prices 2 to 5 are listed only when non-zero. For
        // example, prices 10, 0, 12.5, 0, 0 give lines for price 1 and price 3.
        listOf(retailPrice1, retailPrice2, retailPrice3, retailPrice4, retailPrice5).forEachIndexed { i, price ->
            if (i == 0 || price != 0.0) sb.append("${cxt.getString(R.string.xdm_price)} ${i + 1}: ${price.toString(2, false)}$currencySymbol\n")
        }
        // trim removes the newline left after the last line.
        return sb.toString().trim()
    }

    companion object {
        fun fromCursor(cur: Cursor, applicationId: Int): MobileItem {
            val item = MobileItem(cur.getString(0), cur.getString(1))
            item.shortName = cur.getString(2)
            item.familyId = cur.getInt(3)
            item.type = cur.getInt(4)
            item.purchaseNetPrice = cur.getDouble(5)
            item.retailPrice1 = cur.getDouble(6)
            item.retailPrice2 = cur.getDouble(7)
            item.retailPrice3 = cur.getDouble(8)
            item.retailPrice4 = cur.getDouble(9)
            item.retailPrice5 = cur.getDouble(10)
            item.isVisible = cur.getInt(11) == 1
            item.batchTypeId = cur.getInt(12)
            item.serialNumberTypeId = cur.getInt(13)
            // Booleans are read as true only for the stored value 1.
            item.groupOnAccount = cur.getInt(14) == 1
            item.unitOfSaleShortName = cur.getString(15)
            return item
        }

        fun getValues(item: MobileItem, applicationId: Int): ContentValues {
            val values = ContentValues()
            values.put("_id", item.id)
            values.put("name", item.name)
            values.put("shortname", item.shortName)
            values.put("familyid", item.familyId)
            values.put("type", item.type)
            values.put("purchasenetprice", item.purchaseNetPrice)
            values.put("retailprice1", item.retailPrice1)
            values.put("retailprice2", item.retailPrice2)
            values.put("retailprice3", item.retailPrice3)
            values.put("retailprice4", item.retailPrice4)
            values.put("retailprice5", item.retailPrice5)
            // Boolean fields are written as booleans, which fromCursor reads back as 1 or 0.
            values.put("isvisible", item.isVisible)
            values.put("batchtypeid", item.batchTypeId)
            values.put("serialnumbertypeid", item.serialNumberTypeId)
            values.put("grouponaccount", item.groupOnAccount)
            values.put("unitofsaleshortname", item.unitOfSaleShortName)
            return values
        }
    }
}
