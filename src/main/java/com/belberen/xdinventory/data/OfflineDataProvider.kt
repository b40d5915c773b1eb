/*
 * Keeps the app's offline data in a local SQLite database: master data (entities, warehouses,
 * items with barcodes, attributes, stocks, suppliers, batch and serial number types, server
 * settings) and the documents counted on the device with their lines. The class extends a library
 * provider and runs all of its SQL through the inherited instance handle. onCreate builds the
 * schema, onUpgrade migrates it step by step, and loadDemoDB replaces the database file with a
 * bundled sample. Readers turn each cursor row into a library entity through that entity's
 * fromCursor. Writers build ContentValues or bound SQL and store attribute, batch and serial
 * number lists as JSON text. Lines are matched on that stored attribute text, so every write and
 * lookup on inventory_items must serialize attributes the same way, with an empty string for none.
 */
package com.belberen.xdinventory.data

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.widget.Toast

import com.google.gson.Gson
import com.belberen.xdinventory.R
import com.belberen.xdinventory.entities.ExtensionOf
import com.belberen.xdinventory.presentation.activities.ScanActivity.Operation
import com.belberen.xdinventory.utils.Application
import com.belberen.xdinventory.utils.MobileConstants

import java.io.File
import java.io.InputStream
import java.util.Locale

import pt.xd.xdmapi.entities.BatchType
import pt.xd.xdmapi.entities.ItemAttribute
import pt.xd.xdmapi.entities.ItemAttributeBarcodeMask
import pt.xd.xdmapi.entities.ItemAttributeValue
import pt.xd.xdmapi.entities.MobileDocument
import pt.xd.xdmapi.entities.MobileDocumentDetail
import pt.xd.xdmapi.entities.MobileEntity
import pt.xd.xdmapi.entities.MobileItem
import pt.xd.xdmapi.entities.MobileItemBarcode
import pt.xd.xdmapi.entities.MobileItemStock
import pt.xd.xdmapi.entities.MobileItemSupplier
import pt.xd.xdmapi.entities.MobileServerSettings
import pt.xd.xdmapi.entities.MobileWarehouse
import pt.xd.xdmapi.entities.SerialNumberType
import pt.xd.xdmapi.utils.Device
import pt.xd.xdmapi.utils.stripQuotes
import pt.xd.xdmapi.utils.Utils

/**
 * Passes the application's database name and DATABASE_VERSION to the library base class, which
 * calls onCreate and onUpgrade below when the stored schema version differs.
 */
class OfflineDataProvider(cxt: Context) : pt.xd.xdmapi.OfflineDataProvider(cxt, Application.DATABASE_NAME, DATABASE_VERSION) {

    companion object {

        /**
         * Schema version of the tables built in onCreate. It equals the last threshold checked in
         * onUpgrade, so raising it needs a matching upgrade step.
         */
        const val DATABASE_VERSION = 105

        /**
         * Replaces the current database file with a bundled demo database chosen by the locale in
         * settings, then reopens it. Success is reported by a toast and the USING_DEMO_DB status
         * flag; any exception only shows an error toast and leaves the flag unset.
         */
        fun loadDemoDB(cxt: Context) {

            // Runs before the file copy below, so the shared handle is not left pointing at the
            // database that is about to be replaced.
            closeInstance()

            val app = Application.get(cxt)

            // Locale.setDefault changes the process-wide default locale and updateConfiguration
            // changes the resources locale, so this affects the whole app, not only the choice of
            // file.
            val configuration = Configuration()
            val locale = Utils.getLocaleFromSettings(cxt)
            Locale.setDefault(locale)
            configuration.locale = locale
            cxt.resources.updateConfiguration(configuration, cxt.resources.displayMetrics)

            try {
                // Only the language code decides the file: a settings locale with language "es"
                // gets the Spanish demo, and every other locale gets the default one.
                val ins: InputStream = if (configuration.locale.language == "es") {
                    cxt.resources.openRawResource(R.raw.demo_database_es)
                } else {
                    cxt.resources.openRawResource(R.raw.demo_database)
                }
                // The demo file is copied into the folder of the live database under the same
                // database name, so it takes the place of the existing file.
                val databaseFolder = File(app.databasePath).parent!!
                Device.moveFile(ins, databaseFolder, app.databaseName, Device.Action.Copy)
                // A fresh provider is built to open the copied file. Its constructor already reads
                // instance once, and the read below runs again after reOpen is set.
                val dataProvider = OfflineDataProvider(cxt)
                // reOpen is set before instance is read so that the read sees it.
                dataProvider.reOpen = true
                dataProvider.instance
                Toast.makeText(cxt, cxt.getString(R.string.demodbsuccess), Toast.LENGTH_LONG).show()
                // Set only after the reopen and toast succeed. An exception on any earlier step
                // skips it and jumps to the error toast.
                app.setStatusCode(Application.StatusCode.USING_DEMO_DB, true)
            } catch (e: Exception) {
                // Any failure while opening the resource, copying, or reopening lands here. No
                // rollback is done, so a failure after the copy leaves the copied file in place.
                Toast.makeText(cxt, cxt.getString(R.string.demodberror), Toast.LENGTH_LONG).show()
            }
        }

    }

    /**
     * application is assigned before instance is read, so code reached through that first read can
     * already use it. The value of instance is discarded; the read is kept only for what the
     * getter does on access.
     */
    init {
        application = Application.get(cxt)
        instance
    }

    /**
     * super.onCreate runs first so the base class can create whatever it needs before the app's
     * tables are added.
     */
    override fun onCreate(db: SQLiteDatabase) {
        super.onCreate(db)

        // Entity ids are text keys. issupplier and iscustomer hold 1 for true, and those are the
        // values the supplier and customer queries below filter on.
        db.execSQL("CREATE TABLE entities(_id TEXT PRIMARY KEY,name TEXT,vat TEXT,email TEXT,phone TEXT,mobilephone TEXT,address TEXT,issupplier INTEGER,iscustomer INTEGER,latitude TEXT,longitude TEXT)")
        db.execSQL("CREATE TABLE warehouses(_id INTEGER PRIMARY KEY,name TEXT);")
        // closedate is 0 while a document is open and a timestamp once closed;
        // getPendingDocuments, closeDocument and openDocument all rely on this.
        db.execSQL("CREATE TABLE inventories(_id INTEGER PRIMARY KEY,name TEXT,warehouseid INTEGER,createdate INTEGER,closedate INTEGER,type INTEGER,additionalinfo TEXT,destinationwarehouseid INTEGER,entitykeyid TEXT)")
        // attributes holds a JSON array, while batches and itemserialnumbers hold JSON objects
        // joined by commas with the outer brackets removed, as produced in insertDocumentDetail.
        db.execSQL("CREATE TABLE inventory_items(_id INTEGER PRIMARY KEY,inventoryid INTEGER,itemid TEXT,quantity REAL,lastchange INTEGER,price REAL,attributes TEXT,batches TEXT, itemserialnumbers TEXT);")
        db.execSQL("CREATE TABLE items(_id TEXT PRIMARY KEY, name TEXT, shortname TEXT, familyid INTEGER DEFAULT 0, type INTEGER DEFAULT 0, purchasenetprice REAL, retailprice1 REAL, retailprice2 REAL, retailprice3 REAL, retailprice4 REAL, retailprice5 REAL, isvisible INTEGER DEFAULT 0, batchtypeid INTEGER DEFAULT 0, serialnumbertypeid INTEGER DEFAULT 0, grouponaccount INTEGER DEFAULT 1, unitofsaleshortname TEXT)")
        // The barcode itself is the primary key, so each barcode points to at most one item, while
        // one item may own several barcodes.
        db.execSQL("CREATE TABLE item_barcodes(itemid TEXT,barcode TEXT PRIMARY KEY,quantity REAL,price REAL,type INTEGER, attributes TEXT);")
        // Stock is unique per item, warehouse and attributes text. Writers store an empty string
        // rather than NULL when there are no attributes, so the constraint also catches duplicates
        // without attributes.
        db.execSQL("CREATE TABLE item_stocks(itemid TEXT,warehouseid INTEGER,availablequantity REAL, lastentrance INTEGER, attributes TEXT, UNIQUE(itemid,warehouseid,attributes))")
        db.execSQL("CREATE TABLE item_suppliers(itemid TEXT,netprice REAL,retailprice REAL,costpricedate INTEGER,supplierid TEXT,supplieritemid TEXT, itemattributes TEXT, UNIQUE(itemid,supplierid,supplieritemid,itemattributes))")
        db.execSQL("CREATE TABLE item_attributes(_id INTEGER PRIMARY KEY,name TEXT,barcodedigits INTEGER)")
        db.execSQL("CREATE TABLE item_attribute_mapping(itemid TEXT,attributeid INTEGER,attributevalueid INTEGER,valueorder INTEGER,stockcontrol INTEGER,UNIQUE(itemid,attributeid,attributevalueid))")
        // There is no primary key: a value id is unique only together with its attribute id, which
        // is why value lookups below filter on both columns.
        db.execSQL("CREATE TABLE item_attribute_values(_id INTEGER,attributeid INTEGER,value TEXT,attributeorder INTEGER,tag TEXT,UNIQUE(_id,attributeid))")
        db.execSQL("CREATE TABLE item_attribute_barcode_masks(_id INTEGER PRIMARY KEY,description TEXT,prefix TEXT,variablelength INTEGER,usecheckdigit INTEGER,idattributes TEXT,attributes TEXT)")
        db.execSQL("CREATE TABLE batch_type(_id INTEGER PRIMARY KEY,description TEXT,hasexpirationdate INTEGER,hasproductiondate INTEGER,minimumexpirationdays INTEGER,movementtype INTEGER)")
        db.execSQL("CREATE TABLE serial_number_type(_id INTEGER PRIMARY KEY,description TEXT,movementtype INTEGER,identifier1 TEXT,identifier1isglobal INTEGER,useidentifier2 INTEGER, identifier2 TEXT,identifier2isglobal INTEGER,useidentifier3 INTEGER, identifier3 TEXT,identifier3isglobal INTEGER)")
        db.execSQL("CREATE TABLE server_settings(_id TEXT PRIMARY KEY, value TEXT)")

        // Indexes on name support the ORDER BY name used by the paged item, supplier and customer
        // queries.
        db.execSQL("CREATE INDEX IF NOT EXISTS items_name ON items (name);")
        db.execSQL("CREATE INDEX IF NOT EXISTS entities_name ON entities (name);")
    }

