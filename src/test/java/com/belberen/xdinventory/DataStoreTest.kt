/*
 * Checks the local store through OfflineDataProvider and the barcode parser against the demo
 * database, reloaded before every test. Documents are built with helpers that insert a document,
 * read its id back and add lines the way the scan screen does, so the counting, Sum and Replace
 * rules run on realistic data. Some tests write SQL straight to the database to set up cases the
 * demo lacks, such as an old schema version, a plain barcode key or another attribute mask.
 */
package com.belberen.xdinventory

import android.database.sqlite.SQLiteDatabase
import android.preference.PreferenceManager
import com.belberen.xdinventory.TestSupport.app
import com.belberen.xdinventory.TestSupport.freshStore
import com.belberen.xdinventory.TestSupport.loadDemo
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.entities.ExtensionOf
import com.belberen.xdinventory.presentation.activities.ScanActivity.Operation
import com.belberen.xdinventory.utils.Application.StatusCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pt.xd.xdmapi.entities.ItemAttributeElement
import pt.xd.xdmapi.entities.ItemBatch
import pt.xd.xdmapi.entities.ItemSerialNumber
import pt.xd.xdmapi.entities.MobileDocument
import pt.xd.xdmapi.entities.MobileDocumentDetail

/** The local store: the demo databases, the document rules and the lookups. */
@RunWith(RobolectricTestRunner::class)
class DataStoreTest {

    /**
     * Set in setUp to the provider that loadDemo returns.
     */
    private lateinit var db: OfflineDataProvider

    /** Size M (1/2), colour White (2/1) of the T-shirt T001; Size L, Black is 1/3, 2/2. */
    private val mWhite get() = arrayListOf(ItemAttributeElement(1, 2), ItemAttributeElement(2, 1))
    /**
     * Getters build a new list on each use, so a test step that changes one list cannot leak into
     * later ones.
     */
    private val lBlack get() = arrayListOf(ItemAttributeElement(1, 3), ItemAttributeElement(2, 2))

    @Before
    fun setUp() {
        freshStore()
        db = loadDemo()
    }

    private fun newDocument(name: String): Int {
        db.insertDocument(MobileDocument().apply { this.name = name; warehouseId = 1; createDate = 1L })
        // The new id is read back as the last document listed, which relies on getDocuments
        // putting the newest last.
        return db.getDocuments(false).last().id
    }

    private fun line(doc: Int, item: String, qty: Double, attrs: ArrayList<ItemAttributeElement>? = null,
                     batch: String? = null, change: Long = 1L) =
        MobileDocumentDetail(0, doc, item, qty, change, 9.99).apply {
            attributes = attrs
            // A batch is added only when asked for, and it carries the line's whole quantity.
            if (batch != null) batches = arrayListOf(ItemBatch().apply { keyId = batch; quantity = qty })
        }

    /** As ScanActivity saves a new line: insert only when it is not in the document yet. */
    private fun scan(d: MobileDocumentDetail) {
        if (!db.isInDocument(d)) db.insertOrUpdateDocumentDetail(d, Operation.Insert)
    }

    private fun onlyLine(doc: Int, attrs: ArrayList<ItemAttributeElement>) =
        db.getDocumentDetails(doc).single { it.attributes?.map { a -> a.itemAttributeValueId } == attrs.map { it.itemAttributeValueId } }

    @Test
    fun loadDemoDB_copiesTheFileOfTheLanguage_reopensTheStore_andSetsDemoStatus() {
        assertEquals(StatusCode.USING_DEMO_DB, app.statusCode)
        assertEquals("Main warehouse", db.getWarehouse(1)!!.name)
        assertEquals(7, db.countItems())
        assertEquals(listOf("C001", "C002", "F001", "F002"), db.entities.map { it.id })
        assertEquals(3, db.warehouses.size)

        // Spanish: the store (with a document written to it) is replaced by the es file.
        newDocument("gone after the reload")
        // The status is cleared first, so the check below proves the reload set it again.
        app.setStatusCode(0, false)
        // commit() writes the language at once, before loadDemo reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_language", "es").commit()
        val es = loadDemo()
        assertEquals(StatusCode.USING_DEMO_DB, app.statusCode)
        assertEquals("Almacén central", es.getWarehouse(1)!!.name)
        assertEquals("Café molido 250 g", es.getItem("A001")!!.name)
        // The document written before the reload is gone along with the replaced file.
        assertEquals(0, es.countDocuments())
    }

