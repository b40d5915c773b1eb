/*
 * Exercises the start screen, its status line and dialog, the demo-database question and the
 * settings screen through Robolectric activity controllers. Each test begins from
 * TestSupport.freshStore. start() builds StartActivity, open() taps a start-screen button and
 * builds whatever activity that tap started, and tap() clicks a settings row found by its
 * preference key. The shared state is the default SharedPreferences, the Application's status code
 * and the offline store. Tests change them step by step and call idle() after each change before
 * reading the status text or the latest dialog.
 */
package com.belberen.xdinventory

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.PreferenceGroup
import android.preference.PreferenceManager
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import com.belberen.xdinventory.TestSupport.app
import com.belberen.xdinventory.TestSupport.idle
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.presentation.activities.CheckPriceActivity
import com.belberen.xdinventory.presentation.activities.DataActivity
import com.belberen.xdinventory.presentation.activities.DocumentsListActivity
import com.belberen.xdinventory.presentation.activities.ScanActivity.Operation
import com.belberen.xdinventory.presentation.activities.SettingsActivity
import com.belberen.xdinventory.presentation.activities.StartActivity
import com.belberen.xdinventory.utils.Application.StatusCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import pt.xd.xdmapi.entities.MobileDocument
import pt.xd.xdmapi.entities.MobileDocumentDetail

/** The start screen, the demo database from the screens and the settings screen. */
@RunWith(RobolectricTestRunner::class)
class StartAndSettingsTest {
    /**
     * A getter, so each use fetches the application's default preferences afresh.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun setUp() = TestSupport.freshStore()

    /**
     * Idles after setup so work posted during launch, such as the first-run question, has run
     * before the test looks at it.
     */
    private fun start(): StartActivity = Robolectric.buildActivity(StartActivity::class.java).setup().get().also { idle() }

    private fun status(a: Activity) = a.findViewById<TextView>(R.id.statusmsg).text.toString()

    /**
     * Clicks one button, for example DialogInterface.BUTTON_POSITIVE, on the most recently shown
     * alert dialog, then idles so the click's work completes.
     */
    private fun answer(which: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick()
        idle()
    }

    /**
     * Empties the activity's queue of started intents, so the next nextStartedActivity returns the
     * start caused by the following action.
     */
    private fun drain(a: Activity) { while (shadowOf(a).nextStartedActivity != null) continue }

