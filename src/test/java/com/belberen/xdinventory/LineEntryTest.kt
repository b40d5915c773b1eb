/*
 * Enters document lines through the real screens with Robolectric. openDocument walks from the
 * start screen through the documents list to ScanActivity; typeCode, a saved line in continuous
 * mode or a row's "more" makes ScanActivity start the line wizard for result, and save hands the
 * wizard's result back so ScanActivity writes the line. The fields scan, request, wiz and
 * wizController hold the current screens and are replaced by each openDocument and wizard call, so
 * wizard() must follow whatever started a new wizard. Camera scans are faked by returning a
 * SCAN_RESULT extra to whichever activity started CaptureActivity. Preferences set before
 * openDocument switch modes such as always-ask, audited and autocreate.
 */
package com.belberen.xdinventory

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.presentation.activities.DocumentActivity
import com.belberen.xdinventory.presentation.activities.DocumentsListActivity
import com.belberen.xdinventory.presentation.activities.ScanActivity
import com.belberen.xdinventory.presentation.activities.StartActivity
import com.belberen.xdinventory.presentation.fragments.DocumentDetailWizardDialogFragmentToActivity
import com.google.android.material.textfield.TextInputLayout
import com.journeyapps.barcodescanner.CaptureActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pt.xd.xdmapi.entities.MobileDocument