    /**
     * Each step runs when oldVersion is below its threshold, so a device several versions behind
     * applies every later step in order; a database below 32 is rebuilt instead. A new schema
     * version needs a step here and the matching change in onCreate.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        super.onUpgrade(db, oldVersion, newVersion)
        // Databases older than version 32 are not migrated: documents are read out, every table is
        // rebuilt at the current schema, and the documents are written back.
        if (oldVersion < 32) {
            // Removes stale preference keys that are not used with the rebuilt database.
            if (prefs.contains("pref_key_port")) {
                prefs.edit().remove("pref_key_port").remove("pref_key_terminal").apply()
            }

            if (prefs.contains("version")) {
                prefs.edit().remove("version").apply()
            }

            // A copy of the old data is made before any table is dropped, so the rebuild can be
            // undone by hand if it fails.
            backup(context)

            // Documents and their lines must be read before clear() drops the tables; read after
            // it, they would be lost. The -1 is passed on as the type to every document and line
            // that is read.
            val docs = getDocuments(true, -1)
            // Drops every app table so that onCreate's plain CREATE TABLE statements, which fail
            // if a table already exists, can run again.
            clear()
            // Rebuilds the tables at the current schema. Master data is not restored and has to be
            // synced again.
            onCreate(db)
            for (doc in docs) {
                insertDocument(doc, doc.items)
            }
            // Marks the handle for reopening after this rebuild.
            reOpen = true

            // Tells the user the device data was updated. If building or showing the dialog
            // throws, the same message is shown as a toast instead.
            try {
                val alert = AlertDialog.Builder(context)
                        .setTitle("XD Items 2.0")
                        .setMessage(R.string.deviceupdated2)
                        .setIcon(R.drawable.ic_phonelink_setup)
                        .create()
                alert.show()
            } catch (e: Exception) {
                Toast.makeText(context, R.string.deviceupdated2, Toast.LENGTH_LONG).show()
            }
            // The tables were recreated at the current schema, so the later steps must not run.
            return
        }

        // Adds grouponaccount with the same default of 1 that onCreate declares, so existing items
        // get 1.
        if (oldVersion < 101)
            db.execSQL("ALTER TABLE items ADD COLUMN grouponaccount INTEGER DEFAULT 1;")

        // SQLite cannot add a UNIQUE constraint to an existing table, so item_suppliers is
        // renamed, recreated with the constraint, refilled from the old rows and the old copy
        // dropped.
        if (oldVersion < 102) {
            db.execSQL("ALTER TABLE item_suppliers RENAME TO item_suppliersOLD;")
            db.execSQL("CREATE TABLE item_suppliers(itemid TEXT,supplierid TEXT,supplieritemid TEXT, netprice REAL,retailprice REAL,costpricedate INTEGER,UNIQUE(itemid,supplierid,supplieritemid))")
            db.execSQL("INSERT INTO item_suppliers(itemid,supplierid,supplieritemid,netprice,retailprice,costpricedate) SELECT itemid,supplierid,supplieritemid,netprice,retailprice,costpricedate FROM item_suppliersOLD;")
            db.execSQL("DROP TABLE item_suppliersOLD;")

        }

        // Adds the unitofsaleshortname column that onCreate declares for new databases.
        if (oldVersion < 103)
            db.execSQL("ALTER TABLE items ADD COLUMN unitofsaleshortname TEXT;")

        // Rebuilds item_suppliers again in the rename, create, copy, drop pattern to add the
        // itemattributes column and include it in the unique key, copying the existing rows
        // across.
        if (oldVersion < 104) {
            db.execSQL("ALTER TABLE item_suppliers RENAME TO item_suppliersOLD;")
            db.execSQL("CREATE TABLE item_suppliers(itemid TEXT,netprice REAL,retailprice REAL,costpricedate INTEGER,supplierid TEXT,supplieritemid TEXT, itemattributes TEXT, UNIQUE(itemid,supplierid,supplieritemid,itemattributes))")
            db.execSQL("INSERT INTO item_suppliers(itemid,supplierid,supplieritemid,netprice,retailprice,costpricedate,supplierid,supplieritemid) SELECT itemid,supplierid,supplieritemid,netprice,retailprice,costpricedate,supplierid,supplieritemid FROM item_suppliersOLD;")
            db.execSQL("DROP TABLE item_suppliersOLD;")
        }

        // Adds the attributes column to barcode masks, matching the table that onCreate builds.
        if (oldVersion < 105)
            db.execSQL("ALTER TABLE item_attribute_barcode_masks ADD COLUMN attributes TEXT;")
    }

    /**
     * Drops the same fifteen tables that onCreate creates. IF EXISTS keeps this from failing on an
     * old database that lacks some of them.
     */
    private fun clear() {
        instance.execSQL("DROP TABLE IF EXISTS entities")
        instance.execSQL("DROP TABLE IF EXISTS warehouses")
        instance.execSQL("DROP TABLE IF EXISTS inventories")
        instance.execSQL("DROP TABLE IF EXISTS inventory_items")
        instance.execSQL("DROP TABLE IF EXISTS items")
        instance.execSQL("DROP TABLE IF EXISTS item_barcodes")
        instance.execSQL("DROP TABLE IF EXISTS item_stocks")
        instance.execSQL("DROP TABLE IF EXISTS item_suppliers")
        instance.execSQL("DROP TABLE IF EXISTS item_attributes")
        instance.execSQL("DROP TABLE IF EXISTS item_attribute_mapping")
        instance.execSQL("DROP TABLE IF EXISTS item_attribute_values")
        instance.execSQL("DROP TABLE IF EXISTS item_attribute_barcode_masks")
        instance.execSQL("DROP TABLE IF EXISTS batch_type")
        instance.execSQL("DROP TABLE IF EXISTS serial_number_type")
        instance.execSQL("DROP TABLE IF EXISTS server_settings")
    }

