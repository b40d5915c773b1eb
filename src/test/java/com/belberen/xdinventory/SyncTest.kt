/*
 * Runs smart connect and sync from the start screen against a Python server process. The server
 * listens on a free local port and serves a per-test temporary copy of stubs/server/data. setUp
 * enlarges the data copy, starts the process and waits for its first output line, resets SyncVars,
 * loads the demo database and builds StartActivity; tearDown kills the process and deletes the
 * copy. Each test calls smartConnect before sync, because sync uses the address, port and token
 * that smartConnect stores. It then checks the toast, the status line, the offline store and the
 * files the server writes under received.
 */
package com.belberen.xdinventory

import android.app.AlertDialog
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.belberen.xdinventory.TestSupport.app
import com.belberen.xdinventory.TestSupport.idle
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.presentation.activities.ScanActivity.Operation
import com.belberen.xdinventory.presentation.activities.SettingsActivity
import com.belberen.xdinventory.presentation.activities.StartActivity
import com.belberen.xdinventory.utils.Application.StatusCode
import com.google.gson.JsonParser
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import pt.xd.xdmapi.entities.MobileDocument
import pt.xd.xdmapi.entities.MobileDocumentDetail
import pt.xd.xdmapi.networkmessages.SyncVars

/** Smart connect and sync, run from the start screen against the stub server in stubs/server. */
@RunWith(RobolectricTestRunner::class)
class SyncTest {
    /**
     * The token the server process is started with. A smart connect with any other value gets the
     * server's error reply.
     */
    private val token = "SECRET"
    /**
     * Binding port 0 lets the system pick a free port, which is released at once so the server
     * process can bind it.
     */
    private val port = ServerSocket(0).use { it.localPort }
    /**
     * JUnit creates a new instance for each test, so each test gets its own data copy.
     */
    private val data: File = Files.createTempDirectory("sync").toFile()
    private var server: Process? = null
    private lateinit var start: StartActivity

    @Before
    fun setUp() {
        // The path is relative to the working directory; listFiles() returns null, and !! throws,
        // when the folder is missing.
        File("stubs/server/data").listFiles()!!.forEach { it.copyTo(File(data, it.name)) }
        // More than two parts of 5000: the sample items and generated ones, 10001 in all.
        val items = File(data, "MobileItem.json").readText().trim().removeSuffix("]") +
            (4..10001).joinToString("") { ",{\"id\": \"G$it\", \"name\": \"Generated $it\", \"isVisible\": true}" } + "]"
        File(data, "MobileItem.json").writeText(items)
        // Replaces the masks with a single mask of id 7, which the download test looks for.
        File(data, "ItemAttributeBarcodeMask.json").writeText("[{\"id\": 7, \"prefix\": \"m\", \"variableLength\": 4, \"idAttributes\": [1, 2]}]")
        startServer()
        // Statics of the library outlive a test.
        SyncVars.countRuns = 0; SyncVars.neededRuns = 0; SyncVars.error = null
        TestSupport.loadDemo()
        // Written before StartActivity is built, so the screen reads it during its setup.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firsttime", false).commit()
        start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        stopServer()
        data.deleteRecursively()
    }

    private fun startServer() {
        // The server takes the port, the data folder and the token as arguments. Its error output
        // is merged into its standard output.
        server = ProcessBuilder("python3", "stubs/server/stub_server.py", port.toString(), data.path, token)
            .redirectErrorStream(true).start()
        // Blocks until the server prints its first line, so no test connects before the server
        // reports itself; a process that prints nothing makes readLine() return null and this line
        // throw.
        assertTrue(server!!.inputStream.bufferedReader().readLine().startsWith("stub server on"))
    }

    private fun stopServer() {
        server?.destroy()
        // Waits for the process to exit, so a restart within the same test does not overlap it.
        server?.waitFor()
    }

    private val status get() = start.findViewById<TextView>(R.id.statusmsg).text.toString()