/** Document lines entered in ScanActivity through the line wizard, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class LineEntryTest {
    /**
     * Reloaded demo data for each test; lines() and the assertions read it.
     */
    private lateinit var db: OfflineDataProvider
    /**
     * The ScanActivity of the current document, set by openDocument.
     */
    private lateinit var scan: ScanActivity
    /**
     * Kept by wizard() so save() can hand the result back against the same request.
     */
    private lateinit var request: Intent
    private lateinit var wiz: DocumentDetailWizardDialogFragmentToActivity
    /**
     * Kept so a test can recreate the wizard as on a rotation.
     */
    private lateinit var wizController: ActivityController<DocumentDetailWizardDialogFragmentToActivity>
    /**
     * A getter, so each use reads the current default preferences.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(TestSupport.app)

    @Before
    fun setUp() {
        db = TestSupport.loadDemo()
        // The camera is granted up front so SCAN goes straight to the camera; the first test
        // denies it once.
        shadowOf(TestSupport.app).grantPermissions(Manifest.permission.CAMERA)
    }

    /**
     * idle() after the click lets dialog handlers and posted work run.
     */
    private fun press(v: View) { v.performClick(); TestSupport.idle() }
    /**
     * Empties both queues of started intents so later reads see only intents started afterwards.
     */
    private fun drain(a: Activity) {
        while (shadowOf(a).nextStartedActivity != null) continue
        while (shadowOf(a).nextStartedActivityForResult != null) continue
    }

    /** Start, button 4, the documents list, then a new document from its last row or the stored one. */
    private fun openDocument(new: Boolean = false, type: Int = 0) {
        // Unless new, stores a "Count" document of the given type in warehouse 1 as row 0 of the
        // list.
        if (!new) db.insertDocument(MobileDocument().apply { name = "Count"; warehouseId = 1; createDate = 1L; this.type = type })
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        drain(start)
        start.findViewById<View>(R.id.button4).performClick()
        val list = Robolectric.buildActivity(DocumentsListActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        val rows = list.findViewById<ListView>(R.id.listViewDetailed)
        if (new) {
            // The last row is the new-document entry; OK accepts the prompt's defaults.
            rows.performItemClick(null, rows.adapter.count - 1, 0)
            TestSupport.idle()
            press(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE))
        } else rows.performItemClick(null, 0, 0)
        // Button 4's list starts ScanActivity for the chosen or new document.
        scan = Robolectric.buildActivity(ScanActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // Intents ScanActivity fires when it opens are dropped, so wizard() and camera() read only
        // what comes later.
        drain(scan)
    }

    /** The wizard ScanActivity started for result (request 1). */
    private fun wizard() {
        // Request code 1 marks the line wizard; another code fails here.
        val r = shadowOf(scan).nextStartedActivityForResult
        assertEquals(1, r.requestCode)
        request = r.intent
        wizController = Robolectric.buildActivity(DocumentDetailWizardDialogFragmentToActivity::class.java, r.intent).setup()
        wiz = wizController.get()
        TestSupport.idle()
    }

    /**
     * ScanActivity's button 2 opens the wizard for a typed code.
     */
    private fun typeCode() { scan.findViewById<View>(R.id.button2).performClick(); wizard() }
    private fun input() = wiz.findViewById<AutoCompleteTextView>(R.id.itemInput)
    /**
     * The wizard's button 2 moves to the next page and, on the last page, finishes.
     */
    private fun next() { wiz.findViewById<View>(R.id.button2).performClick(); TestSupport.idle() }
    /**
     * Sets the code, then moves past the item page.
     */
    private fun type(code: String) { input().setText(code); next() }

    /** Presses the wizard's own keypad keys. */
    private fun keys(s: String) = s.forEach { c ->
        val found = ArrayList<View>()
        wiz.findViewById<View>(R.id.keyboard).findViewsWithText(found, c.toString(), View.FIND_VIEWS_WITH_TEXT)
        found.single().performClick()
    }

    /** FINISH on the last page; the wizard's result goes back to ScanActivity. */
    private fun save() {
        // Presses NEXT until the wizard finishes, at most five times, so a page count change fails
        // the assertion and does not loop.
        var pages = 0
        while (!wiz.isFinishing && pages++ < 5) next()
        assertTrue(wiz.isFinishing)
        // Without this call ScanActivity would never see the line the wizard built.
        shadowOf(scan).receiveResult(request, shadowOf(wiz).resultCode, shadowOf(wiz).resultIntent)
        TestSupport.idle()
    }

    /** A FINISH that the wizard refuses with a toast. */
    private fun refused(): String {
        next()
        assertFalse(wiz.isFinishing)
        return ShadowToast.getTextOfLatestToast()
    }

    /** zxing's CaptureActivity started by act; the code comes back as its result. */
    private fun camera(act: Activity, code: String) {
        // The code comes back as a SCAN_RESULT extra with format EAN_13; an empty code stands for
        // a scan that read nothing.
        val capture = shadowOf(act).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, capture.intent.component!!.className)
        shadowOf(act).receiveResult(capture.intent, Activity.RESULT_OK,
            Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "EAN_13"))
        TestSupport.idle()
    }

    /**
     * (itemId, quantity) pairs in the order the database returns them.
     */
    private fun lines() = db.getDocumentDetails(scan.document.id).map { it.itemId to it.quantity }

    private fun edits(id: Int) = collect(wiz.findViewById(id))

    /**
     * Depth-first in child order, so indexes follow the layout: each batch row gives four fields,
     * hence drop(4) for the second row.
     */
    private fun collect(v: View): List<EditText> =
        if (v is EditText) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { collect(v.getChildAt(it)) } else emptyList()

    /**
     * Idles and sleeps in 20 ms steps for up to 5 s to wait on work that ends off the main thread;
     * it never fails itself, the following assertion does.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < end) { TestSupport.idle(); Thread.sleep(20) }
    }

    @Test
    fun typedCodeWithKeypad_nameSuggestion_scannedWeightBarcode_thenReviewAndCsvExport() {
        // A new document from the prompt's defaults.
        openDocument(new = true)
        typeCode()
        // A known code fills the item description.
        type("A001")
        assertEquals("Ground coffee 250 g", wiz.findViewById<TextView>(R.id.itemDescription).text.toString())
        // Keys "12" give quantity 12.
        keys("12")
        save()
        assertEquals(listOf("A001" to 12.0), lines())

        // Continuous: the next wizard is open; a part of a name, then a suggestion picked.
        wizard()
        // A part of a name, not a code, so suggestions are searched.
        input().setText("wat")
        // Moves the main looper clock 200 ms so callbacks posted with a delay after the text
        // change run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        waitFor { input().adapter.count > 0 }
        input().showDropDown()
        TestSupport.idle()
        // The first suggestion is selected and then completed, as a tap on it would do.
        input().listSelection = 0
        TestSupport.idle()
        input().performCompletion()
        TestSupport.idle()
        assertEquals("Mineral water 1.5 l", wiz.findViewById<TextView>(R.id.itemDescription).text.toString())
        // Saved without keys, so the quantity stays 1, as lines() later shows.
        save()
        wizard()
        // Button 1 closes this continuous wizard without saving a line.
        wiz.findViewById<View>(R.id.button1).performClick()
        assertTrue(wiz.isFinishing)

        // SCAN, with the camera denied once: the app says why and asks again. Granted, a weight
        // barcode of C001 (1.25 kg); continuous then opens the camera again.
        shadowOf(TestSupport.app).denyPermissions(Manifest.permission.CAMERA)
        // With the rationale set, the denied camera leads to a permission request, not the camera.
        shadowOf(TestSupport.app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        scan.findViewById<View>(R.id.button1).performClick()
        assertEquals(Manifest.permission.CAMERA, shadowOf(scan).lastRequestedPermission.requestedPermissions.single())
        shadowOf(TestSupport.app).grantPermissions(Manifest.permission.CAMERA)
        // The result code 0 is PERMISSION_GRANTED, so the camera now opens.
        scan.onRequestPermissionsResult(ScanActivity.PERMISSION_CAMERA, arrayOf(Manifest.permission.CAMERA), intArrayOf(0))
        camera(scan, "2000001012503")
        wizard()
        assertEquals("Cheese by weight", wiz.findViewById<TextView>(R.id.itemDescription).text.toString())
        save()
        assertEquals(listOf("A001" to 12.0, "A002" to 1.0, "C001" to 1.25), lines())
        // In continuous mode, saving a scanned line opens the camera again.
        assertEquals(CaptureActivity::class.java.name, shadowOf(scan).nextStartedActivityForResult.intent.component!!.className)

        // Review (button 5): the export of the document's "more" menu, then the document itself.
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // Drained so the intent read after the click is the review list's.
        drain(start)
        start.findViewById<View>(R.id.button5).performClick()
        val list = Robolectric.buildActivity(DocumentsListActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        val rows = list.findViewById<ListView>(R.id.listViewDetailed)
        drain(list)
        // Row 0 is this document; its "more" opens the menu, and button 4 exports.
        press(rows.adapter.getView(0, null, rows).findViewById(R.id.more))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button4).performClick()
        val picker = shadowOf(list).nextStartedActivityForResult
        val file = File(TestSupport.app.filesDir, "out.csv")
        // The file's URI as the picker result starts the export into that file.
        shadowOf(list).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val csv = file.readText()
        assertTrue(csv, csv.contains("A001") && csv.contains("A002") && csv.contains("C001"))

        // In review mode the tap opens DocumentActivity, listing lines in insertion order.
        rows.performItemClick(null, 0, 0)
        val review = Robolectric.buildActivity(DocumentActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val shown = review.findViewById<ListView>(R.id.listView)
        assertEquals(listOf("Ground coffee 250 g", "Mineral water 1.5 l", "Cheese by weight"),
            (0 until shown.adapter.count).map { shown.adapter.getView(it, null, shown).findViewById<TextView>(R.id.title).text.toString() })
    }

    @Test
    fun attributeBarcodePreselectsItsValues_andAnotherValueIsChosen() {
        openDocument()
        typeCode()
        // An attribute barcode; NEXT moves to the attributes page, whose spinners start on M and
        // White.
        type("T0010201")
        next()
        val spinners = (wiz.findViewById<ViewGroup>(R.id.attributesContainer)).let { c ->
            (0 until c.childCount).map { c.getChildAt(it).findViewById<Spinner>(R.id.attributeValues) } }
        assertEquals(listOf("M", "White"), spinners.map { it.selectedItem })
        // The second spinner moves to position 1; the saved line stores value id 2 for attribute
        // 2.
        spinners[1].setSelection(1)
        TestSupport.idle()
        save()
        val line = db.getDocumentDetails(scan.document.id).single()
        assertEquals(listOf(1 to 2, 2 to 2), line.attributes!!.map { it.itemAttributeId to it.itemAttributeValueId })
    }

    @Test
    fun batches_numberAndDates_wrongDateRefused_secondBatchCodeScanned() {
        openDocument()
        typeCode()
        type("B001")
        // The batch page, built beside the first, took the focus: the quantity field is tapped.
        wiz.findViewById<View>(R.id.quantityTxt).requestFocus()
        // Quantity 3, which the two batches later split as 1 and 2.
        keys("3")
        next()
        // Fields of the first batch row: 0 the code, 2 and 3 the two dates.
        val first = edits(R.id.batchesContainer)
        first[0].setText("L1")
        first[2].setText("31022027")
        first[3].setText("01012027")
        // An impossible day is only formatted while typing, not refused.
        assertEquals("31/02/2027", first[2].text.toString())
        wiz.findViewById<View>(R.id.additionalBatchButton).performClick()
        val line2 = (wiz.findViewById<ViewGroup>(R.id.batchesContainer)).getChildAt(1)
        // The Material end icon of the second row's field starts the camera.
        val scanIcon = line2.findViewById<View>(com.google.android.material.R.id.text_input_end_icon)
        scanIcon.performClick()
        camera(wiz, "")
        val unread = wiz.getString(R.string.barcodeCameraScanError)
        waitFor { ShadowToast.getTextOfLatestToast() == unread }
        assertEquals(unread, ShadowToast.getTextOfLatestToast())
        // A second unread scan is told again.
        val toasts = ShadowToast.shownToastCount()
        scanIcon.performClick()
        camera(wiz, "")
        waitFor { ShadowToast.shownToastCount() > toasts }
        // Exactly one toast per unread scan.
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        scanIcon.performClick()
        camera(wiz, "L2")
        waitFor { line2.findViewById<TextInputLayout>(R.id.batchInput).editText!!.text.toString() == "L2" }
        val second = edits(R.id.batchesContainer).drop(4)
        // The second row holds the scanned code and a quantity of 2.00.
        assertEquals(listOf("L2", "2.00"), second.take(2).map { it.text.toString() })
        second[2].setText("30112027")
        second[3].setText("01012027")
        // Refused with the date error; the refusal stays until the first row's date becomes a real
        // day.
        assertEquals(wiz.getString(R.string.date_error), refused())

        // 31/12/2027 is valid, so the save now passes.
        first[2].setText("31122027")
        save()
        val batches = db.getDocumentDetails(scan.document.id).single().batches!!
        assertEquals(listOf("L1" to 1.0, "L2" to 2.0), batches.map { it.keyId to it.quantity })
        // The expiry is taken from field 2 of the row.
        assertEquals("31/12/2027", java.text.SimpleDateFormat("dd/MM/yyyy").format(batches[0].expirationDate!!))
    }

    /** Types B001 with quantity 1, scans a batch code on its batch page; returns what the page shows. */
    private fun scanBatchOfB001(code: String): String {
        type("B001")
        // As in the batch test, the batch page took the focus, so the quantity field is focused
        // before the key.
        wiz.findViewById<View>(R.id.quantityTxt).requestFocus()
        keys("1")
        next()
        val batch = wiz.findViewById<ViewGroup>(R.id.batchesContainer).getChildAt(0).findViewById<TextInputLayout>(R.id.batchInput)
        batch.findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        camera(wiz, code)
        // The scan arrives after a delay, so the field is polled.
        waitFor { batch.editText!!.text.toString() == code }
        return batch.editText!!.text.toString()
    }

    @Test
    fun aWizardRebuiltAfterABatchCodeScan_startsAgainAtTheItem_andScansStillArrive() {
        openDocument()
        typeCode()
        assertEquals("L1", scanBatchOfB001("L1"))
        // A rotation: the scan is still the view model's last event when the new wizard resumes.
        wiz = wizController.recreate().get()
        TestSupport.idle()
        // The rebuilt wizard starts again at an empty item page.
        assertEquals("", input().text.toString())
        // A new scan still fills the batch field after the rebuild.
        assertEquals("L2", scanBatchOfB001("L2"))
    }

    @Test
    fun priceOfASaleLine_stepsFromAnEmptyOrUnfinishedField() {
        // Type 2 makes the wizard show the price field.
        openDocument(type = 2)
        typeCode()
        type("A001")
        val price = wiz.findViewById<EditText>(R.id.priceTxt)
        price.setText("")
        // From an empty field, + gives 1.0.
        wiz.findViewById<View>(R.id.morePrice).performClick()
        assertEquals("1.0", price.text.toString())
        price.setText(".")
        // An unfinished "." is left as it is by −.
        wiz.findViewById<View>(R.id.lessPrice).performClick()
        assertEquals(".", price.text.toString())
        price.setText("2.5")
        // 2.5 plus a step of 1 saves 3.5.
        wiz.findViewById<View>(R.id.morePrice).performClick()
        save()
        assertEquals(3.5, db.getDocumentDetails(scan.document.id).single().price, 0.0)
    }

    @Test
    fun serialNumbers_onePerUnit_missingOrRepeatedRefused() {
        openDocument()
        typeCode()
        type("S001")
        // Quantity 2 asks for two serial numbers.
        keys("2")
        next()
        val sn = edits(R.id.serialNumbersContainer)
        // Two fields per unit, identifier 1 and identifier 2.
        assertEquals(4, sn.size)
        // SN1 is repeated and the last field is empty; the empty field is reported first.
        listOf("SN1", "MAC1", "SN1", "").forEachIndexed { i, s -> sn[i].setText(s) }
        assertEquals(wiz.getString(R.string.serialnumbersmissing), refused())
        sn[3].setText("MAC2")
        // All filled but SN1 still repeated, so the duplicate is refused next.
        assertEquals(wiz.getString(R.string.equalserialnumber), refused())
        sn[2].setText("SN2")
        save()
        val line = db.getDocumentDetails(scan.document.id).single()
        assertEquals(2.0, line.quantity, 0.0)
        assertEquals(listOf("SN1" to "MAC1", "SN2" to "MAC2"), line.itemSerialNumbers!!.map { it.identifier1 to it.identifier2 })
    }

    @Test
    fun itemAlreadyInDocument_asksReplaceOrSum_andWithAlwaysAskOffTheAnswerIsReused() {
        // With always-ask off, the first Replace/Sum answer is reused.
        prefs.edit().putBoolean("pref_key_alwaysask", false).commit()
        openDocument()
        typeCode(); type("A001"); keys("4"); save()
        // A001 again with 3: the line exists, so ScanActivity asks.
        wizard(); type("A001"); keys("3"); save()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(scan.getString(R.string.alreadyexists), shadowOf(ask).message.toString())
        // The positive button replaces, leaving 3, not 4 + 3.
        press(ask.getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals(listOf("A001" to 3.0), lines())

        // Continuous opens the next wizard; the Replace is done again without asking.
        wizard(); type("A001"); keys("2"); save()
        // No new dialog was shown, and 2 replaced 3.
        assertEquals(ask, ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("A001" to 2.0), lines())
    }

    @Test
    fun auditedMode_countsEachCodeOnce_andSumsWithoutAsking() {
        // Audited mode: each save of a code adds its quantity without asking.
        prefs.edit().putBoolean("pref_key_audited", true).commit()
        openDocument()
        val before = ShadowAlertDialog.getLatestAlertDialog()
        typeCode(); type("A001"); save()
        wizard(); type("A001"); save()
        // The latest dialog is unchanged, so no question was asked; two saves of quantity 1 sum to
        // 2.
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("A001" to 2.0), lines())
    }

    @Test
    fun moreButtonEditsALine_andDeleteRemovesIt() {
        openDocument()
        typeCode(); type("A001"); keys("5"); save()
        drain(scan)
        val list = scan.findViewById<ListView>(R.id.listView)
        // The row's "more" opens the wizard for that line, prefilled with its code.
        list.adapter.getView(0, null, list).findViewById<View>(R.id.more).performClick()
        wizard()
        drain(scan)
        assertEquals("A001", input().text.toString())
        keys("7")
        save()
        assertEquals(listOf("A001" to 7.0), lines())
        // After an edit no further activity is started.
        assertNull(shadowOf(scan).nextStartedActivity)

        list.adapter.getView(0, null, list).findViewById<View>(R.id.more).performClick()
        wizard()
        // The wizard's button 3 deletes, confirmed in an AppCompat dialog; save() then delivers
        // the removal.
        wiz.findViewById<View>(R.id.button3).performClick()
        press((ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        save()
        assertEquals(emptyList<Pair<String, Double>>(), lines())
        // The list adapter updates as well as the database.
        assertEquals(0, list.adapter.count)
    }

    @Test
    fun unknownCode_refusedWhenAutocreateIsOn_acceptedWhenOff() {
        // With autocreate on, an unknown code is refused with a toast and the input stays enabled
        // for another try.
        prefs.edit().putBoolean("pref_key_autocreate", true).commit()
        openDocument()
        typeCode()
        type("ZZ999")
        assertEquals(wiz.getString(R.string.notrecognized), ShadowToast.getTextOfLatestToast())
        assertTrue(input().isEnabled)
        // Button 1 closes the refused wizard without a line.
        wiz.findViewById<View>(R.id.button1).performClick()

        // With autocreate off, the same code is saved as a line with quantity 1.
        prefs.edit().putBoolean("pref_key_autocreate", false).commit()
        typeCode()
        type("ZZ999")
        save()
        assertEquals(listOf("ZZ999" to 1.0), lines())
        val list = scan.findViewById<ListView>(R.id.listView)
        // With no item name, the row's title shows the code.
        assertEquals("ZZ999", list.adapter.getView(0, null, list).findViewById<TextView>(R.id.title).text.toString())
    }
}