    @Test
    fun documentWithLines_isCounted_andInsertOfALineAlreadyThereAddsAnother() {
        val doc = newDocument("Count")
        scan(line(doc, "T001", 2.0, mWhite))
        scan(line(doc, "T001", 1.5, lBlack))
        scan(line(doc, "A001", 1.0))
        scan(line(doc, "A001", 5.0)) // already there: ScanActivity does not insert it
        assertEquals(1, db.countDocuments())
        // Three lines: two T001 lines that differ in attributes, and one A001.
        assertEquals(3, db.countDocumentDetails(doc))
        // Distinct counts items, not lines: T001 and A001.
        assertEquals(2, db.countDocumentDetailsDistinct(doc))
        assertEquals(4, db.countDocumentDetailTotal(doc)) // 4.5 read as an int
        // isInDocument looks only within the line's own document.
        assertFalse(db.isInDocument(line(newDocument("Other"), "A001", 1.0)))

        // Inserting directly, without the scan check, adds a second A001 line.
        db.insertOrUpdateDocumentDetail(line(doc, "A001", 5.0), Operation.Insert)
        assertEquals(2, db.getDocumentDetailsByItemId(doc, "A001").size)
    }

    @Test
    fun sumAndReplace_changeOnlyTheMatchingLineOfTheEditedDocument() {
        val doc = newDocument("Edited")
        val other = newDocument("Other")
        for (d in listOf(doc, other)) scan(line(d, "T001", 2.0, mWhite, "B1"))
        scan(line(doc, "T001", 4.0, lBlack, "B9"))

        // Sum adds 2 + 3 = 5, appends batch B2 after B1 and takes the incoming lastChange of 5.
        db.insertOrUpdateDocumentDetail(line(doc, "T001", 3.0, mWhite, "B2", 5L), Operation.Sum)
        var edited = onlyLine(doc, mWhite)
        assertEquals(5.0, edited.quantity, 0.0)
        assertEquals(listOf("B1", "B2"), edited.batches!!.map { it.keyId })
        assertEquals(5L, edited.lastChange)

        // Replace sets the quantity to 7 and the batches to only the incoming B3.
        db.insertOrUpdateDocumentDetail(line(doc, "T001", 7.0, mWhite, "B3"), Operation.Replace)
        edited = onlyLine(doc, mWhite)
        assertEquals(7.0, edited.quantity, 0.0)
        assertEquals(listOf("B3"), edited.batches!!.map { it.keyId })

        // The line with other attributes and the same line in the other document stay as they were.
        assertEquals(4.0, onlyLine(doc, lBlack).quantity, 0.0)
        val untouched = onlyLine(other, mWhite)
        assertEquals(2.0, untouched.quantity, 0.0)
        assertEquals(listOf("B1"), untouched.batches!!.map { it.keyId })

        // A Sum that brings the first batch stores it as the only list element, with no comma.
        scan(line(doc, "A001", 1.0))
        db.insertOrUpdateDocumentDetail(line(doc, "A001", 2.0, batch = "B5"), Operation.Sum)
        // Read as raw text to see the stored form of the batches column.
        db.instance.rawQuery("SELECT batches FROM inventory_items WHERE itemid = ?", arrayOf("A001")).use {
            it.moveToFirst()
            assertTrue(it.getString(0), it.getString(0).startsWith("{"))
        }
    }

    @Test
    fun aDatabaseOlderThanVersion32_isRebuiltWithItsDocuments() {
        val doc = newDocument("Kept")
        scan(line(doc, "A001", 2.0))
        freshStore()
        // The version is lowered to 31 outside the provider, so opening the file again takes the
        // upgrade path.
        SQLiteDatabase.openDatabase(app.getDatabasePath("XDInventory.db").path, null, 0).use { it.version = 31 }
        val rebuilt = OfflineDataProvider(app)
        // Raised to the current version, yet the document and its line are still there.
        assertEquals(OfflineDataProvider.DATABASE_VERSION, rebuilt.instance.version)
        assertEquals(listOf("Kept"), rebuilt.getDocuments(false).map { it.name })
        assertEquals(listOf("A001" to 2.0), rebuilt.getDocumentDetails(doc).map { it.itemId to it.quantity })
    }

    @Test
    fun replaceOfAStoredLineGoesByItsId_andALineWithoutDocumentIsIgnored() {
        val doc = newDocument("Edit")
        scan(line(doc, "T001", 2.0, mWhite))
        val stored = db.getDocumentDetails(doc).single()
        stored.attributes = lBlack
        stored.quantity = 6.0
        // A line with a stored id is replaced by that id, so even its attributes can change:
        // M/White becomes L/Black, value id 3.
        db.insertOrUpdateDocumentDetail(stored, Operation.Replace)
        val after = db.getDocumentDetails(doc).single()
        assertEquals(stored.id, after.id)
        assertEquals(6.0, after.quantity, 0.0)
        assertEquals(3, after.attributes!![0].itemAttributeValueId)

        // Document 0 does not exist; the line is dropped without an error.
        db.insertOrUpdateDocumentDetail(line(0, "A001", 1.0), Operation.Insert)
        assertEquals(0, db.countDocumentDetails(0))
    }

