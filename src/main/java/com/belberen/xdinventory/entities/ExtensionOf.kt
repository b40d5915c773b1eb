/*
 * Turns scanned barcode text into a MobileItemBarcode looked up in the offline store, and joins
 * attribute elements into text. ItemBarcodes.parse normalises the text and tries an exact match.
 * For codes of 12 or more characters it then tries weight, price and total-price layouts whose
 * field widths come from server settings, and finally hands off to AttributesBarcodeMask.parse.
 * That parser picks masks by length and prefix through findCompatible, checks the item's attribute
 * ids against the mask with attributesAreTheSame, and reads each attribute value from fixed-width
 * digits after the item key. Each parse and getString call creates its own OfflineDataProvider
 * from the context.
 */
package com.belberen.xdinventory.entities

import android.content.Context

import com.belberen.xdinventory.data.OfflineDataProvider

import java.util.Locale

import pt.xd.xdmapi.entities.ItemAttribute
import pt.xd.xdmapi.entities.ItemAttributeBarcodeMask
import pt.xd.xdmapi.entities.ItemAttributeElement
import pt.xd.xdmapi.entities.MobileItemBarcode
import pt.xd.xdmapi.utils.WriteToLog

internal class ExtensionOf {

    internal object ItemBarcodes {

        fun parse(cxt: Context, barcodeString: String): MobileItemBarcode? {
            val dataProvider = OfflineDataProvider(cxt)

            try {
                // Lookups use an upper-cased form with apostrophes, acute and grave accents and
                // underscores turned into hyphens, so "ab_1`c" is looked up as "AB-1-C".
                val barcode =
                    barcodeString
                        .uppercase(Locale.ROOT)
                        .replace("'", "-")
                        .replace("´", "-")
                        .replace("`", "-")
                        .replace("_", "-")

                // 1. try exact match
                var itemBarcode = dataProvider.getItemBarcode(barcode)
                if (itemBarcode != null) {
                    return itemBarcode
                }

                // Shorter codes skip the three layouts below and go straight to the attribute
                // masks.
                if (barcode.length >= 12) {
                    // 2. try weight
                    val weightBarcodeChars =
                        Integer.parseInt(dataProvider.getServerSetting("WeightBarcodeChars"))
                    val weightChars = Integer.parseInt(dataProvider.getServerSetting("WeightChars"))
                    val weightDecimalPosition =
                        Integer.parseInt(dataProvider.getServerSetting("WeightDecimalPosition"))
                    // The first WeightBarcodeChars characters are the lookup key, and the match
                    // counts only when the stored barcode has type 2. A setting that isn't an
                    // integer, or a barcode too short for the substrings, throws; the catch below
                    // then returns null without trying the masks.
                    val itemWeightId = barcode.substring(0, weightBarcodeChars)
                    itemBarcode = dataProvider.getItemBarcode(itemWeightId)
                    if (itemBarcode != null && itemBarcode.type == 2) {
                        var itemWeight =
                            barcode.substring(weightBarcodeChars, weightBarcodeChars + weightChars)
                        // The padding loop runs once, since the substring is exactly weightChars
                        // long, and appends one zero after the digits. With WeightBarcodeChars 7,
                        // WeightChars 5 and WeightDecimalPosition 2, "2000123012349" gives key
                        // "2000123", digits "01234", padded "012340" and quantity 1.234.
                        for (x in 0..itemWeight.length - weightChars) {
                            itemWeight = "${itemWeight}0" // add zeros
                        }
                        val integerPart = itemWeight.substring(0, weightDecimalPosition)
                        val decimalPart = itemWeight.substring(weightDecimalPosition)
                        itemBarcode.quantity = "$integerPart.$decimalPart".toDouble()
                        return itemBarcode
                    }

                    // 3. try price
                    val valueBarcodeChars =
                        Integer.parseInt(dataProvider.getServerSetting("ValueBarcodeChars"))
                    val valueChars = Integer.parseInt(dataProvider.getServerSetting("ValueChars"))
                    val valueDecimalPosition =
                        Integer.parseInt(dataProvider.getServerSetting("ValueDecimalPosition"))
                    val itemValueId = barcode.substring(0, valueBarcodeChars)
                    itemBarcode = dataProvider.getItemBarcode(itemValueId)
                    // Same layout as the weight case but with the Value settings; only type 1
                    // matches, and the parsed number goes into price.
                    if (itemBarcode != null && itemBarcode.type == 1) {
                        var itemValue =
                            barcode.substring(valueBarcodeChars, valueBarcodeChars + valueChars)
                        for (x in 0..itemValue.length - valueChars) {
                            itemValue = "${itemValue}0" // add zeros
                        }
                        val integerPart = itemValue.substring(0, valueDecimalPosition)
                        val decimalPart = itemValue.substring(valueDecimalPosition)
                        itemBarcode.price = "$integerPart.$decimalPart".toDouble()
                        return itemBarcode
                    }

                    // 4. try total price
                    val totalValueBarcodeChars =
                        Integer.parseInt(dataProvider.getServerSetting("TotalValueBarcodeChars"))
                    val totalValueChars =
                        Integer.parseInt(dataProvider.getServerSetting("TotalValueChars"))
                    val totalValueDecimalPosition =
                        Integer.parseInt(dataProvider.getServerSetting("TotalValueDecimalPosition"))
                    val itemTotalValueId = barcode.substring(0, totalValueBarcodeChars)
                    itemBarcode = dataProvider.getItemBarcode(itemTotalValueId)
                    // The total-price layout uses the TotalValue settings and type 3, and also
                    // writes price.
                    if (itemBarcode != null && itemBarcode.type == 3) {
                        var itemTotalValue = barcode.substring(
                            totalValueBarcodeChars,
                            totalValueBarcodeChars + totalValueChars
                        )
                        for (x in 0..itemTotalValue.length - totalValueChars) {
                            itemTotalValue = "${itemTotalValue}0" // add zeros
                        }
                        val integerPart = itemTotalValue.substring(0, totalValueDecimalPosition)
                        val decimalPart = itemTotalValue.substring(totalValueDecimalPosition)
                        itemBarcode.price = "$integerPart.$decimalPart".toDouble()
                        return itemBarcode
                    }
                }

                // Reached when no layout matched; exceptions thrown by the mask parser are caught
                // here as well.
                return AttributesBarcodeMask.parse(cxt, barcode)
            } catch (e: Exception) {
                WriteToLog.exception(cxt, e)
                return null
            }
        }
    }

