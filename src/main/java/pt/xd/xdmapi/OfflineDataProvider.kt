package pt.xd.xdmapi

import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.preference.PreferenceManager

import java.io.File

import pt.xd.xdmapi.utils.Application

/**
 * Base of the app's SQLite store. All providers share one open database; inside onCreate and
 * onUpgrade, instance is the database being created or upgraded.
 */
abstract class OfflineDataProvider(val context: Context, name: String, version: Int) : SQLiteOpenHelper(context, name, null, version) {

    companion object {
        private var database: SQLiteDatabase? = null
        private var opening: SQLiteDatabase? = null

        fun closeInstance() {
            database?.close()
            database = null
        }
    }

    lateinit var application: Application

    val applicationId: Int
        get() = application.id

    val prefs: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * When true, the next instance closes the shared database and opens it again.
     */
    var reOpen = false

    val instance: SQLiteDatabase
        get() {
            opening?.let { return it }
            if (reOpen) {
                reOpen = false
                closeInstance()
            }
            var db = database
            if (db == null || !db.isOpen) {
                try {
                    db = writableDatabase
                } finally {
                    opening = null
                }
                database = db
            }
            return db!!
        }

    override fun onCreate(db: SQLiteDatabase) {
        opening = db
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        opening = db
    }

    /**
     * Copies the database file into the app's files folder as <name>.bak.
     */
    fun backup(context: Context) {
        val file = context.getDatabasePath(databaseName)
        if (file.exists()) file.copyTo(File(context.filesDir, "$databaseName.bak"), true)
    }

    fun beginTransaction() {
        instance.beginTransaction()
    }

    fun successfulTransaction() {
        instance.setTransactionSuccessful()
    }

    fun endTransaction() {
        instance.endTransaction()
    }
}