    /** Taps a button of the start screen and opens the screen it starts. */
    private fun open(a: Activity, button: Int): Activity {
        // Without the drain, an older start would be built instead of the screen this button
        // opens.
        drain(a)
        a.findViewById<android.view.View>(button).performClick()
        val next = shadowOf(a).nextStartedActivity
        // The class comes from the started intent's component; asSubclass throws
        // ClassCastException if it is not an Activity.
        val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, next).setup().get().also { idle() }
    }

    /**
     * The settings screen hosts its preferences as a PreferenceFragment in R.id.container.
     */
    private fun fragment(s: Activity) = s.fragmentManager.findFragmentById(R.id.container) as PreferenceFragment

    /** Taps a row of the settings list, as a person does. */
    private fun tap(s: Activity, key: String) {
        val list = fragment(s).view!!.findViewById<ListView>(android.R.id.list)
        // The row's position is found by matching each adapter item's preference key; first()
        // throws NoSuchElementException when no row has the key. The click passes a null view, and
        // the row is picked by its position.
        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as? Preference)?.key == key }, 0)
        idle()
    }

    private fun addListWithLine(name: String) {
        val db = OfflineDataProvider(app)
        // The new document is taken to be the last one returned by getDocuments(false).
        db.insertDocument(MobileDocument().apply { this.name = name; warehouseId = 1; createDate = 1L })
        // Gives that document one A001 line, which is what makes it count as a list with lines.
        db.insertOrUpdateDocumentDetail(MobileDocumentDetail(0, db.getDocuments(false).last().id, "A001", 1.0, 1L, 3.49), Operation.Insert)
    }

    @Test
    fun start_asksDemoOnce_showsVersionAndStatus_andItsSixButtonsOpenTheirScreens() {
        val a = start()
        val question = ShadowAlertDialog.getLatestAlertDialog()
        // The first launch asks whether to load the demo database.
        assertEquals(a.getString(R.string.demodbdesc), shadowOf(question).message)
        // Declining loads nothing, so the status reads "Server not configured".
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("Version 1.0", a.findViewById<TextView>(R.id.versionText).text.toString())
        assertEquals("Server not configured", status(a))
        // Tapping the status bar opens a dialog explaining the current status.
        a.findViewById<android.view.View>(R.id.statusBar).performClick()
        assertEquals(a.getString(R.string.undefinedserverdesc), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        val shown = ShadowAlertDialog.getLatestAlertDialog()
        val b = start() // the second launch asks no more
        // The latest dialog is still the old one, so the second launch showed no new dialog.
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog())
        // The demo data is loaded before the data screens are opened.
        TestSupport.loadDemo()
        assertTrue(open(b, R.id.button1) is SettingsActivity)
        assertTrue(open(b, R.id.button3) is DataActivity)
        // Buttons 4 and 5 open screens whose intents carry NEXT_WINDOW 1 and 2. The default 0
        // would mean the extra was missing.
        assertEquals(1, open(b, R.id.button4).intent.getIntExtra("NEXT_WINDOW", 0))
        assertEquals(2, open(b, R.id.button5).intent.getIntExtra("NEXT_WINDOW", 0))
        assertTrue(open(b, R.id.button6) is CheckPriceActivity)
        // commit() writes synchronously, so the sync button sees the token and the disabled Wi-Fi
        // check, and it shows the sync dialog with checkBox1.
        prefs.edit().putString("pref_key_token", "t").putBoolean("pref_key_disablewificheck", true).commit()
        b.findViewById<android.view.View>(R.id.button2).performClick()
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById<CheckBox>(R.id.checkBox1))
    }

    /** Open lists with lines turn a set-up server (3, 4) into 5 and back; 1 and 2 stay; the dialog follows. */
    @Test
    fun statusLine_andDialog_followTheStatusAndTheOpenLists() {
        val a = start()
        TestSupport.loadDemo()
        // loadDemo alone switches the status line to the demo text.
        assertEquals("Using the demo database", status(a))
        prefs.edit().putString("pref_key_ip", "127.0.0.1").commit()
        // With an address stored, ALL_OK reads "Connected to" followed by that address.
        app.setStatusCode(StatusCode.ALL_OK, true); idle()
        assertEquals("Connected to 127.0.0.1", status(a))
        app.setStatusCode(StatusCode.PENDING_SYNC, true); idle()
        assertEquals("Synchronization pending", status(a))
        a.findViewById<android.view.View>(R.id.statusBar).performClick()
        assertEquals(a.getString(R.string.serverisset), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        // A document without lines is not counted. With one list that has a line the text reads "1
        // list", and with two it reads "2 lists".
        OfflineDataProvider(app).insertDocument(MobileDocument().apply { name = "empty"; warehouseId = 1; createDate = 1L })
        addListWithLine("one")
        app.setStatusCode(StatusCode.PENDING_SYNC, true); idle()
        assertEquals("You have 1 list not yet synchronized.", status(a))
        addListWithLine("two")
        app.setStatusCode(StatusCode.ALL_OK, true); idle()
        assertEquals("You have 2 lists not yet synchronized.", status(a))
        // The stored code became LISTS_PENDING, not the ALL_OK just set.
        assertEquals(StatusCode.LISTS_PENDING, app.statusCode)
        a.findViewById<android.view.View>(R.id.statusBar).performClick()
        assertEquals(a.getString(R.string.pendingsync2), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // The demo status keeps its own text even while lists with lines are open.
        app.setStatusCode(StatusCode.USING_DEMO_DB, true); idle()
        assertEquals("Using the demo database", status(a))

        val db = OfflineDataProvider(app)
        // With every document deleted, setting LISTS_PENDING falls back to the connected text and
        // the all-set dialog.
        db.getDocuments(false).forEach { db.deleteDocument(it.id) }
        app.setStatusCode(StatusCode.LISTS_PENDING, true); idle()
        assertEquals("Connected to 127.0.0.1", status(a))
        a.findViewById<android.view.View>(R.id.statusBar).performClick()
        assertEquals(a.getString(R.string.allsetdesc), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun demoDatabase_fromTheFirstRunQuestion_fromSettings_andInSpanishAfterTheLanguageChange() {
        val a = start()
        // Accepting the first-run question loads the demo data with English names.
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Using the demo database", status(a))
        assertEquals("Ground coffee 250 g", OfflineDataProvider(app).getItem("A001")!!.name)

        // Sets a non-demo status first, so the change to USING_DEMO_DB proves the settings row
        // loaded the demo again.
        app.setStatusCode(StatusCode.UNKNOWN_SERVER, true); idle()
        val s = open(a, R.id.button1)
        tap(s, "loaddemodb")
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(StatusCode.USING_DEMO_DB, app.statusCode)

        // Drains the settings screen's queue, so the restart intent below is the next start.
        drain(s)
        (fragment(s).findPreference("pref_key_language") as ListPreference).value = "es"
        idle()
        // Accepting reloads the demo in Spanish, and the screen then starts StartActivity with
        // FLAG_ACTIVITY_CLEAR_TOP.
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Café molido 250 g", OfflineDataProvider(app).getItem("A001")!!.name)
        val restart = shadowOf(s).nextStartedActivity
        assertEquals(StartActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun settings_showSummaries_languageChangeRestarts_andAboutItemsStartTheirIntents() {
        // Stores values whose summaries are checked below. The timeout "abc" is not a number, and
        // the default list "2" is shown by name.
        prefs.edit().putString("pref_key_ip", "127.0.0.1").putInt("pref_key_terminal", 8988)
            .putString("pref_key_timeout", "abc").putString("pref_key_defaultlist", "2")
            .putString("pref_key_language", "en").commit()
        val s = open(start(), R.id.button1)
        val f = fragment(s)
        fun summary(key: String) = f.findPreference(key).summary.toString()
        fun all(g: PreferenceGroup): List<Preference> = (0 until g.preferenceCount).flatMap {
            val p = g.getPreference(it); if (p is PreferenceGroup) all(p) else listOf(p) }
        // all() flattens nested groups recursively. Every leaf preference must have a non-empty
        // summary, and the key is the failure message.
        all(f.preferenceScreen).forEach { assertTrue(it.key, !it.summary.isNullOrEmpty()) }
        assertEquals("127.0.0.1", summary("pref_key_ip"))
        assertEquals("Current: 8988", summary("pref_key_terminal"))
        // The unparsable "abc" is shown as 20 seconds.
        assertEquals("20 seconds", summary("pref_key_timeout"))
        // The stored value "2" is shown as the Sale list.
        assertEquals("Current: Sale", summary("pref_key_defaultlist"))
        assertEquals("English", summary("pref_key_language"))
        (f.findPreference("pref_key_ip") as android.preference.EditTextPreference).text = ""
        idle()
        assertEquals(" (8988)", summary("pref_key_ip")) // an empty field: the stored address, then the port

        drain(s)
        (f.findPreference("pref_key_language") as ListPreference).value = "es"
        idle()
        // Choosing "es" updates the summary and asks about loading the demo database in the new
        // language.
        assertEquals("Español", summary("pref_key_language"))
        assertEquals(s.getString(R.string.loaddemodbdesc2), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        answer(DialogInterface.BUTTON_NEGATIVE)
        // Declining still restarts the start screen.
        assertEquals(StartActivity::class.java.name, shadowOf(s).nextStartedActivity.component!!.className)
        assertEquals(StatusCode.UNKNOWN_SERVER, app.statusCode) // "no" loads nothing

        // The about rows start intents rather than screens. The official page is an ACTION_VIEW of
        // a web address.
        tap(s, "oficialpage")
        val page = shadowOf(s).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("http://www.vendor.example/unlimited-items", page.dataString)
        for ((key, subject) in listOf("support" to "Support request", "supportreverted" to "Remote support request")) {
            tap(s, key)
            // The support rows start an intent that carries the mail intent in EXTRA_INTENT, as a
            // chooser intent does. Each mail intent is a SENDTO with its own subject.
            val mail = shadowOf(s).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SENDTO, mail.action)
            assertEquals("mailto:support@vendor.example", mail.dataString)
            assertEquals("XD Items - $subject", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        }
    }
}
