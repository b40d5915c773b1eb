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
    var groupOnAccount = true
    var unitOfSaleShortName: String? = null
    var attributes: ArrayList<ItemAttribute>? = null
    var serialNumberType: SerialNumberType? = null
    var batchType: BatchType? = null

    /**
     * Reference, names, unit and the retail prices (the first, and the others when set), one a line.
     */
    fun toString(cxt: Context, currencySymbol: String?): String {
        val sb = StringBuilder()
        sb.append("${cxt.getString(R.string.xdm_reference)}: $id\n")
        sb.append("${cxt.getString(R.string.xdm_name)}: $name\n")
        if (!shortName.isNullOrEmpty()) sb.append("${cxt.getString(R.string.xdm_shortname)}: $shortName\n")
        if (!unitOfSaleShortName.isNullOrEmpty()) sb.append("${cxt.getString(R.string.xdm_unit)}: $unitOfSaleShortName\n")
        listOf(retailPrice1, retailPrice2, retailPrice3, retailPrice4, retailPrice5).forEachIndexed { i, price ->
            if (i == 0 || price != 0.0) sb.append("${cxt.getString(R.string.xdm_price)} ${i + 1}: ${price.toString(2, false)}$currencySymbol\n")
        }
        return sb.toString().trim()
    }

    companion object {
        fun fromCursor(cur: Cursor, applicationId: Int): MobileItem {
            val obj = MobileItem(cur.getString(0), cur.getString(1))
            obj.shortName = cur.getString(2)
            obj.familyId = cur.getInt(3)
            obj.type = cur.getInt(4)
            obj.purchaseNetPrice = cur.getDouble(5)
            obj.retailPrice1 = cur.getDouble(6)
            obj.retailPrice2 = cur.getDouble(7)
            obj.retailPrice3 = cur.getDouble(8)
            obj.retailPrice4 = cur.getDouble(9)
            obj.retailPrice5 = cur.getDouble(10)
            obj.isVisible = cur.getInt(11) == 1
            obj.batchTypeId = cur.getInt(12)
            obj.serialNumberTypeId = cur.getInt(13)
            obj.groupOnAccount = cur.getInt(14) == 1
            obj.unitOfSaleShortName = cur.getString(15)
            return obj
        }

        fun getValues(obj: MobileItem, applicationId: Int): ContentValues {
            val values = ContentValues()
            values.put("_id", obj.id)
            values.put("name", obj.name)
            values.put("shortname", obj.shortName)
            values.put("familyid", obj.familyId)
            values.put("type", obj.type)
            values.put("purchasenetprice", obj.purchaseNetPrice)
            values.put("retailprice1", obj.retailPrice1)
            values.put("retailprice2", obj.retailPrice2)
            values.put("retailprice3", obj.retailPrice3)
            values.put("retailprice4", obj.retailPrice4)
            values.put("retailprice5", obj.retailPrice5)
            values.put("isvisible", obj.isVisible)
            values.put("batchtypeid", obj.batchTypeId)
            values.put("serialnumbertypeid", obj.serialNumberTypeId)
            values.put("grouponaccount", obj.groupOnAccount)
            values.put("unitofsaleshortname", obj.unitOfSaleShortName)
            return values
        }
    }
}