    /**
     * Every entity row, suppliers and customers alike, with no ordering.
     */
    val entities: ArrayList<MobileEntity>
        get() {
            val cur = instance.rawQuery("SELECT * FROM entities", null)
            val list = ArrayList<MobileEntity>()
            while (cur.moveToNext()) {
                list.add(MobileEntity.fromCursor(cur, 1))
            }
            cur.close()
            return list
        }

    /**
     * Returns null for a null or empty id without querying, and also when no row matches. The id
     * is bound as a parameter.
     */
    fun getEntity(id: String?): MobileEntity? {
        if (id.isNullOrEmpty()) return null

        var ret: MobileEntity? = null
        val cur = instance.rawQuery("SELECT * FROM entities WHERE _id = ?;", arrayOf(id))
        if (cur.moveToFirst()) {
            ret = MobileEntity.fromCursor(cur, 1)
        }
        cur.close()
        return ret
    }

    /**
     * All suppliers, unpaged and unordered; getSuppliers(searchTxt, page) is the paged form.
     */
    val suppliers: ArrayList<MobileEntity>
        get() {
            val cur = instance.rawQuery("SELECT * FROM entities WHERE issupplier = 1", null)
            val list = ArrayList<MobileEntity>()
            while (cur.moveToNext()) {
                list.add(MobileEntity.fromCursor(cur, 1))
            }
            cur.close()
            return list
        }

    /**
     * Unfiltered page of suppliers, using the default page size of 100.
     */
    fun getSuppliers(page: Int): ArrayList<MobileEntity> {
        return getSuppliers(null, page)
    }

    /**
     * Pages are 1-based: the offset is (page - 1) * limit, so page 3 with limit 100 skips 200
     * rows. A non-empty searchTxt adds a substring match on name, and both branches order by name.
     */
    fun getSuppliers(searchTxt: String?, page: Int, limit: Int = 100): ArrayList<MobileEntity> {
        val cur: Cursor
        if (searchTxt.isNullOrEmpty()) {
            cur = instance.rawQuery("SELECT * FROM entities WHERE issupplier = 1"
                    + " ORDER BY name"
                    + " LIMIT " + limit
                    + " OFFSET " + (page - 1) * limit, null)
        } else {
            cur = instance.rawQuery("SELECT *"
                    + " FROM entities"
                    + " WHERE issupplier = 1"
                    + " AND name LIKE '%${searchTxt.stripQuotes()}%'"
                    + " ORDER BY name"
                    + " LIMIT $limit"
                    + " OFFSET ${(page - 1) * limit}", null)
        }

        val list = ArrayList<MobileEntity>()
        while (cur.moveToNext()) {
            list.add(MobileEntity.fromCursor(cur, 1))
        }
        cur.close()
        return list
    }

    /**
     * All customers, unpaged and unordered.
     */
    val customers: ArrayList<MobileEntity>
        get() {
            val cur = instance.rawQuery("SELECT * FROM entities WHERE iscustomer = 1", null)
            val list = ArrayList<MobileEntity>()
            while (cur.moveToNext()) {
                list.add(MobileEntity.fromCursor(cur, 1))
            }
            cur.close()
            return list
        }

    /**
     * Unfiltered page of customers, using the default page size of 100.
     */
    fun getCustomers(page: Int): ArrayList<MobileEntity> {
        return getCustomers(null, page)
    }

    /**
     * Same paging as getSuppliers but filtered on iscustomer. For example, page 1 with limit 50
     * returns rows 1 to 50 in name order.
     */
    fun getCustomers(searchTxt: String?, page: Int, limit: Int = 100): ArrayList<MobileEntity> {
        val cur: Cursor
        if (searchTxt.isNullOrEmpty()) {
            cur = instance.rawQuery("SELECT * FROM entities WHERE iscustomer = 1"
                    + " ORDER BY name"
                    + " LIMIT $limit"
                    + " OFFSET ${(page - 1) * limit}", null)
        } else {
            cur = instance.rawQuery("SELECT *"
                    + " FROM entities"
                    + " WHERE iscustomer = 1"
                    + " AND name LIKE '%${searchTxt.stripQuotes()}%'"
                    + " ORDER BY name"
                    + " LIMIT $limit"
                    + " OFFSET ${(page - 1) * limit}", null)
        }
        val list = ArrayList<MobileEntity>()
        while (cur.moveToNext()) {
            list.add(MobileEntity.fromCursor(cur, 1))
        }
        cur.close()
        return list
    }

    /**
     * All warehouses, in storage order.
     */
    val warehouses: ArrayList<MobileWarehouse>
        get() {
            val cur = instance.rawQuery("SELECT * FROM warehouses", null)
            val list = ArrayList<MobileWarehouse>()
            while (cur.moveToNext()) {
                list.add(MobileWarehouse.fromCursor(cur))
            }
            cur.close()
            return list
        }

    /**
     * Returns the warehouse with this id, or null when none matches.
     */
    fun getWarehouse(id: Int): MobileWarehouse? {
        var ret: MobileWarehouse? = null
        val cur = instance.rawQuery("SELECT * FROM warehouses WHERE _id = $id", null)
        if (cur.moveToFirst()) {
            ret = MobileWarehouse.fromCursor(cur)
        }
        cur.close()
        return ret
    }

    /**
     * Loads every document whatever its closedate. With loadItems true, each document's lines are
     * loaded by a second query per row; otherwise each document gets an empty list, not null.
     */
    fun getDocuments(loadItems: Boolean, type: Int = applicationId): ArrayList<MobileDocument> {
        val cur = instance.rawQuery("SELECT * FROM inventories", null)
        val list = ArrayList<MobileDocument>()
        while (cur.moveToNext()) {
            val doc = MobileDocument.fromCursor(cur, type,
                    if (loadItems) getDocumentDetails(cur.getInt(0), type) else ArrayList())
            list.add(doc)
        }
        cur.close()
        return list
    }

    /**
     * Same as getDocuments but only open documents, which are the rows whose closedate is 0, as
     * set by openDocument and by new documents.
     */
    fun getPendingDocuments(loadItems: Boolean, type: Int = applicationId): ArrayList<MobileDocument> {
        val cur = instance.rawQuery("SELECT * FROM inventories WHERE closedate = 0", null)

        val list = ArrayList<MobileDocument>()
        while (cur.moveToNext()) {
            val doc = MobileDocument.fromCursor(cur, type,
                    if (loadItems) getDocumentDetails(cur.getInt(0), type) else ArrayList())
            list.add(doc)
        }
        cur.close()
        return list
    }

    /**
     * Returns null when no document has this id. The same loadItems rule applies as in
     * getDocuments.
     */
    fun getDocument(id: Int, loadItems: Boolean, type: Int = applicationId): MobileDocument? {
        var ret: MobileDocument? = null
        val cur = instance.rawQuery("SELECT * FROM inventories WHERE _id = $id", null)
        if (cur.moveToFirst()) {
            ret = MobileDocument.fromCursor(cur, type,
                    if (loadItems) getDocumentDetails(cur.getInt(0), type) else ArrayList())
        }
        cur.close()
        return ret
    }

    /**
     * Newest lastchange among the document's lines, or 0 when it has no lines.
     */
    fun getDocumentLastChange(id: Int): Long {
        val cur = instance.rawQuery("SELECT lastchange FROM inventory_items WHERE inventoryid = $id ORDER BY lastchange DESC LIMIT 1", null)
        val ret = if (cur.moveToFirst()) {
            cur.getLong(0)
        } else 0L
        cur.close()
        return ret
    }

    /**
     * Changes only the name column; every other column of the document is left as stored.
     */
    fun renameDocument(id: Int, newName: String) {
        val values = ContentValues()
        values.put("name", newName)
        instance.update("inventories", values, "_id = $id", null)
    }

