/*
 * Drives the documents list through Robolectric against demo data reloaded before each test,
 * acting on rows, dialogs and started activities as a user would. Each test builds the start
 * screen and follows the intent its button started into DocumentsListActivity. openList feeds
 * prompt, prompt feeds pick and newDocument, and option opens a row's menu, while document and
 * line write straight to the database to set up state without the UI. Started intents queue up on
 * the shadow, so helpers empty the queue before a click whose intent they must read. Picker
 * results are handed back with receiveResult, because Robolectric does not run that round trip
 * itself.
 */
package com.belberen.xdinventory

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import android.view.View
import android.view.View.MeasureSpec
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.belberen.xdinventory.TestSupport.app
import com.belberen.xdinventory.TestSupport.idle
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.presentation.activities.DocumentActivity
import com.belberen.xdinventory.presentation.activities.DocumentsListActivity
import com.belberen.xdinventory.presentation.activities.ScanActivity
import com.belberen.xdinventory.presentation.activities.StartActivity
import com.belberen.xdinventory.presentation.activities.ViewListActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pt.xd.xdmapi.entities.ItemAttributeElement
import pt.xd.xdmapi.entities.ItemSerialNumber
import pt.xd.xdmapi.entities.MobileDocument
import pt.xd.xdmapi.entities.MobileDocumentDetail

/** Documents, CSV export and review, from the start screen's "scan" and "review" buttons. */
@RunWith(RobolectricTestRunner::class)
class DocumentsTest {
    /**
     * The store the assertions read; the tests rely on the activities writing to this same store.
     */
    private lateinit var db: OfflineDataProvider

    @Before
    fun setUp() {
        // Reloaded for every test, so each starts from the demo data with no documents; the first
        // test's list holds only the new-list row.
        db = TestSupport.loadDemo()
    }

