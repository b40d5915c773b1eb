/*
 * Adds display and printing helpers to the mobile API's document, barcode-mask and item types.
 * getInfo turns a document into a multi-line summary by pulling its warehouse, last change and
 * detail counts from OfflineDataProvider, with labels from the Context's string resources. The two
 * mask helpers measure a barcode layout and resolve its id attributes through the same provider.
 * getZebraTemplate builds a ZPL print job for one item barcode, wrapping the item name into
 * fixed-width rows and placing the barcode and price relative to them.
 */
package com.belberen.xdinventory.entities

import android.content.Context
import com.belberen.xdinventory.R
import com.belberen.xdinventory.data.OfflineDataProvider
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import pt.xd.xdmapi.entities.ItemAttribute
import pt.xd.xdmapi.entities.ItemAttributeBarcodeMask
import pt.xd.xdmapi.entities.MobileDocument
import pt.xd.xdmapi.entities.MobileItem
import pt.xd.xdmapi.entities.MobileItemBarcode
import pt.xd.xdmapi.utils.Utils

fun MobileDocument.getInfo(cxt: Context): String {

    // Precondition: the document must have a real id; -1 is refused before any provider query is
    // made.
    if(id == -1) throw IllegalArgumentException()

    val dataProvider = OfflineDataProvider(cxt)
    val simpleDateFormat = SimpleDateFormat("HH:mm dd-MM-yyyy")
    val lastChange = dataProvider.getDocumentLastChange(id)

    var msg = "ID: $id\n"


    // Only types 0, 1 and 2 get a type line; any other value leaves it out, so the summary goes
    // straight from ID to name.
    when (type) {
        0 -> msg += "${cxt.getString(R.string.type)}: ${cxt.getString(R.string.inventory)}\n"
        1 -> msg += "${cxt.getString(R.string.type)}: ${cxt.getString(R.string.sale)}\n"
        2 -> msg += "${cxt.getString(R.string.type)}: ${cxt.getString(R.string.purchase)}\n"
    }

    msg += "${cxt.getString(R.string.name)}: ${name}\n"
    // Falls back to printing the raw warehouse id when the provider finds no warehouse.
    msg += "${cxt.getString(R.string.warehouse)}: ${dataProvider.getWarehouse(warehouseId)?.name ?: warehouseId}\n"
    msg += "${cxt.getString(R.string.createdate)}: ${simpleDateFormat.format(Date(createDate))}\n"
    // A close date or last-change time of 0 counts as unset, and its line is omitted.
    if(closeDate != 0L) msg += "${cxt.getString(R.string.closedate)}: ${simpleDateFormat.format(Date(closeDate))}\n"
    if(lastChange != 0L) msg += "${cxt.getString(R.string.lastchange)}: ${simpleDateFormat.format(Date(lastChange))}\n"
    msg += "${cxt.getString(R.string.productsnumber)}: ${dataProvider.countDocumentDetails(id)}\n"
    msg += "${cxt.getString(R.string.productstotal)}: ${dataProvider.countDocumentDetailTotal(id)}\n"
    // Counts catalogue items that do not appear in this document: with 120 items and 45 distinct
    // items in the details, this shows 75.
    msg += "${cxt.getString(R.string.notused)}: ${dataProvider.countItems()-dataProvider.countDocumentDetailsDistinct(id)}"

    return msg.trim()
}


fun ItemAttributeBarcodeMask.getTotalLength(dataProvider: OfflineDataProvider) : Int {

    // A single blank prefix counts as no prefix
    var total = (if(prefix != null && prefix != " ") prefix!!.length else 0) + variableLength

    // Example: prefix "20", variableLength 5, a check digit and attributes of 2 and 3 digits give
    // 2 + 5 + 1 + 2 + 3 = 13.
    if(useCheckDigit) total++

    attributes?.forEach {
        total+=it.barcodeDigits
    }

    return total
}

/**
 * Returns null when the mask has no id attribute list; otherwise the provider resolves the list
 * into ItemAttribute objects.
 */