    /**
     * Builds a semicolon-separated export of one document's lines: 14 header columns, then one row
     * per line. Each row ends with an extra ';' that the header lacks. It throws if the document
     * does not exist, and returns an empty string when the document's line list is null.
     */
    fun getDocumentInCSV(id: Int): String {
        val document = getDocument(id, true)!!
        val sb = StringBuilder()

        if (document.items != null) {
            sb.append("Referencia;Quantidade;Preco;Armazem;Atributos;Atributo 1 (Nome);Atributo 1 (Valor);Atributo 2 (Nome);Atributo 2 (Valor);Atributo 3 (Nome);Atributo 3 (Valor);Identificador 1;Identificador 2;Identificador 3")
            sb.append("\n")

            // Fields per row: item id, quantity, price, the document's warehouse, the combined
            // attribute text, three name/value pairs for the first three attributes, and three
            // identifier columns.
            for (detail in document.items!!) {
                sb.append(detail.itemId)
                sb.append(";")
                sb.append(detail.quantity)
                sb.append(";")
                sb.append(detail.price)
                sb.append(";")
                sb.append(document.warehouseId)
                sb.append(";")
                // Attribute text is written only when the list is non-empty; both null and empty
                // leave the field blank but still emit its separator, so the columns stay aligned.
                if (detail.attributes != null) {
                    if (detail.attributes!!.size > 0) {
                        sb.append(ExtensionOf.ItemAttributeElements.getString(application, detail.attributes!!))
                        sb.append(";")
                    } else {
                        sb.append(";")
                    }
                } else {
                    sb.append(";")
                }


                // Looks up attribute 1 by its id and the chosen value id. getItemAttribute then
                // returns only that value, so values[0] is the value on this line. A missing
                // attribute or value leaves the field empty.
                if (detail.attributes != null && detail.attributes!!.size > 0) {
                    val attribute = getItemAttribute(detail.attributes!![0].itemAttributeId, detail.attributes!![0].itemAttributeValueId)
                    if (attribute != null) {
                        sb.append(attribute.name)
                    }
                    sb.append(";")
                    if (attribute?.values != null && attribute.values!!.size > 0)
                        sb.append(attribute.values!![0].value)
                    sb.append(";")
                } else {
                    sb.append(";;")
                }

                // Same as above for the second attribute; a line with fewer than two attributes
                // gets two empty fields.
                if (detail.attributes != null && detail.attributes!!.size > 1) {
                    val attribute = getItemAttribute(detail.attributes!![1].itemAttributeId, detail.attributes!![1].itemAttributeValueId)
                    if (attribute != null) {
                        sb.append(attribute.name)
                    }
                    sb.append(";")
                    if (attribute?.values != null && attribute.values!!.size > 0)
                        sb.append(attribute.values!![0].value)
                    sb.append(";")
                } else {
                    sb.append(";;")
                }

                // Same as above for the third attribute. Attributes beyond the third appear only
                // in the combined text column.
                if (detail.attributes != null && detail.attributes!!.size > 2) {
                    val attribute = getItemAttribute(detail.attributes!![2].itemAttributeId, detail.attributes!![2].itemAttributeValueId)
                    if (attribute != null) {
                        sb.append(attribute.name)
                    }
                    sb.append(";")
                    if (attribute?.values != null && attribute.values!!.size > 0)
                        sb.append(attribute.values!![0].value)
                    sb.append(";")
                } else {
                    sb.append(";;")
                }

                // Joins the non-null identifier1 values of all serial numbers with ", ". For
                // example, serial numbers with identifier1 values S1, null and S3 give "S1, S3".
                if (detail.itemSerialNumbers != null && detail.itemSerialNumbers!!.size > 0) {
                    var identifiers = ""
                    for (serialNumber in detail.itemSerialNumbers!!) {
                        if (serialNumber.identifier1 != null) {
                            if (identifiers.isNotEmpty()) {
                                identifiers += ", "
                            }
                            identifiers += serialNumber.identifier1
                        }
                    }
                    sb.append(identifiers)
                    sb.append(";")
                } else {
                    sb.append(";")
                }

                // Same joining for identifier2.
                if (detail.itemSerialNumbers != null && detail.itemSerialNumbers!!.size > 0) {
                    var identifiers = ""
                    for (serialNumber in detail.itemSerialNumbers!!) {
                        if (serialNumber.identifier2 != null) {
                            if (identifiers.isNotEmpty()) {
                                identifiers += ", "
                            }
                            identifiers += serialNumber.identifier2
                        }
                    }
                    sb.append(identifiers)
                    sb.append(";")
                } else {
                    sb.append(";")
                }

                // Same joining for identifier3.
                if (detail.itemSerialNumbers != null && detail.itemSerialNumbers!!.size > 0) {
                    var identifiers = ""
                    for (serialNumber in detail.itemSerialNumbers!!) {
                        if (serialNumber.identifier3 != null) {
                            if (identifiers.isNotEmpty()) {
                                identifiers += ", "
                            }
                            identifiers += serialNumber.identifier3
                        }
                    }
                    sb.append(identifiers)
                    sb.append(";")
                } else {
                    sb.append(";")
                }

                sb.append("\n")
            }
        }

        return sb.toString()
    }

    /**
     * Every line of every document in storage order, each read with a type of 0.
     */
    val documentDetails: ArrayList<MobileDocumentDetail>
        get() {
            val cur = instance.rawQuery("SELECT * FROM inventory_items", null)
            val list = ArrayList<MobileDocumentDetail>()
            while (cur.moveToNext()) {
                list.add(MobileDocumentDetail.fromCursor(cur, 0))
            }
            cur.close()
            return list
        }

    /**
     * Lines of one document, oldest change first, each read with the given type.
     */
    fun getDocumentDetails(documentId: Int, type: Int = applicationId): ArrayList<MobileDocumentDetail> {
        val cur = instance.rawQuery("SELECT * FROM inventory_items WHERE inventoryid = $documentId ORDER BY lastchange ASC", null)
        val list = ArrayList<MobileDocumentDetail>()
        while (cur.moveToNext()) {
            list.add(MobileDocumentDetail.fromCursor(cur, type = type))
        }
        cur.close()
        return list
    }

