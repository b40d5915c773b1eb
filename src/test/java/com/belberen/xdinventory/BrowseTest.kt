/*
 * Drives the app's screens under Robolectric against the demo store. Each test builds an activity,
 * presses its views and reads back list rows, shown texts or the intents it started. Started
 * intents are read in order from the application's queue, so helpers drain that queue before an
 * action and then take the next one as the screen that action opened. The main looper is advanced
 * by hand, because list paging, searches and layout only happen once queued messages run.
 */
package com.belberen.xdinventory

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.belberen.xdinventory.TestSupport.app
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.presentation.activities.CheckPriceActivity
import com.belberen.xdinventory.presentation.activities.DataActivity
import com.belberen.xdinventory.presentation.activities.EntityActivity
import com.belberen.xdinventory.presentation.activities.ItemActivity
import com.belberen.xdinventory.presentation.activities.StartActivity
import com.belberen.xdinventory.presentation.activities.ViewListActivity
import com.belberen.xdinventory.presentation.adapters.DataTabsAdapter
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import pt.xd.xdmapi.entities.MobileEntity
import pt.xd.xdmapi.entities.MobileItem

/** Browse data, item details, entity details, check price and pick from a list. */
@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    /**
     * Set again by setUp before every test; the paging test adds its rows through it.
     */
    private lateinit var db: OfflineDataProvider

    @Before
    fun setUp() {
        db = TestSupport.loadDemo()
    }

    /** Runs the main looper on for ms: layout passes and the search's one-second wait. */
    private fun settle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Empties the queue of started intents, so a later next() returns only what a following action
     * starts.
     */
    private fun drain() { while (shadowOf(app).nextStartedActivity != null) continue }

    /**
     * Takes the oldest started intent that has not been read yet; each call consumes one.
     */
    private fun next(): Intent = shadowOf(app).nextStartedActivity

    /** Taps a button of the start screen and opens the screen it started. */
    private fun <T : Activity> fromStart(button: Int, cls: Class<T>): T {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // Discards anything queued while the start screen was set up, so next() below yields the
        // intent of the tap.
        drain()
        start.findViewById<View>(button).performClick()
        // Builds the screen from the very intent the tap started, then lets the looper run so its
        // lists get filled.
        return Robolectric.buildActivity(cls, next()).setup().get().also { settle() }
    }

    /** Taps tab [tab] (0 items, 1 suppliers, 2 customers) of the data screen; returns its list. */
    private fun tab(data: DataActivity, tab: Int): ListView {
        data.findViewById<ViewGroup>(R.id.slidingTab).getChildAt(tab).performClick()
        settle()
        val pager = data.findViewById<ViewPager>(R.id.viewPager)
        // Proves the tap on the strip really moved the pager to that page.
        assertEquals(tab, pager.currentItem)
        val adapter = (pager.adapter as DataTabsAdapter).adapters[tab]
        // The pager may keep neighbouring pages as child views, so the list is found by its
        // adapter, not by position; single() fails if no list, or more than one, uses the tab's
        // adapter.
        return (0 until pager.childCount).map { pager.getChildAt(it).findViewById<ListView>(R.id.listView) }.single { it.adapter === adapter }
    }

    private fun ids(list: ListView) = (0 until list.count).map {
        // Rows of the items tab are MobileItem and the others MobileEntity; a row of another type,
        // or one without an id, makes this throw.
        when (val row = list.adapter.getItem(it)) { is MobileItem -> row.id!!; else -> (row as MobileEntity).id!! }
    }

    /**
     * Selecting the last row brings the end of the list into view, where the next page is asked
     * for; settle lets that page load.
     */
    private fun scrollToEnd(list: ListView) { list.setSelection(list.count - 1); settle() }

    private fun search(list: ListView, text: String) {
        (list.parent as View).findViewById<EditText>(R.id.searchBarTxt).setText(text)
        // 1100 ms covers the one-second wait before the search runs, plus the usual 100 ms.
        settle(1100)
    }

    private fun tap(list: ListView, id: String) {
        drain()
        val i = ids(list).indexOf(id)
        // indexOf gives -1 for an id not in the list, and getView then fails; the tap goes through
        // the list so its item click listener runs.
        list.performItemClick(list.adapter.getView(i, null, list), i, i.toLong())
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun browseTabsSearchAndPages() {
        // 150 items and 110 entities that are both supplier and customer, named so the searches
        // below match them by prefix.
        for (i in 0 until 150) db.insertItem(MobileItem("Z%03d".format(i), "Z item %03d".format(i)))
        for (i in 0 until 110) db.insertEntity(MobileEntity().apply {
            id = "E%03d".format(i); name = "Y entity %03d".format(i); isSupplier = true; isCustomer = true
        })
        val data = fromStart(R.id.button3, DataActivity::class.java)
        val strip = data.findViewById<ViewGroup>(R.id.slidingTab)
        assertEquals(listOf(R.string.items, R.string.suppliers, R.string.customers).map { data.getString(it) },
            (0 until strip.childCount).map { (strip.getChildAt(it) as TextView).text.toString() })
        // 7 + 150 items, 2 + 110 suppliers, 3 + 110 customers: a page of 100, then the rest, no repeats.
        for ((t, total) in listOf(0 to 157, 1 to 112, 2 to 113)) {
            val list = tab(data, t)
            // Only the first page of 100 rows is there before any scroll.
            assertEquals(100, list.count)
            scrollToEnd(list)
            // The second scroll reaches the end again and must add nothing; for items the count
            // goes 100, then 157, then stays 157.
            scrollToEnd(list)
            assertEquals(total, ids(list).distinct().size)
            assertEquals(total, list.count)
        }
        // Rebuilt after the swipe to customers, the items tab pages again.
        val items = tab(data, 0)
        assertEquals(100, items.count)
        scrollToEnd(items)
        // One scroll loads the remaining 57 of 157.
        assertEquals(157, items.count)
        items.setSelection(0)
        search(items, "z item")
        // The search starts again from a first page: 100 of the 150 matching Z items.
        assertEquals(100, items.count)
        // A search in another tab leaves the later pages of this one to its own search.
        search(tab(data, 1), "y entity")
        scrollToEnd(tab(data, 0))
        // Scrolling the items list loads the last 50 matches of its own search, not of the
        // supplier search, giving exactly the 150 Z ids.
        assertEquals((0 until 150).map { "Z%03d".format(it) }, ids(items))
        search(items, "5601234000028")
        // A barcode typed into the search finds the item it belongs to.
        assertEquals(listOf("A001"), ids(items))
        val customers = tab(data, 2)
        search(customers, "santos")
        assertEquals(listOf("C002"), ids(customers))
    }

    @Test
    fun itemDetails() {
        val data = fromStart(R.id.button3, DataActivity::class.java)
        tap(tab(data, 0), "T001")
        val item = Robolectric.buildActivity(ItemActivity::class.java, next()).setup().get()
        val list = item.findViewById<ExpandableListView>(R.id.expandableListView)
        val adapter = list.expandableListAdapter
        // Each group: a header row, then one row per entry; shown cells joined by "|".
        fun rows(g: Int) = (1 until adapter.getChildrenCount(g)).map { c ->
            val row = adapter.getChildView(g, c, false, null, list) as ViewGroup
            // Child 0 of each group is its header and is skipped; hidden columns are left out, so
            // rows of different widths compare as plain strings.
            listOf(R.id.col1, R.id.col2, R.id.col3, R.id.col4, R.id.col5).map { row.findViewById<TextView>(it) }
                .filter { it.visibility == View.VISIBLE }.joinToString("|") { it.text }
        }
        assertEquals("Cotton T-shirt", item.findViewById<pt.xd.xdmapi.views.ActionBar>(R.id.customActionBar).title.text)
        // Groups in order: 0 names the item, 1 holds the row T001, 1.0, 9.99€, 2 the stock rows
        // ending with their attributes, 3 a supplier row, 4 one row per attribute with its values.
        assertTrue(rows(0).single().contains("Cotton T-shirt"))
        assertEquals(listOf("T001|1.0|9.99€"), rows(1))
        val stocks = rows(2)
        assertEquals(2, stocks.size)
        assertTrue(stocks[0], stocks[0].startsWith("1|Main warehouse|10.0|") && stocks[0].endsWith("|Size: M, Colour: White"))
        assertTrue(stocks[1], stocks[1].endsWith("|Size: L, Colour: Black"))
        assertTrue(rows(3).single().startsWith("F002|4.00€|"))
        assertEquals(listOf("Size|S, M, L", "Colour|White, Black"), rows(4))
    }

    @Test
    fun entityDetailsAndActions() {
        val data = fromStart(R.id.button3, DataActivity::class.java)
        tap(tab(data, 2), "C001")
        val entity = Robolectric.buildActivity(EntityActivity::class.java, next()).setup().get()
        // Every field of C001 has its own view; latitude and longitude are shown apart.
        assertEquals(listOf("C001", "Corner Café Lda", "PT501234567", "orders@cornercafe.example", "+351 210 000 001",
            "+351 910 000 001", "Rua Augusta 10", "Lisboa", "1100-053", "Portugal", "38.7101", "-9.1366"),
            listOf(R.id.idEditText, R.id.nameEditText, R.id.vatEditText, R.id.emailEditText, R.id.phoneEditText,
                R.id.mobilePhoneEditText, R.id.addressEditText, R.id.cityEditText, R.id.postalCodeEditText,
                R.id.countryEditText, R.id.placeEditText1, R.id.placeEditText2).map { text(entity, it) })
        drain()
        // Call denied once: each call button says why and asks again.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true)
        for ((button, request) in listOf(R.id.phoneAction to EntityActivity.PERMISSION_PHONE, R.id.mobilePhoneAction to EntityActivity.PERMISSION_MOBILE_PHONE)) {
            entity.findViewById<View>(button).performClick()
            // Each call button asks with its own request code.
            assertEquals(request, shadowOf(entity).lastRequestedPermission.requestCode)
        }
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        entity.findViewById<View>(R.id.phoneAction).performClick()
        // Once granted, the tap dials at once with ACTION_CALL and the number as stored, spaces
        // kept.
        assertEquals(Intent.ACTION_CALL to "tel:+351 210 000 001", next().let { it.action to it.dataString })
        entity.findViewById<View>(R.id.mobilePhoneAction).performClick()
        assertEquals("tel:+351 910 000 001", next().dataString)
        entity.findViewById<View>(R.id.emailAction).performClick()
        // The email tap starts an intent that carries the SENDTO mail intent as EXTRA_INTENT; the
        // address is the part after the mailto scheme.
        val mail = next().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO to "orders@cornercafe.example", mail.action to mail.data!!.schemeSpecificPart)
        entity.findViewById<View>(R.id.placeAction).performClick()
        val map = next()
        // The map query puts the pin at latitude,longitude and the entity name in brackets as its
        // label.
        assertEquals(Intent.ACTION_VIEW to "geo:0,0?q=38.7101,-9.1366 (Corner Café Lda)", map.action to map.dataString)
    }

    /** No mobile phone and 0,0 coordinates: no such actions; without CALL_PHONE a call asks first. */
    @Test
    fun entityActionsFollowItsFieldsAndThePermission() {
        // Opened straight from an intent with the ID extra, without going through the data screen.
        val entity = Robolectric.buildActivity(EntityActivity::class.java,
            Intent(app, EntityActivity::class.java).putExtra("ID", "F001")).setup().get()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE),
            listOf(R.id.phoneAction, R.id.emailAction, R.id.mobilePhoneAction, R.id.placeAction).map { entity.findViewById<View>(it).visibility })
        assertEquals("", text(entity, R.id.placeEditText1))
        drain()
        entity.findViewById<View>(R.id.phoneAction).performClick()
        // Without the permission the tap starts something, but never a call.
        assertTrue(next().action != Intent.ACTION_CALL)
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(entity).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // 0 is PackageManager.PERMISSION_GRANTED; the result for PERMISSION_PHONE dials the phone
        // number, not the mobile one.
        entity.onRequestPermissionsResult(EntityActivity.PERMISSION_PHONE, arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(0))
        assertEquals("tel:+351 220 000 003", next().dataString)
    }

    private fun typeCode(check: CheckPriceActivity, code: String) {
        check.findViewById<View>(R.id.button2).performClick()
        // The code goes into the dialog that button2 just opened, the latest one Robolectric
        // recorded.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.editTextDialogUserInput).setText(code)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    /**
     * Only visible fields are read, so each expected list also shows which views are hidden.
     */
    private fun shown(check: CheckPriceActivity) = listOf(R.id.itemTitle, R.id.itemPrice, R.id.itemQuantity, R.id.itemDesc)
        .map { check.findViewById<TextView>(it) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() }

    @Test
    fun checkPriceByCodeAndFromTheList() {
        val check = fromStart(R.id.button6, CheckPriceActivity::class.java)
        typeCode(check, "A001")
        // Three decimals on the price; the quantity stays hidden for a plain code.
        assertEquals(listOf("A001", "3.490€", "Ground coffee 250 g"), shown(check))
        check.findViewById<View>(R.id.button3).performClick()
        // The list button starts the picker for a result; the picker is built from that request's
        // own intent.
        val request = shadowOf(check).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(ViewListActivity::class.java, request.intent).setup().get()
        settle()
        tap(picker.findViewById(R.id.listView), "S001")
        assertTrue(picker.isFinishing)
        // The picker's result code and intent are delivered to the check screen by hand.
        shadowOf(check).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals(listOf("S001", "89.900€", "Cordless drill 18 V"), shown(check))
        check.findViewById<View>(R.id.buttonOpenItem).performClick()
        assertEquals("S001", next().getStringExtra(ItemActivity.ITEM_ID_PARAMETER))
        // Opening the item also finishes the check screen.
        assertTrue(check.isFinishing)
    }

    /** A weight barcode, an attribute barcode, a pack barcode, then an unknown code. */
    @Test
    fun checkPriceReadsBarcodesAndRejectsUnknownCodes() {
        val check = Robolectric.buildActivity(CheckPriceActivity::class.java).setup().get()
        val units = check.getString(R.string.quantities).lowercase()
        typeCode(check, "2000001012503")
        // A weighed item: the quantity 1.250 read from the barcode is shown with the units label.
        assertEquals(listOf("C001", "12.900€", "1.250 $units", "Cheese by weight"), shown(check))
        typeCode(check, "T0010201")
        // An attribute barcode adds the chosen size and colour under the name, with no quantity.
        assertEquals(listOf("T001", "9.990€", "Cotton T-shirt\nSize: M, Colour: White"), shown(check))
        typeCode(check, "5601234000028")
        // A pack barcode shows its own price and a quantity of 6.
        assertEquals(listOf("A001", "19.990€", "6.000 $units", "Ground coffee 250 g"), shown(check))
        typeCode(check, "NOSUCH1")
        // An unknown code puts the not-recognized text in the title and leaves price and
        // description visible but empty.
        assertEquals(listOf(check.getString(R.string.notrecognized), "", ""), shown(check))
        assertEquals(View.GONE, check.findViewById<View>(R.id.buttonOpenItem).visibility)
    }

    @Test
    fun pickSupplierOrCustomerWithSearch() {
        // Mode 2 lists suppliers and mode 3 customers; each typed text matches just one of them.
        for ((mode, typed, id) in listOf(Triple(2, "office", "F002"), Triple(3, "maria", "C002"))) {
            val picker = Robolectric.buildActivity(ViewListActivity::class.java,
                Intent(app, ViewListActivity::class.java).putExtra("mode", mode)).setup().get()
            settle()
            assertEquals(picker.getString(if (mode == 2) R.string.suppliers else R.string.customers),
                picker.findViewById<pt.xd.xdmapi.views.ActionBar>(R.id.customActionBar).title.text.toString())
            val list = picker.findViewById<ListView>(R.id.listView)
            assertEquals(mode, list.count) // the demo's 2 suppliers, 3 customers
            picker.findViewById<EditText>(R.id.searchBarTxt).setText(typed)
            // The default 100 ms wait is enough for this list to filter, unlike search() on the
            // data screen.
            settle()
            assertEquals(listOf(id), ids(list))
            tap(list, id)
            assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
            // The picked id comes back under RETURN_ID, with RESULT_OK.
            assertEquals(id, shadowOf(picker).resultIntent.getStringExtra(ViewListActivity.RETURN_ID))
        }
    }
}