    @Test
    fun documentIsRenamedClosedReopened_andLinesAndDocumentsAreDeleted() {
        val doc = newDocument("Old")
        val kept = newDocument("Kept")
        scan(line(doc, "A001", 1.0))
        scan(line(doc, "A002", 1.0))
        scan(line(kept, "A001", 1.0))

        db.renameDocument(doc, "New")
        assertEquals("New", db.getDocument(doc, false)!!.name)

        db.closeDocument(doc)
        // Closing stamps a close date, and the pending list then leaves the document out.
        assertTrue(db.getDocument(doc, false)!!.closeDate > 0)
        assertEquals(listOf(kept), db.getPendingDocuments(false).map { it.id })
        db.openDocument(doc)
        // Reopened, it is pending again and listed before the later document.
        assertEquals(listOf(doc, kept), db.getPendingDocuments(false).map { it.id })

        db.deleteDocumentDetail(db.getDocumentDetailsByItemId(doc, "A002").single().id)
        // Passing true to getDocument also loads its lines.
        assertEquals(listOf("A001"), db.getDocument(doc, true)!!.items!!.map { it.itemId })

        db.deleteDocument(doc)
        assertNull(db.getDocument(doc, true))
        // Deleting a document removes its lines, but not those of other documents.
        assertEquals(0, db.countDocumentDetails(doc))
        assertEquals(1, db.countDocumentDetails(kept))
    }

    @Test
    fun documentInCSV_hasAHeaderAndOneRowPerLine_withAttributeNamesAndSerialNumbers() {
        val doc = newDocument("CSV")
        scan(line(doc, "T001", 2.0, mWhite, change = 1L))
        scan(line(doc, "S001", 2.0, change = 2L).apply {
            itemSerialNumbers = arrayListOf(
                ItemSerialNumber("S001").apply { identifier1 = "SN1"; identifier2 = "MAC1" },
                ItemSerialNumber("S001").apply { identifier1 = "SN2"; identifier2 = "MAC2" })
        })
        val rows = db.getDocumentInCSV(doc).lines()
        // Up to three attributes get a name and a value column each, followed by three identifier
        // columns.
        assertEquals("Referencia;Quantidade;Preco;Armazem;Atributos;Atributo 1 (Nome);Atributo 1 (Valor);Atributo 2 (Nome);Atributo 2 (Valor);Atributo 3 (Nome);Atributo 3 (Valor);Identificador 1;Identificador 2;Identificador 3", rows[0])
        // T001 fills the first two attribute pairs, and its attribute text repeats them as Size:
        // M, Colour: White.
        assertEquals("T001;2.0;9.99;1;Size: M, Colour: White;Size;M;Colour;White;;;;;;", rows[1])
        // Each identifier column joins that identifier of every serial number with a comma and a
        // space.
        assertEquals("S001;2.0;9.99;1;;;;;;;;SN1, SN2;MAC1, MAC2;;", rows[2])
        // The text ends with a line break, which leaves an empty last line.
        assertEquals("", rows[3])
    }

    @Test
    fun itemIsFoundByIdAndByBarcode_plainWeightAndAttributeMask() {
        // getItem also loads the item's serial number type and batch type.
        assertEquals("Serial number and MAC", db.getItem("S001")!!.serialNumberType!!.description)
        assertEquals("Food lot", db.getItem("B001")!!.batchType!!.description)
        assertNull(db.getItem("NOPE"))

        // A plain barcode first, then a weight barcode whose quantity, 1.25, comes from its
        // digits.
        assertEquals("A001", ExtensionOf.ItemBarcodes.parse(app, "5601234000028")!!.itemId)
        val weighed = ExtensionOf.ItemBarcodes.parse(app, "2000001012503")!!
        assertEquals("C001", weighed.itemId)
        assertEquals(1.25, weighed.quantity, 0.0)
        // Lower case is accepted: t001 is T001's key, 02 picks size value 2 (M) and 01 colour
        // value 1 (White).
        val shirt = ExtensionOf.ItemBarcodes.parse(app, "t0010201")!!
        assertEquals("T001", shirt.itemId)
        assertEquals(listOf(1 to 2, 2 to 1), shirt.attributes!!.map { it.itemAttributeId to it.itemAttributeValueId })
        // An unknown 13-digit code gives null.
        assertNull(ExtensionOf.ItemBarcodes.parse(app, "9999999999999"))
        // A size of no value id (99) still moves on to the colour digits.
        assertEquals(listOf(2 to 1), ExtensionOf.ItemBarcodes.parse(app, "t0019901")!!.attributes!!.map { it.itemAttributeId to it.itemAttributeValueId })
        // A key that is a plain barcode (type 0) is no attribute barcode.
        db.instance.execSQL("INSERT INTO item_barcodes VALUES (?, ?, 1.0, 3.49, 0, '')", arrayOf("A001", "TX01"))
        assertNull(ExtensionOf.ItemBarcodes.parse(app, "tx010201"))
        // A mask for size and sleeve does not fit T001 (size and colour).
        db.instance.execSQL("INSERT INTO item_attributes VALUES (3, 'Sleeve', 2)")
        db.instance.execSQL("INSERT INTO item_attribute_values VALUES (1, 3, 'Short', 0, 'SH')")
        db.instance.execSQL("INSERT INTO item_attribute_mapping VALUES ('A003', 3, 1, 0, 1)")
        db.instance.execSQL("UPDATE item_attribute_barcode_masks SET idattributes = ?, attributes = ?", arrayOf("[1,3]",
            "[{\"id\":1,\"name\":\"Size\",\"barcodeDigits\":2},{\"id\":3,\"name\":\"Sleeve\",\"barcodeDigits\":2}]"))
        // Once every mask asks for Size and Sleeve, T001's code no longer parses.
        assertNull(ExtensionOf.ItemBarcodes.parse(app, "t0010201"))
    }