    /**
     * Lines of one document for a single item, one per distinct attribute combination. Single
     * quotes in the id are doubled to keep the literal intact.
     */
    fun getDocumentDetailsByItemId(documentId: Int, itemId: String): ArrayList<MobileDocumentDetail> {
        val cur = instance.rawQuery("SELECT * FROM inventory_items WHERE inventoryid = $documentId AND itemid ='${itemId.replace("'", "''")}'", null)
        val list = ArrayList<MobileDocumentDetail>()
        while (cur.moveToNext()) {
            list.add(MobileDocumentDetail.fromCursor(cur, 0))
        }
        cur.close()
        return list
    }

    /**
     * Every item, unordered and unpaged. Attributes, serial number type and batch type are not
     * attached; getItem does that.
     */
    fun getItems(): ArrayList<MobileItem> {
        val cur = instance.rawQuery("SELECT * FROM items", null)
        val list = ArrayList<MobileItem>()
        while (cur.moveToNext()) {
            list.add(MobileItem.fromCursor(cur, applicationId))
        }
        cur.close()
        return list
    }

    /**
     * Unfiltered page of items with the default page size of 100.
     */
    fun getItems(page: Int): ArrayList<MobileItem> {
        return getItems(null, page)
    }

    /**
     * Unfiltered page of items with a caller-chosen page size.
     */
    fun getItems(page: Int, limit: Int): ArrayList<MobileItem> {
        return getItems(null, page, limit)
    }

    /**
     * Without searchTxt, returns a page of all items ordered by name. With searchTxt, the ordering
     * switches to the item id.
     */
    fun getItems(searchTxt: String?, page: Int, limit: Int = 100): ArrayList<MobileItem> {
        val cur: Cursor
        if (searchTxt.isNullOrEmpty()) {
            cur = instance.rawQuery("SELECT * FROM items"
                    + " ORDER BY name"
                    + " LIMIT $limit"
                    + " OFFSET ${(page - 1) * limit}", null)
        } else {
            // An item matches when its id or one of its barcodes equals the text ignoring case, or
            // its name contains it. The LEFT JOIN keeps items with no barcode, and GROUP BY _id
            // returns an item with several matching barcodes only once.
            cur = instance.rawQuery("SELECT items.* FROM items"
                    + " LEFT JOIN item_barcodes"
                    + " ON _id = itemid"
                    + " WHERE LOWER(_id) = LOWER('${searchTxt.stripQuotes()}')"
                    + " OR LOWER(name) LIKE LOWER('%${searchTxt.stripQuotes()}%')"
                    + " OR LOWER(barcode) = LOWER('${searchTxt.stripQuotes()}')"
                    + " GROUP BY _id"
                    + " ORDER BY _id COLLATE NOCASE"
                    + " LIMIT $limit"
                    + " OFFSET ${(page - 1) * limit}", null)
        }

        val l = ArrayList<MobileItem>()
        while (cur.moveToNext()) {
            l.add(MobileItem.fromCursor(cur, applicationId))
        }
        cur.close()
        return l
    }

    /**
     * Ids of one page of search results, in the same order. Each item must have a non-null id.
     */
    fun getItemIds(searchTxt: String, page: Int, limit: Int): ArrayList<String> {
        val items = getItems(searchTxt, page, limit)
        val itemIds = ArrayList<String>()
        items.forEach { item ->
            itemIds.add(item.id!!)
        }
        return itemIds
    }

    /**
     * Returns the item with its attributes and their values, its serial number type and its batch
     * type attached, or null when no item matches.
     */
    fun getItem(itemid: String): MobileItem? {
        var ret: MobileItem? = null
        val cur = instance.rawQuery("SELECT * FROM items WHERE _id = '${itemid.stripQuotes()}'", null)
        if (cur.moveToFirst()) {
            ret = MobileItem.fromCursor(cur, applicationId)
            ret.attributes = getItemAttributesFromItem(ret.id)
            // These fields are looked up by the type ids stored on the item row and are null when
            // no matching type row exists.
            ret.serialNumberType = getSerialNumberType(ret.serialNumberTypeId)
            ret.batchType = getBatchType(ret.batchTypeId)
        }
        cur.close()
        return ret
    }

    /**
     * Every barcode mask, in storage order.
     */
    fun getAttributeBarcodeMasks(): ArrayList<ItemAttributeBarcodeMask> {
        val cur = instance.rawQuery("SELECT * FROM item_attribute_barcode_masks", null)
        val list = ArrayList<ItemAttributeBarcodeMask>()
        while (cur.moveToNext()) {
            list.add(ItemAttributeBarcodeMask.fromCursor(cur))
        }
        cur.close()
        return list
    }

    /**
     * The join and GROUP BY return at most one row for the attribute, carrying name, barcode
     * digits and the stockcontrol value of one mapping row. Returns null if no item is mapped to
     * the attribute.
     */
    fun getItemAttribute(attributeId: Int?, valueId: Int? = 0): ItemAttribute? {
        var ret: ItemAttribute? = null
        val cur = instance.rawQuery("SELECT item_attributes._id" +
                ",item_attributes.name" +
                ",item_attributes.barcodedigits" +
                ",item_attribute_mapping.stockcontrol" +
                ",item_attribute_mapping.attributevalueid" +
                " FROM item_attribute_mapping " +
                " INNER JOIN item_attributes " +
                " ON item_attributes._id = item_attribute_mapping.attributeid " +
                " WHERE attributeid = $attributeId " +
                " GROUP BY attributeid " +
                " ORDER BY valueorder ASC", null)


        if (cur.moveToFirst()) {
            ret = ItemAttribute.fromCursor(cur)

            // A value id of 0 loads every value of the attribute
            if (valueId != 0) {
                // For a specific value id the list holds at most that one value, and it is left
                // empty when the value row does not exist.
                ret.values = ArrayList()
                val attributeValue = getItemAttributeValues(ret.id!!, valueId!!)
                if (attributeValue != null) {
                    ret.values!!.add(attributeValue)
                }
            } else {
                // Loads every value stored for the attribute, in storage order.
                ret.values = getItemAttributeValuesFromAttribute(ret.id!!)
            }
        }

        cur.close()
        return ret
    }

    /**
     * Builds an IN list from the ids, so [3, 7] becomes "(3,7)". One row is returned per attribute
     * that has a mapping row. Unlike getItemAttributesFromItem, values are not loaded here.
     */
    fun getItemAttributesFromList(attributeIds: ArrayList<Int>): ArrayList<ItemAttribute> {
        var idsLIST = ""
        for (id in attributeIds) {
            if (idsLIST.isNotEmpty()) idsLIST += ","
            idsLIST += id
        }
        idsLIST = "($idsLIST)"

        val cur = instance.rawQuery("SELECT item_attributes._id" +
                ",item_attributes.name" +
                ", item_attributes.barcodedigits" +
                ", item_attribute_mapping.stockcontrol" +
                ", item_attribute_mapping.attributevalueid" +
                " FROM item_attribute_mapping " +
                " INNER JOIN item_attributes" +
                " ON item_attributes._id = item_attribute_mapping.attributeid" +
                " WHERE attributeid IN $idsLIST" +
                " GROUP BY attributeid" +
                " ORDER BY valueorder ASC", null)

        val list = ArrayList<ItemAttribute>()
        while (cur.moveToNext()) {
            list.add(ItemAttribute.fromCursor(cur))
        }
        cur.close()
        return list
    }

    /**
     * One entry per attribute mapped to the item, each with only the values that this item uses.
     * The item id is bound as a parameter, and a null id is passed as the text "null".
     */
    fun getItemAttributesFromItem(itemId: String?): ArrayList<ItemAttribute> {
        val cur = instance.rawQuery("SELECT item_attributes._id" +
                ",item_attributes.name" +
                ", item_attributes.barcodedigits" +
                ", item_attribute_mapping.stockcontrol" +
                ", item_attribute_mapping.attributevalueid" +
                " FROM item_attribute_mapping " +
                " INNER JOIN item_attributes " +
                " ON item_attributes._id = item_attribute_mapping.attributeid" +
                " WHERE itemid = ? " +
                " GROUP BY attributeid" +
                " ORDER BY valueorder ASC", arrayOf("$itemId"))

        val list = ArrayList<ItemAttribute>()
        while (cur.moveToNext()) {
            val attribute = ItemAttribute.fromCursor(cur)
            // Runs a further query per attribute while the outer cursor is still open.
            attribute.values = getItemAttributeValuesFromItem(itemId, attribute.id)
            list.add(attribute)
        }
        cur.close()
        return list
    }

    /**
     * Joins the mapping to the value rows on value id and attribute id together, since value ids
     * repeat across attributes, and returns them in the item's valueorder.
     */
    private fun getItemAttributeValuesFromItem(itemId: String?, attributeId: Int?): ArrayList<ItemAttributeValue> {
        val cur = instance.rawQuery("SELECT item_attribute_values.*" +
                " FROM item_attribute_mapping" +
                " INNER JOIN item_attribute_values" +
                " ON item_attribute_values._id = item_attribute_mapping.attributevalueid" +
                " WHERE item_attribute_mapping.itemid = ?" +
                " AND item_attribute_mapping.attributeid= $attributeId" +
                " AND item_attribute_values.attributeid = $attributeId ORDER BY valueorder ASC", arrayOf("$itemId"))
        val list = ArrayList<ItemAttributeValue>()
        while (cur.moveToNext()) {
            list.add(ItemAttributeValue.fromCursor(cur))
        }
        cur.close()
        return list
    }

    /**
     * All values of the attribute whatever the item, with no ordering.
     */
    private fun getItemAttributeValuesFromAttribute(attributeId: Int): ArrayList<ItemAttributeValue> {
        val cur = instance.rawQuery("SELECT * FROM item_attribute_values WHERE attributeid = $attributeId", null)
        val list = ArrayList<ItemAttributeValue>()
        while (cur.moveToNext()) {
            list.add(ItemAttributeValue.fromCursor(cur))
        }
        cur.close()
        return list
    }


    /**
     * The single value identified by both its id and its attribute, or null when none exists.
     */
    private fun getItemAttributeValues(attributeId: Int, valueId: Int): ItemAttributeValue? {
        var ret: ItemAttributeValue? = null
        val cur = instance.rawQuery("SELECT * FROM item_attribute_values WHERE _id = $valueId AND attributeid = $attributeId", null)
        if (cur.moveToFirst()) {
            ret = ItemAttributeValue.fromCursor(cur)
        }
        cur.close()
        return ret
    }

    /**
     * _id is the primary key, so the loop sees at most one row; the type is null when none
     * matches.
     */
    private fun getSerialNumberType(id: Int): SerialNumberType? {
        var ret: SerialNumberType? = null
        val cur = instance.rawQuery("SELECT * FROM serial_number_type WHERE _id = $id", null)
        while (cur.moveToNext()) {
            ret = SerialNumberType.fromCursor(cur)
        }
        cur.close()
        return ret
    }

    /**
     * At most one row by primary key; the type is null when none matches.
     */
    private fun getBatchType(id: Int): BatchType? {
        var ret: BatchType? = null
        val cur = instance.rawQuery("SELECT * FROM batch_type WHERE _id = $id", null)
        while (cur.moveToNext()) {
            ret = BatchType.fromCursor(cur)
        }
        cur.close()
        return ret
    }

    /**
     * Every barcode row, in storage order.
     */
    fun getItemBarcodes(): ArrayList<MobileItemBarcode> {
        val cur = instance.rawQuery("SELECT * FROM item_barcodes", null)
        val list = ArrayList<MobileItemBarcode>()
        while (cur.moveToNext()) {
            list.add(MobileItemBarcode.fromCursor(cur))
        }
        cur.close()
        return list
    }

    /**
     * All barcodes of one item. Single quotes in the id are doubled for the SQL literal.
     */
    fun getItemBarcodesById(itemId: String): ArrayList<MobileItemBarcode> {
        val cur = instance.rawQuery("SELECT * FROM item_barcodes WHERE itemid = '${itemId.replace("'", "''")}'", null)
        val list = ArrayList<MobileItemBarcode>()
        while (cur.moveToNext()) {
            list.add(MobileItemBarcode.fromCursor(cur))
        }
        cur.close()
        return list
    }

    /**
     * Exact match on the barcode text; returns null when no barcode matches.
     */
    fun getItemBarcode(barcode: String): MobileItemBarcode? {
        var ret: MobileItemBarcode? = null
        val cur = instance.rawQuery("SELECT * FROM item_barcodes WHERE barcode = '${barcode.replace("'", "''")}'", null)
        if (cur.moveToFirst()) {
            ret = MobileItemBarcode.fromCursor(cur)
        }
        cur.close()
        return ret
    }

    /**
     * First barcode row of the item. With several barcodes, which row comes first is not fixed by
     * any ORDER BY.
     */
    fun getItemBarcodeById(itemid: String): MobileItemBarcode? {
        var ret: MobileItemBarcode? = null
        val cur = instance.rawQuery("SELECT * FROM item_barcodes WHERE itemid = '${itemid.replace("'", "''")}'", null)
        if (cur.moveToFirst()) {
            ret = MobileItemBarcode.fromCursor(cur)
        }
        cur.close()
        return ret
    }

    fun getItemStock(): ArrayList<MobileItemStock> {
        val cur = instance.rawQuery("SELECT * FROM item_stocks", null)
        val list = ArrayList<MobileItemStock>()
        while (cur.moveToNext()) {
            list.add(MobileItemStock.fromCursor(cur))
        }
        cur.close()
        return list
    }

    /**
     * Filters stock rows against whether the item has attributes: an item with attributes keeps
     * only rows that carry attributes, and one without keeps only rows with none.
     */
    fun getItemStock(itemId: String): ArrayList<MobileItemStock> {
        val cur = instance.rawQuery("SELECT * FROM item_stocks WHERE itemid= '${itemId.replace("'", "''")}'", null)

        val list = ArrayList<MobileItemStock>()

        // The cursor is opened before this lookup, so it is closed by hand on the early return
        // when the item does not exist.
        val item = getItem(itemId)
        if (item == null) {
            cur.close()
            return list
        }

        while (cur.moveToNext()) {
            val mobileItemStock = MobileItemStock.fromCursor(cur)

            if (item.attributes != null && item.attributes!!.size != 0) {
                if (mobileItemStock.attributes != null) {
                    list.add(mobileItemStock)
                }
            } else if (item.attributes != null && item.attributes!!.size != 0) {
                continue
            } else if (mobileItemStock.attributes != null) {
                continue
            } else {
                list.add(mobileItemStock)
            }
        }
        cur.close()
        return list
    }

    /**
     * Every supplier row of every item.
     */
    fun getItemSupplier(): ArrayList<MobileItemSupplier> {
        val cur = instance.rawQuery("SELECT * FROM item_suppliers", null)
        val list = ArrayList<MobileItemSupplier>()
        while (cur.moveToNext()) {
            list.add(MobileItemSupplier.fromCursor(cur))
        }
        cur.close()
        return list
    }

    /**
     * Supplier rows of one item, one per supplier, supplier item id and attribute combination.
     */
    fun getItemSupplier(itemId: String): ArrayList<MobileItemSupplier> {
        val cur = instance.rawQuery("SELECT * FROM item_suppliers WHERE itemid = '${itemId.replace("'", "''")}'", null)
        val list = ArrayList<MobileItemSupplier>()
        while (cur.moveToNext()) {
            list.add(MobileItemSupplier.fromCursor(cur))
        }
        cur.close()
        return list
    }

    fun getServerSettings(): ArrayList<MobileServerSettings> {
        val cur = instance.rawQuery("SELECT * FROM server_settings", null)
        val list = ArrayList<MobileServerSettings>()
        while (cur.moveToNext()) {
            list.add(MobileServerSettings.fromCursor(cur))
        }
        cur.close()
        return list
    }

    /**
     * Returns the stored value for the key or, when no row exists, the default supplied by
     * MobileConstants for that key.
     */
    fun getServerSetting(key: String): String {
        var value: String

        val cur = instance.rawQuery("SELECT value FROM server_settings WHERE _id = ?", arrayOf(key))
        if (cur.moveToFirst()) {
            value = cur.getString(0)
        } else {
            value = MobileConstants.getDefaultServerSetting(application, key)
        }

        cur.close()
        return value
    }

    /**
     * Number of lines in the document, counting each attribute variant of an item as its own line.
     */
    fun countDocumentDetails(id: Int): Int {
        val cur = instance.rawQuery("SELECT count(*) FROM inventory_items WHERE inventoryid = $id", null)
        val ret = if (cur.moveToFirst()) {
            cur.getInt(0)
        } else 0
        cur.close()
        return ret
    }

    /**
     * Number of different items in the document. For example, lines for items A, A and B give 3
     * from countDocumentDetails but 2 here.
     */
    fun countDocumentDetailsDistinct(id: Int): Int {
        val cur = instance.rawQuery("SELECT count(*) FROM (SELECT DISTINCT itemid FROM inventory_items WHERE inventoryid = $id)", null)
        val ret = if (cur.moveToFirst()) {
            cur.getInt(0)
        } else 0
        cur.close()
        return ret
    }

    /**
     * Sum of quantities read as an int, so the fractional part is dropped: lines of 2.5 and 1.25
     * give 3.
     */
    fun countDocumentDetailTotal(id: Int): Int {
        val cur = instance.rawQuery("SELECT sum(quantity) FROM inventory_items WHERE inventoryid = $id", null)
        val ret = if (cur.moveToFirst()) {
            cur.getInt(0)
        } else 0
        cur.close()
        return ret
    }

    /**
     * Number of documents, open and closed.
     */
    fun countDocuments(): Int {
        val cur = instance.rawQuery("SELECT count(*) FROM inventories", null)
        val ret = if (cur.moveToFirst()) {
            cur.getInt(0)
        } else 0
        cur.close()
        return ret
    }

    /**
     * Number of rows in the items table.
     */
    fun countItems(): Int {
        val cur = instance.rawQuery("SELECT count(*) FROM items", null)
        val ret = if (cur.moveToFirst()) {
            cur.getInt(0)
        } else 0
        cur.close()
        return ret
    }

    /**
     * Number of barcodes that belong to the item.
     */
    fun countItemBarcodesById(itemid: String): Int {
        val cur = instance.rawQuery("SELECT count(*) FROM item_barcodes WHERE itemid= '${itemid.replace("'", "''")}'", null)
        val ret = if (cur.moveToFirst()) {
            cur.getInt(0)
        } else 0
        cur.close()
        return ret
    }


    /**
     * Stamps closedate with the current time in milliseconds, which removes the document from
     * getPendingDocuments.
     */
    fun closeDocument(id: Int) {
        val values = ContentValues()
        values.put("closedate", System.currentTimeMillis())
        instance.update("inventories", values, "_id = $id", null)
    }

    /**
     * Resets closedate to 0, the value getPendingDocuments selects, so the document counts as open
     * again.
     */
    fun openDocument(id: Int) {
        val values = ContentValues()
        values.put("closedate", 0)
        instance.update("inventories", values, "_id = $id", null)
    }

    /**
     * Removes one line by its own row id.
     */
    fun deleteDocumentDetail(id: Int) {
        instance.delete("inventory_items", "_id = $id", null)
    }

    /**
     * Removes the document's lines and then the document row.
     */
    fun deleteDocument(id: Int) {
        instance.delete("inventory_items", "inventoryid = $id", null)
        instance.execSQL("DELETE FROM inventory_items WHERE inventoryid = $id")
        instance.execSQL("DELETE FROM inventories WHERE _id = $id")
    }

    /**
     * True when the document already has a line for this item with the same attributes. Attributes
     * are serialized exactly as insertDocumentDetail stores them, with "" for null, so the text
     * comparison can match.
     */
    fun isInDocument(documentDetails: MobileDocumentDetail): Boolean {
        val attributes = if (documentDetails.attributes != null) Gson().toJson(documentDetails.attributes) else ""
        val cur = instance.rawQuery("SELECT count(*) FROM inventory_items WHERE inventoryid = ${documentDetails.documentId} AND itemid = ? AND attributes = ?", arrayOf(documentDetails.itemId, attributes))
        val ret = cur.moveToFirst() && cur.getInt(0) > 0
        cur.close()
        return ret
    }

    /**
     * Builds the entity row by hand; the address is stored as JSON. insertOrThrow fails on an id
     * that already exists.
     */
    fun insertEntity(entity: MobileEntity) {
        val values = ContentValues()

        values.put("_id", entity.id)
        values.put("name", entity.name)
        values.put("vat", entity.vat)
        values.put("email", entity.email)
        values.put("phone", entity.phone)
        values.put("mobilephone", entity.mobilePhone)
        values.put("address", Gson().toJson(entity.address))
        values.put("issupplier", entity.isSupplier)
        values.put("iscustomer", entity.isCustomer)

        instance.insertOrThrow("entities", "_id", values)
    }

    /**
     * Stores id and name; a duplicate id throws.
     */
    fun insertWarehouse(warehouse: MobileWarehouse) {
        val values = ContentValues()

        values.put("_id", warehouse.id)
        values.put("name", warehouse.name)

        instance.insertOrThrow("warehouses", "_id", values)
    }

    /**
     * An id of 0 is left out so SQLite assigns the next row id; any other id is kept, which lets
     * restored documents keep the ids their lines point to. A duplicate id throws.
     */
    fun insertDocument(document: MobileDocument) {
        val values = ContentValues()
        if (document.id != 0) values.put("_id", document.id)
        values.put("name", document.name)
        values.put("warehouseid", document.warehouseId)
        values.put("createdate", document.createDate)
        values.put("closedate", document.closeDate)
        values.put("type", document.type)
        values.put("additionalinfo", document.additionalInfo)
        values.put("destinationwarehouseid", document.destinationWarehouseId)
        values.put("entitykeyid", document.entityKeyId)
        instance.insertOrThrow("inventories", "_id", values)
    }

    /**
     * Writes a document and then each of its lines. onUpgrade uses it to restore documents after
     * the rebuild.
     */
    private fun insertDocument(document: MobileDocument, documentDetails: ArrayList<MobileDocumentDetail>?) {
        insertDocument(document)
        if (documentDetails != null)
            for (detail in documentDetails) {
                insertDocumentDetail(detail)
            }
    }

    // Operations: Sum adds to the quantity, Replace updates the line with matching attributes,
    // Insert inserts a new line, ReplaceById updates the line by its id
    fun insertOrUpdateDocumentDetail(detail: MobileDocumentDetail, insertOrUpdateOrAddCode: Int) {
        // A detail without a document (documentId 0) is ignored.
        var operation = insertOrUpdateOrAddCode
        if (detail.documentId == 0) {
            return
        }

        // A Replace for a line that already has a row id is narrowed to that single row, instead
        // of every row with the same item and attributes.
        if (detail.id != 0 && operation == Operation.Replace) {
            operation = Operation.ReplaceById
        }

        when (operation) {
            Operation.Insert -> insertDocumentDetail(detail)
            Operation.ReplaceById -> {
                // Batches and serial numbers lose the outer brackets of their JSON arrays, so
                // "[{a},{b}]" is stored as "{a},{b}" and an empty list "[]" as "".
                val attributes = if (detail.attributes != null) Gson().toJson(detail.attributes) else ""

                var batches = if (detail.batches != null) Gson().toJson(detail.batches) else ""
                if (batches.isNotEmpty()) {
                    batches = batches.substring(1, batches.length - 1)
                }

                var serialNumbers = ""
                if (detail.itemSerialNumbers != null) {
                    serialNumbers = Gson().toJson(detail.itemSerialNumbers)
                }
                if (serialNumbers.isNotEmpty()) {
                    serialNumbers = serialNumbers.substring(1, serialNumbers.length - 1)
                }

                // Overwrites quantity, price, timestamp and the three text columns of the one row
                // with this id.
                instance.execSQL("UPDATE inventory_items SET " +
                        "lastchange = ${detail.lastChange}," +
                        " quantity = ${detail.quantity}," +
                        " price = ${detail.price}," +
                        " attributes = ?," +
                        " batches = ?," +
                        " itemserialnumbers = ?" +
                        " WHERE _id = '${detail.id}'",
                        arrayOf<Any?>(attributes, batches, serialNumbers))
            }
            Operation.Replace -> {
                val attributes = if (detail.attributes != null) Gson().toJson(detail.attributes) else ""

                var batches = if (detail.batches != null) Gson().toJson(detail.batches) else ""
                if (batches.isNotEmpty()) {
                    batches = batches.substring(1, batches.length - 1)
                }

                var serialNumbers = ""
                if (detail.itemSerialNumbers != null) {
                    serialNumbers = Gson().toJson(detail.itemSerialNumbers)
                }
                if (serialNumbers.isNotEmpty()) {
                    serialNumbers = serialNumbers.substring(1, serialNumbers.length - 1)
                }

                // Overwrites every row of the document for this item whose stored attribute text
                // equals the new one. When none matches, nothing changes and no line is inserted.
                instance.execSQL("UPDATE inventory_items SET " +
                        "lastchange = ${detail.lastChange}," +
                        " quantity = ${detail.quantity}," +
                        " price = ${detail.price}," +
                        " attributes = ?," +
                        " batches = ?," +
                        " itemserialnumbers = ?" +
                        " WHERE itemid = ?" +
                        " AND attributes = ? AND inventoryid = ?",
                        arrayOf<Any?>(attributes, batches, serialNumbers, detail.itemId, attributes, detail.documentId))
            }
            Operation.Sum -> {
                // Same serialization as Replace, except a leading comma is added so the new text
                // can be appended to what is stored.
                val attributes = if (detail.attributes != null) Gson().toJson(detail.attributes) else ""

                var batches = if (detail.batches != null) Gson().toJson(detail.batches) else ""
                if (batches.isNotEmpty()) {
                    batches = ",${batches.substring(1, batches.length - 1)}"
                }

                var serialNumbers = ""
                if (detail.itemSerialNumbers != null) {
                    serialNumbers = Gson().toJson(detail.itemSerialNumbers)
                }
                if (serialNumbers.isNotEmpty()) {
                    serialNumbers = ",${serialNumbers.substring(1, serialNumbers.length - 1)}"
                }

                // Mode 1 adds to the stored quantity and appends the new batches and serial
                // numbers to the stored text, leaving the price as stored. For example, a stored
                // batches value `{A}` and a new list `[{B}]` become `{A},{B}`. ltrim drops the comma
                // when nothing was stored, so `""` and `[{B}]` become `{B}`.
                instance.execSQL("UPDATE inventory_items SET " +
                        "lastchange = ${detail.lastChange}," +
                        " quantity = quantity + ${detail.quantity}," +
                        " attributes = ?," +
                        " batches = ltrim(batches||?, ',')," +
                        "itemserialnumbers = ltrim(itemserialnumbers||?, ',')" +
                        " WHERE itemid = ?" +
                        " AND attributes = ? AND inventoryid = ?",
                        arrayOf<Any?>(attributes, batches, serialNumbers, detail.itemId, attributes, detail.documentId))
            }


        }

    }

    /**
     * Serializes the line as the update paths do: a JSON array for attributes, and bracket-less
     * comma-joined JSON for batches and serial numbers. An id of 0 lets SQLite assign the row id,
     * and a duplicate id throws.
     */
    private fun insertDocumentDetail(detail: MobileDocumentDetail) {
        val values = ContentValues()

        val attributes = if (detail.attributes != null) Gson().toJson(detail.attributes) else ""
        var batches = if (detail.batches != null) Gson().toJson(detail.batches) else ""
        if (batches.isNotEmpty()) {
            batches = batches.substring(1, batches.length - 1)
        }

        var serialNumbers = ""
        if (detail.itemSerialNumbers != null) {
            serialNumbers = Gson().toJson(detail.itemSerialNumbers)
        }
        if (serialNumbers.isNotEmpty()) {
            serialNumbers = serialNumbers.substring(1, serialNumbers.length - 1)
        }

        if (detail.id != 0) values.put("_id", detail.id)
        values.put("inventoryid", detail.documentId)
        values.put("itemid", detail.itemId)
        values.put("quantity", detail.quantity)
        values.put("lastchange", detail.lastChange)
        values.put("price", detail.price)
        values.put("attributes", attributes)
        values.put("batches", batches)
        values.put("itemserialnumbers", serialNumbers)
        instance.insertOrThrow("inventory_items", "_id", values)
    }

    /**
     * Writes the item row (a duplicate id throws), then its attributes, values and mappings, then
     * its serial number type. The batch type is not written here; insertBatchType fills that
     * table.
     */
    fun insertItem(item: MobileItem) {

        val values = MobileItem.getValues(item, applicationId)
        instance.insertOrThrow("items", "_id", values)

        if (item.attributes != null) {
            for (attribute in item.attributes!!) {
                val attributeRow = ItemAttribute.getValues(attribute)
                // Attributes and values are shared by many items, so rows that already exist are
                // ignored and not duplicated.
                instance.insertWithOnConflict("item_attributes",
                        "_id",
                        attributeRow,
                        SQLiteDatabase.CONFLICT_IGNORE)

                // Every attribute passed in must carry a non-null values list. Each value adds one
                // mapping row, and a repeated item, attribute and value triple throws on the
                // unique key.
                for (value in attribute.values!!) {
                    val mappingRow = ItemAttribute.getMappingValues(item, attribute, value)
                    instance.insertOrThrow("item_attribute_mapping", null, mappingRow)

                    val valueRow = ItemAttributeValue.getValues(attribute, value)
                    instance.insertWithOnConflict("item_attribute_values",
                            null,
                            valueRow,
                            SQLiteDatabase.CONFLICT_IGNORE)
                }
            }
        }

        // Serial number types are shared between items, so an existing row with the same id is
        // kept.
        if (item.serialNumberType != null) {

            val serialNumberTypeRow = SerialNumberType.getValues(item.serialNumberType!!)
            instance.insertWithOnConflict("serial_number_type",
                    null,
                    serialNumberTypeRow,
                    SQLiteDatabase.CONFLICT_IGNORE)
        }
    }

    /**
     * Attributes are stored as JSON, or "" when absent, to match how lines are compared.
     */
    fun insertItemBarcode(barcode: MobileItemBarcode) {
        var attributes = ""
        if (barcode.attributes != null) {
            attributes = Gson().toJson(barcode.attributes)
        }

        val values = MobileItemBarcode.getValues(barcode, attributes)
        // Because barcode is the primary key and conflicts are ignored, the first item written for
        // a barcode keeps it, and later rows with that barcode are dropped.
        instance.insertWithOnConflict("item_barcodes",
                "barcode",
                values,
                SQLiteDatabase.CONFLICT_IGNORE)
    }

    /**
     * A mask id that already exists throws.
     */
    fun insertItemAttributeBarcodeMask(mask: ItemAttributeBarcodeMask) {
        val values = ItemAttributeBarcodeMask.getValues(mask)
        instance.insertOrThrow("item_attribute_barcode_masks", "_id", values)
    }

    /**
     * A batch type id that already exists throws, unlike the ignored conflicts in insertItem.
     */
    fun insertBatchType(batchType: BatchType) {
        val values = BatchType.getValues(batchType)
        instance.insertOrThrow("batch_type", "_id", values)
    }

    /**
     * A serial number type id that already exists throws, unlike the ignored conflict used by
     * insertItem.
     */
    fun insertSerialNumberType(serialNumberType: SerialNumberType) {
        val values = SerialNumberType.getValues(serialNumberType)
        instance.insertOrThrow("serial_number_type", "_id", values)
    }

    /**
     * Attributes are stored as "" when absent, so the (itemid, warehouseid, attributes) unique key
     * rejects a second row without attributes; a duplicate throws.
     */
    fun insertItemStock(stock: MobileItemStock) {
        var attributes = ""
        if (stock.attributes != null) {
            attributes = Gson().toJson(stock.attributes)
        }

        val values = MobileItemStock.getValues(stock, attributes)
        instance.insertOrThrow("item_stocks",
                null,
                values)
    }

    /**
     * Item attributes are stored as "" when absent. A repeat of the item, supplier, supplier item
     * id and attributes throws on the unique key.
     */
    fun insertItemSupplier(supplier: MobileItemSupplier) {
        var attributes = ""
        if (supplier.itemAttributes != null) {
            attributes = Gson().toJson(supplier.itemAttributes)
        }

        val values = MobileItemSupplier.getValues(supplier, attributes)
        instance.insertOrThrow("item_suppliers",
                null,
                values)
    }

    /**
     * A setting key that already exists throws; resetServerSettings has to run before a full
     * reload.
     */
    fun insertServerSettings(setting: MobileServerSettings) {
        val values = MobileServerSettings.getValues(setting)
        instance.insertOrThrow("server_settings",
                "_id",
                values)
    }


    /**
     * Empties the entities table, removing suppliers and customers alike.
     */
    fun resetEntities() {
        instance.delete("entities", null, null)
    }

    /**
     * Empties the warehouses table; documents keep their warehouse ids.
     */
    fun resetWarehouses() {
        instance.delete("warehouses", null, null)
    }

    /**
     * Empties all documents and all of their lines.
     */
    fun resetDocument() {
        instance.delete("inventories", null, null)
        instance.delete("inventory_items", null, null)
    }

    /**
     * Deletes one document and its lines.
     */
    fun resetDocument(id: Int) {
        instance.delete("inventories", "_id = $id", null)
        instance.delete("inventory_items", "inventoryid = $id", null)
    }

    /**
     * Clears items together with the attribute tables that insertItem fills. Barcodes, stocks,
     * suppliers and serial number types have their own reset methods.
     */
    fun resetItems() {
        instance.delete("items", null, null)
        instance.delete("item_attributes", null, null)
        instance.delete("item_attribute_mapping", null, null)
        instance.delete("item_attribute_values", null, null)
    }

    /**
     * Empties the barcode table.
     */
    fun resetItemBarcodes() {
        instance.delete("item_barcodes", null, null)
    }

    /**
     * Empties the barcode mask table.
     */
    fun resetAttributeBarcodeMasks() {
        instance.delete("item_attribute_barcode_masks", null, null)
    }

    /**
     * Empties the batch type table; items keep their batch type ids, and getItem then attaches a
     * null batch type.
     */
    fun resetBatchTypes() {
        instance.delete("batch_type", null, null)
    }

    /**
     * Empties the serial number type table; getItem then attaches a null serial number type.
     */
    fun resetSerialNumberTypes() {
        instance.delete("serial_number_type", null, null)
    }

    /**
     * Empties all stock rows for every warehouse.
     */
    fun resetItemStocks() {
        instance.delete("item_stocks", null, null)
    }

    /**
     * Empties all supplier rows for every item.
     */
    fun resetItemSuppliers() {
        instance.delete("item_suppliers", null, null)
    }

    /**
     * Empties stored settings, after which getServerSetting returns the MobileConstants defaults.
     */
    fun resetServerSettings() {
        instance.delete("server_settings", null, null)
    }

}