fun ItemAttributeBarcodeMask.getItemIdAttributes(dataProvider: OfflineDataProvider) : ArrayList<ItemAttribute>?
        = if(idAttributes != null) dataProvider.getItemAttributesFromList(idAttributes!!) else null

// ZPL label for the item, one template per layout
fun MobileItem.getZebraTemplate(barcode: MobileItemBarcode, invert: Boolean = true, layout: Int = 0) : String {

    // Each layout places fields with ^FO x,y origins, and an unknown layout yields an empty string
    // rather than a label. The item name must be non-null, and en dashes become plain hyphens
    // before wrapping.
    return when(layout){
        // Barcode module width is 3 for codes of up to 10 characters and 2 for longer ones; the
        // price gets two decimals, is left-padded to 12 characters and is followed by a dollar
        // sign.
        0 -> {
            // count is the running y position: each 30-character name chunk takes 20 dots from 80,
            // so a 65-character name uses rows 80, 100 and 120 and leaves count at 140, where the
            // barcode starts; the price goes 100 below it.
            var count = 80
            var name = ""
            Utils.getClearString(this.name!!).replace("\u2013", "-").chunked(30).forEach {
                name += "^CFA,15\n^FO70,$count^FD$it^FS\n"
                count += 20
            }
            """
            ^XA
            
            ^FX Etiqueta ACME.
            ^${if(invert) "POI" else ""}
            ^CFA,30
            ^FO70,40^FD${this.id}^FS
            $name^FX Third section with bar code.
            ^BY${if(barcode.barCode.length <= 10) 3 else 2},2,60
            ^FO70,$count^BC^FD${barcode.barCode}^FS
            ^CI0,21,36
            ^CFA,30
            ^FO70,${count + 100}^FD${DecimalFormat("#0.00").format(barcode.price).padStart(12)}${'$'}^FS
            
            ^XZ
            """.trimIndent()
        }

        1 -> {
            // Name rows start at 75 and step by 30; unlike layouts 0 and 2, the barcode, price and
            // reference lines below use fixed coordinates that do not follow count.
            var count = 75
            var name = ""
            Utils.getClearString(this.name!!).replace("\u2013", "-").chunked(30).forEach {
                name += "\n^FO70,$count^FD$it^FS\n"
                count += 30
            }
            """
                ^XA
                ^FX Etiqueta ACME.
                ^${if(invert) "POI" else ""}
                ^CFA,20   
                $name
                ^CFA,40
                ^BY1,2,80
                ^FO70,140,0^BC1^FD${barcode.barCode}^FS
                ^FO350,135^FD${DecimalFormat("#0.00").format(barcode.price)}${'$'}^FS
                ^CFA,20
                ^FO70,260^FDRef: ${this.id}^FS
                ^XZ
                    
            """.trimIndent()
        }

        2 -> {
            // Wraps at 45 characters from y = 50, and the price, barcode and reference are offset
            // from the final count: two name rows leave count at 90, which puts the barcode at
            // 110, the price at 125 and the reference at 210.
            var count = 50
            var name = ""
            Utils.getClearString(this.name!!).replace("\u2013", "-").chunked(45).forEach {
                name += "^CFA,20\n^FO70,$count^FD$it^FS\n"
                count += 20
            }
            """
                    ^XA
        
                    ^FX Etiqueta ACME.
                    ^${if(invert) "POI" else ""}
                    ^CFA,20
                    $name
                    ^CFA,40
                    ^CI0,21,36
                    ^FO450,${count+35}^FD${DecimalFormat("#0.00").format(barcode.price)}${'$'}^FS
                    ^BY2,2,60
                    ^FO70,${count+20}^BC^FD${barcode.barCode}^FS
                    ^CFA,20
                    ^FO70,${count+120}^FDRef: ${this.id}^FS
                    
                    ^XZ
            """.trimIndent()
        }

        else -> ""
    }
}
