/*
 * Base Application that subclasses complete with a name, id, default port and database name. It
 * keeps the server connection settings in the default shared preferences: saveDeviceConfiguration
 * writes the address, port and token, which TCPClient and token read back. Settings sets
 * preference summaries and applies the chosen locale, and get reaches the instance from any
 * Context.
 */
package pt.xd.xdmapi.utils

import android.content.Context
import android.content.res.Configuration
import android.preference.EditTextPreference
import android.preference.ListPreference
import android.preference.PreferenceManager

import java.util.Locale

import pt.xd.xdmapi.R
import pt.xd.xdmapi.entities.myxd.DeviceConfiguration

/**
 * Base of the app's Application. The server settings (address, terminal and token) live in the
 * default shared preferences.
 */
abstract class Application : android.app.Application() {

    abstract val name: String

    abstract val id: Int

    abstract val defaultPort: Int

    protected abstract val databaseName: String

    val databasePath: String
        get() = getDatabasePath(databaseName).path

    /**
     * Gives empty text when no token was saved.
     */
    val token: String
        get() = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_key_token", "")!!

    /**
     * Port 0 is stored as is, and TCPClient then falls back to defaultPort. A null ip or token
     * removes that key, because SharedPreferences treats putString with null as a remove.
     */
    fun saveDeviceConfiguration(configuration: DeviceConfiguration) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putString("pref_key_ip", configuration.ip)
            .putInt("pref_key_terminal", configuration.port)
            .putString("pref_key_token", configuration.token)
            .apply()
    }

    open class Settings {
        companion object {
            /**
             * Shows the chosen language as the summary and, when active, applies its locale.
             */
            fun languageSet(cxt: Context, pref: ListPreference, key: String, active: Boolean) {
                pref.summary = pref.entry
                if (active) {
                    val configuration = Configuration(cxt.resources.configuration)
                    val locale = Utils.getLocaleFromSettings(cxt)
                    Locale.setDefault(locale)
                    configuration.locale = locale
                    cxt.resources.updateConfiguration(configuration, cxt.resources.displayMetrics)
                }
            }

            /**
             * The timeout is kept in whole seconds; other text is replaced by the default 20.
             */
            fun timeoutSet(cxt: Context, pref: EditTextPreference, key: String, active: Boolean) {
                // For example, "abc" or empty text becomes "20", while "30" is kept.
                if (pref.text?.toIntOrNull() == null) pref.text = "20"
                pref.summary = getSummary(cxt, key, pref.text)
            }

            fun getSummary(cxt: Context, key: String, value: String?): String {
                if (value.isNullOrEmpty()) return cxt.getString(R.string.xdm_notdefined)
                // Only the timeout key gets the seconds format through R.string.xdm_seconds; other
                // values show as typed.
                return if (key == "pref_key_timeout") cxt.getString(R.string.xdm_seconds, value) else value
            }
        }
    }

    companion object {
        fun get(cxt: Context): Application {
            // Throws ClassCastException unless the app's application class extends this one.
            return cxt.applicationContext as Application
        }
    }
}