    @Test
    fun barcodesStocksSuppliersAndAttributesOfAnItem() {
        // Sorted, so the order the barcodes come back in does not matter.
        assertEquals(listOf("5601234000011", "5601234000028"), db.getItemBarcodesById("A001").map { it.barCode }.sorted())
        assertEquals(6.0, db.getItemBarcode("5601234000028")!!.quantity, 0.0)
        // Stocks without attributes belong to plain items, those with attributes to T001.
        assertEquals(listOf(1, 2), db.getItemStock("A001").map { it.warehouseId })
        // T001's two stocks: 10 of M/White and 7 of L/Black.
        assertEquals(listOf(10.0, 7.0), db.getItemStock("T001").map { it.availableQuantity })
        assertEquals("PAP-A4-500", db.getItemSupplier("A003").single().supplierItemId)
        val attrs = db.getItemAttributesFromItem("T001")
        assertEquals(listOf("Size", "Colour"), attrs.map { it.name })
        assertEquals(listOf("S", "M", "L"), attrs[0].values!!.map { it.value })
        // Asking for attribute 2 with value 1 returns Colour with just that value.
        assertEquals(listOf("White"), db.getItemAttribute(2, 1)!!.values!!.map { it.value })
    }

    @Test
    fun itemsSuppliersAndCustomers_arePagedAndSearched() {
        // Page 1 of size 3; page 0 gives the same first page.
        assertEquals(listOf("C001", "S001", "T001"), db.getItems(1, 3).map { it.id })
        assertEquals(db.getItems(1, 3).map { it.id }, db.getItems(0, 3).map { it.id })
        assertEquals(listOf("A001", "A002", "B001"), db.getItems(2, 3).map { it.id })
        assertEquals(listOf("A001"), db.getItems("COFFEE", 1).map { it.id })
        // Searches match names regardless of case, and barcodes too.
        assertEquals(listOf("A002"), db.getItems("5601234000035", 1).map { it.id })
        // getItemIds finds ids regardless of case.
        assertEquals(listOf("T001"), db.getItemIds("t001", 1, 100))
        // A quote in the search text returns no rows instead of failing.
        assertEquals(0, db.getItems("O'Brien", 1).size)

        assertEquals(listOf("F001"), db.getSuppliers(null, 0, 1).map { it.id })
        // Page 0 of size 1 gives the first supplier, and page 2 the second.
        assertEquals(listOf("F002"), db.getSuppliers(null, 2, 1).map { it.id })
        assertEquals(listOf("F002"), db.getSuppliers("tools", 1).map { it.id })
        // F002 is both supplier and customer, so it is listed among the customers too.
        assertEquals(listOf("C001", "C002", "F002"), db.getCustomers(1).map { it.id })
        // Page 2 of size 2 holds only F002, after C001 and C002.
        assertEquals(listOf("F002"), db.getCustomers(null, 2, 2).map { it.id })
        assertEquals(listOf("C002"), db.getCustomers("maria", 1).map { it.id })
    }

    @Test
    fun serverSettings_areReadWithTheirDefaults() {
        // The demo store holds ten settings.
        assertEquals(10, db.getServerSettings().size)
        assertEquals("€", db.getServerSetting("currencysymbol"))
        assertEquals("5", db.getServerSetting("WeightChars"))
        // A setting that is not stored reads as 1.
        assertEquals("1", db.getServerSetting("NoSuchSetting"))
        db.resetServerSettings()
        assertEquals("€", db.getServerSetting("currencysymbol"))
        // After the reset WeightChars falls back to 1, while the currency symbol stays.
        assertEquals("1", db.getServerSetting("WeightChars"))
    }
}