    /** Start screen, then its button 4 (scan) or 5 (review). */
    private fun openList(button: Int): DocumentsListActivity {
        // setup() runs create, start and resume. Intents the start screen fires on its own are
        // drained next, so that the intent read after the click is the button's.
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // Each nextStartedActivity call pops one intent, so the empty loop body empties the queue.
        while (shadowOf(start).nextStartedActivity != null) continue
        start.findViewById<View>(button).performClick()
        // Built from the intent the button started, so the list gets the same extras (scan or
        // review mode) as in the app.
        return Robolectric.buildActivity(DocumentsListActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
    }

    /**
     * The default id is the documents list; ScanActivity, DocumentActivity and ViewListActivity
     * pass R.id.listView.
     */
    private fun listView(a: Activity, id: Int = R.id.listViewDetailed) = a.findViewById<ListView>(id)
    /**
     * A fresh row from the adapter with no recycled view, so rows can be read although the
     * ListView is never laid out.
     */
    private fun row(a: Activity, i: Int, id: Int = R.id.listViewDetailed) = listView(a, id).let { it.adapter.getView(i, null, it) }
    private fun rows(a: Activity) = (0 until listView(a).adapter.count).map { row(a, it) }
    /**
     * Hidden text views read as "", so a list such as ["", "3", "", ""] tells an absent count from
     * a shown one.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }
    /**
     * Calls the list's item click listener with the built row, the position, and the position
     * again as the id.
     */
    private fun tap(a: Activity, i: Int, id: Int = R.id.listViewDetailed) = listView(a, id).performItemClick(row(a, i, id), i, i.toLong())

    /**
     * The last row is the new-list entry, the only row of an empty list, so tapping it opens the
     * new-document prompt.
     */
    private fun prompt(list: DocumentsListActivity): AlertDialog {
        tap(list, listView(list).adapter.count - 1)
        idle()
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /** The prompt's select button, then row [row] of the ViewListActivity it opens; gives the picked id. */
    private fun pick(list: DocumentsListActivity, d: AlertDialog, row: Int): String {
        // Empties the intents left from earlier steps before the select button starts the picker.
        while (shadowOf(list).nextStartedActivity != null) continue
        d.findViewById<Button>(R.id.selectButton).performClick()
        val request = shadowOf(list).nextStartedActivityForResult
        // Request code 3 is what the list's result handling expects for this picker; any other
        // code fails here.
        assertEquals(3, request.requestCode)
        val picker = Robolectric.buildActivity(ViewListActivity::class.java, request.intent).setup().get()
        idle()
        // Tapping a picker row makes it finish with a result, checked on the next line.
        tap(picker, row, R.id.listView)
        assertTrue(picker.isFinishing)
        // Calls the list's result handling with the picker's code and intent; this is how the
        // prompt learns the picked id shown on its select button.
        shadowOf(list).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // The picked entity key; in the first test row 0 gives "C001" and row 1 gives "F002".
        return shadowOf(picker).resultIntent.getStringExtra("ID")!!
    }

    /**
     * type is the type spinner's position and from/to are warehouse spinner positions; in the demo
     * data position n stores warehouse id n + 1 (from = 1 stores 2, to = 2 stores 3).
     */
    private fun newDocument(list: DocumentsListActivity, type: Int, name: String, pickRow: Int? = null, from: Int = 0, to: Int = 0) {
        val d = prompt(list)
        // No animation; idle() then lets the selection listener run before the other fields are
        // set. The select button's label depends on the type, as the second test shows.
        d.findViewById<Spinner>(R.id.typeSpinner).setSelection(type, false)
        idle()
        d.findViewById<EditText>(R.id.editTextDialogUserInput).setText(name)
        d.findViewById<Spinner>(R.id.warehouseSpinner1).setSelection(from)
        d.findViewById<Spinner>(R.id.warehouseSpinner2).setSelection(to)
        if (pickRow != null) {
            val id = pick(list, d, pickRow)
            assertEquals(app.getString(R.string.selected) + " " + id, d.findViewById<Button>(R.id.selectButton).text.toString())
        }
        // OK creates the document; idle() lets its handlers finish before the caller reads the
        // list or the database.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Bypasses the UI with a fixed createDate and warehouse 1. The returned id assumes
     * getDocuments(false) ends with the newest insert.
     */
    private fun document(name: String, entity: String? = null): Int {
        db.insertDocument(MobileDocument().also { it.name = name; it.warehouseId = 1; it.createDate = 1L; it.entityKeyId = entity })
        return db.getDocuments(false).last().id
    }

    /**
     * f sets extra fields such as attributes or serial numbers on the detail before it is
     * inserted.
     */
    private fun line(doc: Int, item: String, qty: Double, price: Double, f: MobileDocumentDetail.() -> Unit = {}) =
        db.insertOrUpdateDocumentDetail(MobileDocumentDetail(0, doc, item, qty, 1L, price).apply(f), ScanActivity.Operation.Insert)

    /** The row's "more" control, then option [option] (R.id.button1..5) of the menu it shows. */
    private fun option(list: DocumentsListActivity, i: Int, option: Int) {
        // The row is built fresh from the adapter, yet its "more" listener acts on the activity;
        // idle() lets the menu dialog show before it is read as the latest dialog.
        row(list, i).findViewById<View>(R.id.more).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(option).performClick()
        idle()
    }

    @Test
    fun newDocumentsOfTheFourTypesAreListedWithCounts_andOpenForReviewOrScanning() {
        // Button 5 opens the list in review mode, where a new document is only listed.
        val review = openList(R.id.button5)
        assertEquals(listOf(app.getString(R.string.newlist)), rows(review).map { text(it, R.id.title) })
        newDocument(review, 0, "Count", from = 1)
        // Sale picks row 0 (C001) and Order row 1 (F002); Count skips the picker.
        newDocument(review, 1, "Sale", pickRow = 0)
        newDocument(review, 2, "Order", pickRow = 1)
        // New documents are listed before the new-list row, in creation order.
        assertEquals(listOf("Count", "Sale", "Order", app.getString(R.string.newlist)), rows(review).map { text(it, R.id.title) })

        // In the scan list a new document opens straight for scanning.
        val scan = openList(R.id.button4)
        // Move sets both warehouses: position 1 stores source 2 and position 2 stores destination
        // 3.
        newDocument(scan, 3, "Move", from = 1, to = 2)
        val docs = db.getDocuments(false)
        assertEquals(listOf("Count", "Sale", "Order", "Move"), docs.map { it.name })
        assertEquals(listOf(0, 1, 2, 3), docs.map { it.type })
        assertEquals(listOf(null, "C001", "F002", null), docs.map { it.entityKeyId })
        // From positions 1, 0, 0 and 1: Count and Move use warehouse 2, while Sale and Order keep
        // the first warehouse.
        assertEquals(listOf(2, 1, 1, 2), docs.map { it.warehouseId })
        assertEquals(3, docs[3].destinationWarehouseId)
        // In scan mode, saving the prompt starts ScanActivity for the new id and finishes the
        // list.
        val opened = shadowOf(scan).nextStartedActivity
        assertEquals(ScanActivity::class.java.name, opened.component!!.className)
        assertEquals(docs[3].id, opened.getIntExtra("ID", 0))
        assertTrue(scan.isFinishing)

        // Scanning counts every line, review counts distinct items.
        line(docs[1].id, "A001", 2.0, 3.49)
        // Two A001 lines and one A002 line on Sale (row 1): the scan list counts 3 lines and the
        // review list counts 2 distinct items.
        line(docs[1].id, "A001", 1.0, 3.49)
        line(docs[1].id, "A002", 3.0, 0.59)
        val scan2 = openList(R.id.button4)
        // Count, Order and the new-list row have no lines, so their counters are hidden.
        assertEquals(listOf("", "3", "", ""), rows(scan2).take(4).map { text(it, R.id.counter) })
        tap(scan2, 1)
        val toScan = shadowOf(scan2).nextStartedActivity
        assertEquals(docs[1].id, toScan.getIntExtra("ID", 0))
        val scanning = Robolectric.buildActivity(ScanActivity::class.java, toScan).setup().get()
        // The title joins the document name and the name of the entity C001.
        assertEquals("Sale - Corner Café Lda", scanning.findViewById<pt.xd.xdmapi.views.ActionBar>(R.id.customActionBar).title.text.toString())

        val review2 = openList(R.id.button5)
        // The same Sale row counts distinct items in review mode.
        assertEquals("2", text(row(review2, 1), R.id.counter))
        tap(review2, 1)
        val toReview = shadowOf(review2).nextStartedActivity
        assertEquals(DocumentActivity::class.java.name, toReview.component!!.className)
        assertEquals(docs[1].id, toReview.getIntExtra("ID", 0))
        // In review mode a tap opens DocumentActivity instead of ScanActivity, and the list
        // finishes in both modes.
        assertTrue(review2.isFinishing)
    }

    @Test
    fun newDocumentPrompt_takesTheDefaultType_namesAnEmptyOneAfterItsHint_andForgetsAPickOfACancelledPrompt() {
        // Default list "3" selects spinner position 2 (Order), whose select button asks for a
        // supplier.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_defaultlist", "3").commit()
        val list = openList(R.id.button5)
        val d = prompt(list)
        assertEquals(2, d.findViewById<Spinner>(R.id.typeSpinner).selectedItemPosition)
        assertEquals(app.getString(R.string.select_supplier), d.findViewById<Button>(R.id.selectButton).text.toString())
        // A supplier is picked and the prompt is then cancelled, so no document is saved.
        pick(list, d, 0)
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(0, db.countDocuments())

        // The reopened prompt forgets the earlier pick (entityKeyId stays null), and an empty name
        // is saved as the hint text.
        val again = prompt(list)
        assertEquals("Purchase 1", again.findViewById<EditText>(R.id.editTextDialogUserInput).hint.toString())
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val doc = db.getDocuments(false).single()
        assertEquals("Purchase 1", doc.name)
        assertNull(doc.entityKeyId)
    }

    @Test
    fun options_closedIsReadOnlyUntilReopened_renameDetailsAndDelete() {
        // Two distinct items, then the document is closed before the list opens.
        val id = document("Stock")
        line(id, "A001", 2.0, 3.49)
        line(id, "A002", 1.5, 0.59)
        db.closeDocument(id)
        val list = openList(R.id.button4)
        while (shadowOf(list).nextStartedActivity != null) continue
        // A closed document shows the read-only toast and starts nothing.
        tap(list, 0)
        assertEquals(app.getString(R.string.readonly), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(list).nextStartedActivity)

        // Menu button 5 reopens the document, which clears its closeDate to 0.
        option(list, 0, R.id.button5)
        assertEquals(0L, db.getDocument(id, false)!!.closeDate)

        // Menu button 1 renames; the dialog is prefilled with the current name.
        option(list, 0, R.id.button1)
        val rename = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Stock", rename.findViewById<EditText>(R.id.editTextDialogUserInput).text.toString())
        rename.findViewById<EditText>(R.id.editTextDialogUserInput).setText("Shelf 4")
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The row shows the new name without reopening the list.
        assertEquals("Shelf 4", text(row(list, 0), R.id.title))

        // Menu button 3 shows details; the products count 2 is the number of distinct items.
        option(list, 0, R.id.button3)
        val info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        assertTrue(info, info.startsWith("ID: $id\nType: Inventory\nName: Shelf 4\nWarehouse: Main warehouse\n"))
        assertTrue(info, info.contains("\n${app.getString(R.string.productsnumber)}: 2\n"))

        // Menu button 2 deletes after confirmation; only the new-list row is left, and the detail
        // lines are gone with the document.
        option(list, 0, R.id.button2)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(1, rows(list).size)
        assertEquals(0, db.countDocuments())
        assertEquals(0, db.countDocumentDetails(id))
    }

    @Test
    fun exportWritesTheDocumentLinesToTheFilePickedForIt() {
        val id = document("Stock")
        // T001 carries two attributes and two serial numbers, so every CSV column group is used.
        line(id, "T001", 2.0, 9.99) {
            attributes = arrayListOf(ItemAttributeElement(1, 2), ItemAttributeElement(2, 1))
            itemSerialNumbers = arrayListOf(ItemSerialNumber("T001").apply { identifier1 = "S1" }, ItemSerialNumber("T001").apply { identifier1 = "S2" })
        }
        line(id, "A001", 1.0, 3.49)
        val list = openList(R.id.button5)
        // The file exists and is empty, so an empty read means nothing was written.
        val file = File(app.filesDir, "out.csv").apply { writeText("") }

        // A cancelled picker writes nothing.
        option(list, 0, R.id.button4)
        // A cancelled result gives a null intent and must leave the file untouched.
        val cancelled = shadowOf(list).nextStartedActivityForResult
        shadowOf(list).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null)
        assertEquals("", file.readText())

        option(list, 0, R.id.button4)
        val request = shadowOf(list).nextStartedActivityForResult
        // The export asks for a file through ACTION_CREATE_DOCUMENT, titled with the document name
        // plus ".csv", under request code 301.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
        assertEquals("Stock.csv", request.intent.getStringExtra(Intent.EXTRA_TITLE))
        assertEquals(301, request.requestCode)
        // Returning the file's URI triggers the write into that file.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // One row per line in insertion order. Attributes are joined as "Size: M, Colour: White"
        // and also split into name/value column pairs, up to three, and the serial numbers'
        // identifier1 values are joined with ", ".
        assertEquals(listOf(
            "Referencia;Quantidade;Preco;Armazem;Atributos;Atributo 1 (Nome);Atributo 1 (Valor);Atributo 2 (Nome);Atributo 2 (Valor);Atributo 3 (Nome);Atributo 3 (Valor);Identificador 1;Identificador 2;Identificador 3",
            "T001;2.0;9.99;1;Size: M, Colour: White;Size;M;Colour;White;;;S1, S2;;;",
            "A001;1.0;3.49;1;;;;;;;;;;;"), file.readLines())
        assertEquals(app.getString(R.string.exportdone3), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun reviewShowsTheDocumentAndItsLinesReadOnly() {
        // Entity C001 supplies the title suffix; the second line has price 0.0.
        val id = document("Count 7", "C001")
        line(id, "T001", 2.0, 9.99) { attributes = arrayListOf(ItemAttributeElement(1, 3), ItemAttributeElement(2, 2)) }
        line(id, "A002", 1.5, 0.0)
        val list = openList(R.id.button5)
        while (shadowOf(list).nextStartedActivity != null) continue
        tap(list, 0)
        // The list's tap in review mode starts DocumentActivity for the stored document.
        val doc = Robolectric.buildActivity(DocumentActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertEquals("Count 7 - Corner Café Lda", doc.findViewById<pt.xd.xdmapi.views.ActionBar>(R.id.customActionBar).title.text.toString())
        val details = doc.findViewById<TextView>(R.id.details).text.toString()
        assertTrue(details, details.startsWith("ID: $id\nType: Inventory\nName: Count 7\n"))

        val lines = (0 until listView(doc, R.id.listView).adapter.count).map { row(doc, it, R.id.listView) }
        assertEquals(listOf("Cotton T-shirt", "Mineral water 1.5 l"), lines.map { text(it, R.id.title) })
        // Attributes show with a "- " prefix; a line without attributes hides the field.
        assertEquals(listOf("- Size: L, Colour: Black", ""), lines.map { text(it, R.id.attributesText) })
        // Quantities use two decimals; the zero price in the next check is hidden.
        assertEquals(listOf("2.00", "1.50"), lines.map { text(it, R.id.counter) })
        assertEquals(listOf("9.99" + app.currencySymbol, ""), lines.map { text(it, R.id.counter2) })
        // Review is read-only, so no line shows its "more" control.
        assertTrue(lines.all { it.findViewById<View>(R.id.more).visibility == View.GONE })
    }

    /** The row measured and laid out at 720 px wide, as a list of a 720 px screen does. */
    private fun laidOut(v: View) = v.apply {
        // Exact width and unspecified height, so the row takes its own height; layout() then sets
        // child positions for the checks.
        measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        layout(0, 0, 720, measuredHeight)
    }

    /** One short row: the name on one line with the width left, the count, price and MORE on its right, inside the row. */
    private fun assertOneShortRow(v: View, title: String, right: List<Int>) {
        laidOut(v)
        val name = v.findViewById<TextView>(R.id.title)
        assertEquals(title, name.text.toString())
        assertEquals(1, name.lineCount)
        // Under twice the minimum height: the row did not wrap into a second line.
        assertTrue(v.height < 2 * v.minimumHeight)
        val block = v.findViewById<View>(R.id.rel2)
        // The right block starts at or after the name block's right edge, and the name keeps over
        // 400 of the 720 px.
        assertTrue(block.left >= v.findViewById<View>(R.id.rel1).right && name.width > 400)
        // Checked in the order price, count, MORE; only the visible ones must equal right.
        val shown = listOf(R.id.counter2, R.id.counter, R.id.more).map { block.findViewById<View>(it) }.filter { it.visibility == View.VISIBLE }
        assertEquals(right, shown.map { it.id })
        // Each shown control has width and lies inside the block.
        assertTrue(shown.all { it.width > 0 && it.left >= 0 && it.right <= block.width })
        // Their left-to-right order matches price, count, MORE.
        assertEquals(shown.sortedBy { it.left }, shown)
    }

    @Test
    fun documentAndLineRows_showTheirNamesOnOneShortRow_withCountPriceAndMoreOnTheRight() {
        val id = document("Stock")
        line(id, "A002", 2.0, 0.59)
        val list = openList(R.id.button4)
        while (shadowOf(list).nextStartedActivity != null) continue
        // A document row in the scan list shows no price, only the count and MORE.
        assertOneShortRow(row(list, 0), "Stock", listOf(R.id.counter, R.id.more))
        tap(list, 0)
        val scanning = Robolectric.buildActivity(ScanActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // A line in ScanActivity shows price, count and MORE.
        assertOneShortRow(row(scanning, 0, R.id.listView), "Mineral water 1.5 l", listOf(R.id.counter2, R.id.counter, R.id.more))
        val review = openList(R.id.button5)
        while (shadowOf(review).nextStartedActivity != null) continue
        tap(review, 0)
        val doc = Robolectric.buildActivity(DocumentActivity::class.java, shadowOf(review).nextStartedActivity).setup().get()
        // The same line in review has no MORE, being read-only.
        assertOneShortRow(row(doc, 0, R.id.listView), "Mineral water 1.5 l", listOf(R.id.counter2, R.id.counter))
    }
}
