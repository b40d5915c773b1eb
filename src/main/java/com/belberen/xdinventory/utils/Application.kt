/*
 * Gives the shared library application this app's name, id, default port and database name, and
 * adds app-wide state on top. A status code is kept in default shared preferences under "status",
 * so it survives restarts, and setting it can broadcast "StatusMessageChanged" so listeners reread
 * it. The currency symbol is read once from the offline data provider and then cached. The nested
 * Settings helpers drive preference screens, and the companion lists the synchronised entity
 * classes and recovers this instance from any context.
 */
package com.belberen.xdinventory.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.preference.ListPreference
import android.preference.PreferenceManager
import com.belberen.xdinventory.R
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.zebraprint.BluetoothStateHolder
import pt.xd.xdmapi.entities.BatchType
import pt.xd.xdmapi.entities.ItemAttributeBarcodeMask
import pt.xd.xdmapi.entities.MobileItem
import pt.xd.xdmapi.entities.MobileItemBarcode
import pt.xd.xdmapi.entities.MobileServerSettings
import pt.xd.xdmapi.entities.MobileWarehouse
import pt.xd.xdmapi.entities.SerialNumberType

class Application : pt.xd.xdmapi.utils.Application() {
    override val name: String
        get() = NAME

    override val id: Int
        get() = ID

    public override val defaultPort: Int
        get() = DEFAULT_PORT

    public override val databaseName: String
        get() = DATABASE_NAME

    var bluetoothStateHolder: BluetoothStateHolder? = null

    /**
     * Falls back to UNKNOWN_SERVER until a code has been stored.
     */
    val statusCode: Int
        get() = PreferenceManager.getDefaultSharedPreferences(this).getInt("status", StatusCode.UNKNOWN_SERVER)

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * receiver of the broadcast already reads the new code through statusCode.
     */
    fun setStatusCode(code: Int, broadcast: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("status", code).apply()
        if (broadcast)
            sendBroadcast(Intent("StatusMessageChanged"))
    }

    /**
     * Filled on the first read of currencySymbol and never cleared, so this instance does not see
     * later changes to the server setting.
     */
    private var currencySymbolCache: String? = null

    val currencySymbol: String get() {
        if (currencySymbolCache == null)
            currencySymbolCache = OfflineDataProvider(this).getServerSetting("currencysymbol")
        return currencySymbolCache!!
    }

    object StatusCode {
        const val UNKNOWN_SERVER = 1
        const val USING_DEMO_DB = 2
        const val PENDING_SYNC = 3
        const val ALL_OK = 4
        const val LISTS_PENDING = 5
    }

    class Settings : pt.xd.xdmapi.utils.Application.Settings() {
        companion object {
            /**
             * Runs the base class language handling first. When active is true, it then asks
             * whether to load the demo database. Either answer relaunches the app's launch
             * activity with FLAG_ACTIVITY_CLEAR_TOP, and the yes branch loads the demo data before
             * that.
             */
            fun languageSet(cxt: Context, pref: ListPreference, key: String, active: Boolean) {
                pt.xd.xdmapi.utils.Application.Settings.languageSet(cxt, pref, key, active)
                if (active) AlertDialog.Builder(cxt).setIcon(R.drawable.ic_report_problem_black_36dp).setTitle(R.string.loaddemodb2).setMessage(R.string.loaddemodbdesc2).setPositiveButton(R.string.yes) { _: DialogInterface?, _: Int ->
                    OfflineDataProvider.loadDemoDB(cxt)
                    val i = cxt.packageManager.getLaunchIntentForPackage(cxt.packageName)!!
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    cxt.startActivity(i)
                }.setNegativeButton(R.string.no) { _: DialogInterface?, _: Int ->
                    val i = cxt.packageManager.getLaunchIntentForPackage(cxt.packageName)!!
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    cxt.startActivity(i)
                }.show()
            }

            fun defaultList(cxt: Context, pref: ListPreference) {
                // The values "1", "2" and "3" pick the inventory, sale or purchase summary, and a
                // null or any other value leaves the summary as it was.
                pref.value?.let {
                    when (it) {
                        "1" -> pref.summary = "${cxt.getString(R.string.current)} ${cxt.getString(R.string.inventory)}"
                        "2" -> pref.summary = "${cxt.getString(R.string.current)} ${cxt.getString(R.string.sale)}"
                        "3" -> pref.summary = "${cxt.getString(R.string.current)} ${cxt.getString(R.string.purchase)}"
                    }
                }
            }
        }
    }

    companion object {
        const val NAME = "XD Items"
        const val ID = 2
        const val DEFAULT_PORT = 8988
        const val DATABASE_NAME = "XDInventory.db"

        /**
         * Builds a new list on every read, so callers may change it freely.
         */
        val supportedEntities: ArrayList<Class<*>> get() {
            val entities = ArrayList<Class<*>>()
            entities.add(MobileItem::class.java)
            entities.add(MobileItemBarcode::class.java)
            entities.add(ItemAttributeBarcodeMask::class.java)
            entities.add(BatchType::class.java)
            entities.add(SerialNumberType::class.java)
            entities.add(MobileWarehouse::class.java)
            entities.add(MobileServerSettings::class.java)

            return entities
        }

        @JvmStatic
        operator fun get(cxt: Context): Application {
            // Lets callers write Application[context]. The cast throws ClassCastException if the
            // application object is of another class.
            return cxt.applicationContext as Application
        }
    }
}