    internal object ItemAttributeElements {
        /**
         * Joins elements as "name: value" separated by ", ". Name and value come from the
         * attribute looked up by attribute and value id, taking the first of its values. If that
         * lookup gives nothing, the raw attribute id is written followed by ": " and no value, as
         * in "Size: L, 12: ". An empty list gives "".
         */
        fun getString(cxt: Context, attributeElements: ArrayList<ItemAttributeElement>): String {

            val dataProvider = OfflineDataProvider(cxt)
            val stringBuilder = StringBuilder()

            for (iae in attributeElements) {
                val delim = if (stringBuilder.isEmpty()) "" else ", "
                stringBuilder.append(delim)

                val itemAttribute = dataProvider.getItemAttribute(iae.itemAttributeId, iae.itemAttributeValueId)
                if (itemAttribute != null) {
                    stringBuilder.append(itemAttribute.name)
                } else {
                    stringBuilder.append(iae.itemAttributeId)
                }
                stringBuilder.append(": ")
                val itemAttributeValue = itemAttribute?.values
                if (itemAttributeValue != null && itemAttributeValue.isNotEmpty()) {
                    stringBuilder.append(itemAttributeValue[0].value)
                }
            }

            return stringBuilder.toString()
        }
    }

    internal class AttributesBarcodeMask {
        companion object {

            /**
             * Tries each compatible mask in order and returns the first barcode found by that
             * mask's item key. A barcode whose type isn't 4, or whose item has no attributes or a
             * different set of attribute ids than the mask, is skipped. If the item itself is not
             * found, the barcode is still returned with an empty attribute list. Exceptions, such
             * as a mask id with no entry in mask.attributes, are not caught here.
             */
            fun parse(cxt: Context, barcode: String): MobileItemBarcode? {
                val dataProvider = OfflineDataProvider(cxt)

                val compatibleMasks = findCompatible(dataProvider, barcode)
                var itemBarcode: MobileItemBarcode? = null
                for (mask in compatibleMasks) {
                    val itemID = barcode.substring(0, mask.itemKeyLength)
                    val resultAttributes: ArrayList<ItemAttributeElement> = ArrayList()
                    itemBarcode = dataProvider.getItemBarcode(itemID)
                    if (itemBarcode != null) {
                        // only attribute barcodes are handled here
                        if (itemBarcode.type != 4) {
                            continue
                        }
                        val item = dataProvider.getItem(itemBarcode.itemId)
                        if (item != null) {
                            if (item.attributes == null || item.attributes!!.size == 0) {
                                continue
                            }
                            if (!attributesAreTheSame(item.attributes!!, mask.idAttributes!!)) {
                                continue
                            }
                            if (item.attributes != null) {
                                if (item.attributes!!.size != 0) {
                                    if (attributesAreTheSame(item.attributes!!, mask.idAttributes!!)) {
                                        var pos = mask.itemKeyLength
                                        for (id in mask.idAttributes!!) {
                                            val attribute = dataProvider.getItemAttribute(id)
                                            val maskAttribute = mask.attributes!!.firstOrNull { it.id == id }
                                            // Attribute values follow the item key in mask order,
                                            // each barcodeDigits wide. pos moves on by that width
                                            // whether or not a value id matches. With key length 6
                                            // and widths 2 and 3, "12345607015" yields value ids 7
                                            // and 15.
                                            val value = barcode.substring(pos, pos + maskAttribute!!.barcodeDigits)
                                            var valueInt: Int? = null
                                            try {
                                                // Digits that are not numeric leave null, which
                                                // matches no value id.
                                                valueInt = value.toInt()
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                            // A value that matches no entry of the attribute's
                                            // values adds nothing, so the result can hold fewer
                                            // elements than the mask has attribute ids.
                                            for (iaValue in attribute!!.values!!) {
                                                if (iaValue.id == valueInt) {
                                                    val attributeElement = ItemAttributeElement(attribute.id, iaValue.id)
                                                    resultAttributes.add(attributeElement)
                                                    break
                                                }
                                            }
                                            pos += maskAttribute.barcodeDigits
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A non-null barcode reaches this point only with type 4, after either a full
                    // attribute walk or a null result from getItem.
                    if (itemBarcode != null) {
                        itemBarcode.attributes = resultAttributes
                        return itemBarcode
                    }
                }

                // No mask matched, so a barcode looked up above for a skipped mask is not returned.
                return null
            }

            /**
             * A mask fits when its total length, as computed from the store, equals the barcode
             * length and its prefix is empty or begins the barcode ignoring case; prefix "ab" fits
             * "AB0012…". The order from getAttributeBarcodeMasks is kept, and it decides which
             * mask parse tries first.
             */
            private fun findCompatible(
                dataProvider: OfflineDataProvider,
                barcode: String
            ): List<ItemAttributeBarcodeMask> {

                val attributeBarcodeMasks = dataProvider.getAttributeBarcodeMasks()
                val compatibleMasks = ArrayList<ItemAttributeBarcodeMask>()

                for (mask in attributeBarcodeMasks) {
                    val isCompatible =
                        mask.getTotalLength(dataProvider) == barcode.length &&
                                (mask.prefix.isNullOrEmpty() ||
                                        barcode.lowercase(Locale.ROOT)
                                            .startsWith(mask.prefix!!.lowercase(Locale.ROOT)))
                    if (isCompatible) {
                        compatibleMasks.add(mask)
                    }
                }
                return compatibleMasks
            }

            private fun attributesAreTheSame(
                itemAttributes: ArrayList<ItemAttribute>,
                maskAttributes: ArrayList<Int>
            ): Boolean {
                // The sizes must be equal, and then every item id must be among the mask ids. Item
                // ids [3, 5] and mask ids [5, 3] give true, [5, 9] false. Two empty lists give false.
                if (itemAttributes.size != maskAttributes.size) {
                    return false
                } else {
                    for (itemAttribute in itemAttributes) {
                        if (!maskAttributes.contains(itemAttribute.id)) {
                            return false
                        }
                    }
                }
                return itemAttributes.isNotEmpty()
            }
        }
    }
}