    /** Settings > smart connect, as the person fills it in. */
    private fun smartConnect(address: String, port: String, token: String) {
        start.findViewById<View>(R.id.button1).performClick()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        val fragment = settings.fragmentManager.findFragmentById(R.id.container) as PreferenceFragment
        val list = fragment.view!!.findViewById<ListView>(android.R.id.list)
        // The smart-connect row is found by identity with its Preference object.
        val row = (0 until list.adapter.count).first { list.adapter.getItem(it) == fragment.findPreference("smartconnect") }
        list.performItemClick(list.adapter.getView(row, null, list), row, 0)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.smartconnect_address).setText(address)
        dialog.findViewById<EditText>(R.id.smartconnect_port).setText(port)
        dialog.findViewById<EditText>(R.id.smartconnect_token).setText(token)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The dialog closes only once it accepts the input.
        assertFalse(dialog.isShowing)
        // Finishing the settings screen and idling returns control to the start screen, whose
        // views the later steps use.
        settings.finish()
        idle()
    }

    /** The start screen's sync dialog with its boxes set; returns when the progress dialog has gone. */
    private fun sync(download: Boolean, extras: Boolean, send: Boolean) {
        start.findViewById<View>(R.id.button2).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // checkBox1 is the download box, checkBox11 to checkBox13 are the extras and checkBox2 is
        // the send box.
        dialog.findViewById<CheckBox>(R.id.checkBox1).isChecked = download
        for (id in listOf(R.id.checkBox11, R.id.checkBox12, R.id.checkBox13)) dialog.findViewById<CheckBox>(id).isChecked = extras
        dialog.findViewById<CheckBox>(R.id.checkBox2).isChecked = send
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After the positive click, the latest dialog is the progress dialog.
        val progress = ShadowDialog.getLatestDialog()
        val end = System.currentTimeMillis() + 120000
        do {
            idle()
            Thread.sleep(50)
            assertTrue("sync still running", System.currentTimeMillis() < end)
        } while (SyncVars.neededRuns > 0 || progress.isShowing)
    }

    private val toast get() = ShadowToast.getTextOfLatestToast()

    /**
     * Adds an open document with one line per item id, each of quantity 2.0, and returns the
     * document's id.
     */
    private fun document(name: String, vararg items: String): Int {
        val db = OfflineDataProvider(app)
        db.insertDocument(MobileDocument().apply { this.name = name; warehouseId = 1; createDate = 1L })
        val id = db.getDocuments(false).last().id
        items.forEach { db.insertOrUpdateDocumentDetail(MobileDocumentDetail(0, id, it, 2.0, 1L, 1.5), Operation.Insert) }
        return id
    }

    /**
     * A document counts as open while its closeDate is 0; a successful send sets it.
     */
    private fun isOpen(id: Int) = OfflineDataProvider(app).getDocument(id, false)!!.closeDate == 0L

    @Test
    fun smartConnectStoresServerPortAndToken_andTheStatusSaysASyncIsPending() {
        smartConnect("127.0.0.1", port.toString(), token)
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        assertEquals("127.0.0.1", prefs.getString("pref_key_ip", null))
        assertEquals(port, prefs.getInt("pref_key_terminal", 0))
        assertEquals(token, app.token)
        // A smart connect alone leaves the status at pending sync.
        assertEquals(StatusCode.PENDING_SYNC, app.statusCode)
        assertEquals(start.getString(R.string.pendingsync), status)
    }

    @Test
    fun syncDownloadsEveryListIntoTheStore_andSaysSynced() {
        smartConnect("127.0.0.1", port.toString(), token)
        sync(download = true, extras = true, send = false)
        assertEquals(start.getString(R.string.synced), toast)
        val db = OfflineDataProvider(app)
        // 10001 items is more than two parts of 5000, and the last generated item must arrive.
        assertEquals(10001, db.countItems())
        assertEquals("Generated 10001", db.getItem("G10001")!!.name)
        assertEquals("A001", db.getItemBarcode("5600000000011")!!.itemId)
        assertEquals(listOf(7), db.getAttributeBarcodeMasks().map { it.id })
        assertEquals("Lot with expiry date", db.getItem("A002")!!.batchType!!.description)
        assertEquals("Serial number", db.getItem("A003")!!.serialNumberType!!.description)
        assertEquals("Shop", db.getWarehouse(2)!!.name)
        assertEquals(listOf("currencysymbol" to "€"), db.getServerSettings().map { it.id to it.value })
        assertEquals("CF-250", db.getItemSupplier("A002").single().supplierItemId)
        assertEquals(4.0, db.getItemStock("A003").single().availableQuantity, 0.0)
        // The ids are sorted so the check does not depend on download order.
        assertEquals(listOf("C1", "S1"), db.entities.map { it.id!! }.sorted())
        assertEquals(start.getString(R.string.connectedto, "127.0.0.1"), status)
    }

    @Test
    fun syncSendsOpenDocumentsWithLines_andARejectedOneStaysOpenWithTheServersError() {
        val sent = document("Contagem nº 1", "A001", "A003")
        // The server does not know T001, so it rejects this document with a message naming that
        // item.
        val rejected = document("Count 2", "T001")
        // A document with no lines is not sent and stays open.
        val empty = document("Empty")
        smartConnect("127.0.0.1", port.toString(), token)
        sync(download = false, extras = false, send = true)

        val received = JsonParser.parseString(File(data, "received/document_$sent.json").readText()).asJsonObject
        assertEquals("Contagem nº 1", received["name"].asString)
        assertEquals(listOf("A001", "A003"), received["items"].asJsonArray.map { it.asJsonObject["itemId"].asString })
        assertEquals(listOf(2.0, 2.0), received["items"].asJsonArray.map { it.asJsonObject["quantity"].asDouble })
        // A sent document gets a close date.
        assertFalse(isOpen(sent))

        // The toast joins the document's name and the server's error with ": ".
        assertEquals("Count 2: Unknown item: T001", toast)
        assertTrue(isOpen(rejected))
        assertTrue(isOpen(empty))
        // The server wrote a file only for the accepted document.
        assertEquals(listOf("document_$sent.json"), File(data, "received").list()!!.toList())
    }

    /** A sync after a failed one reports afresh: each shows its own error, then the next one synced. */
    @Test
    fun downloadErrors_showTheServersErrorOrTheConnectionError_andTheNextSyncStartsAfresh() {
        smartConnect("127.0.0.1", port.toString(), "WRONG")
        sync(download = true, extras = false, send = false)
        // The wrong token is rejected, and the store keeps the demo's 7 items.
        assertEquals("Invalid token.", toast)
        assertEquals(7, OfflineDataProvider(app).countItems())

        stopServer()
        // With the server stopped, the sync fails with the library's connection error text.
        sync(download = true, extras = false, send = false)
        assertEquals(start.getString(pt.xd.xdmapi.R.string.xdm_error500), toast)

        // The server restarts on the same port, and a fresh smart connect with the right token is
        // followed by a full download.
        startServer()
        smartConnect("127.0.0.1", port.toString(), token)
        sync(download = true, extras = false, send = false)
        assertEquals(start.getString(R.string.synced), toast)
        assertEquals(10001, OfflineDataProvider(app).countItems())
    }

    /** A reply cut off before its end byte is no answer: the document is not taken as sent. */
    @Test
    fun sendToAServerWhoseReplyHasNoEndByte_keepsTheDocumentOpenWithTheConnectionError() {
        val doc = document("Cut off", "A001")
        stopServer()
        // A listener on the same port takes the server's place; use closes it once the sync has
        // run.
        ServerSocket(port).use { listener ->
            Thread {
                listener.accept().use { s ->
                    s.getInputStream().let { input -> while (input.read() != 4) continue }
                    s.getOutputStream().write("POSTINVENTORYSUCCESS;PROTOCOLVERSION:2".toByteArray())
                }
            }.start()
            smartConnect("127.0.0.1", port.toString(), token)
            sync(download = false, extras = false, send = true)
        }
        // The cut-off reply shows the connection error under the document's name.
        assertEquals("Cut off: " + start.getString(pt.xd.xdmapi.R.string.xdm_error500), toast)
        assertTrue(isOpen(doc))
    }
}
