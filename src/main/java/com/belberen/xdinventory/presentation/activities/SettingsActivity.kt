/*
 * Shows the app's settings screen: the activity inflates its layout and puts a preference fragment
 * into its container, and the fragment loads the settings XML. Preference summaries are written by
 * the shared updateView helper, first for every stored key when the fragment is created, then for
 * each changed key while the fragment is resumed. Action entries open the smart-connect dialog,
 * confirm a demo-database load, open a web page, or start support actions. A returned device
 * configuration with request code 100 is saved on the application object.
 */
package com.belberen.xdinventory.presentation.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.EditTextPreference
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import android.view.View

import com.belberen.xdinventory.R
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.databinding.SettingsActivityBinding
import com.belberen.xdinventory.utils.Application as InventoryApplication

import pt.xd.xdmapi.entities.myxd.DeviceConfiguration
import pt.xd.xdmapi.smartconnect.SmartConnectDialog
import pt.xd.xdmapi.utils.Application
import pt.xd.xdmapi.utils.Utils
import pt.xd.xdmapi.views.IntEditTextPreference

class SettingsActivity: Activity()
{
    private lateinit var binding: SettingsActivityBinding
    lateinit var prefs: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        binding = SettingsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // replace swaps out whatever fragment already sits in the container rather than stacking
        // another on top.
        fragmentManager.beginTransaction().replace(R.id.container, FragmentPrefs()).commit()
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
    }

    /**
     * The single View parameter gives this the shape of a layout click handler, and it just closes
     * the screen.
     */
    fun finish(v: View)
    {
        finish()
    }

    companion object
    {
        // Returns silently when the key has no preference on this screen, so stored keys without a
        // UI entry are ignored. The active flag is false during the initial fill and true on live
        // changes, and it reaches only the timeout and language handlers.
        fun updateView(frag: PreferenceFragment, key: String, active: Boolean)
        {
            val pref = frag.findPreference(key) ?: return
            val prefs = PreferenceManager.getDefaultSharedPreferences(frag.activity)

            when (pref)
            {
                is IntEditTextPreference ->
                {
                    val value = prefs.getInt(key,0)
                    // The summary is the "current" label, a space, then the stored int, with 0 for
                    // an unset key.
                    pref.summary = frag.getString(R.string.current) + " " + value
                }
                is EditTextPreference ->
                {
                    // Only enabled fields with non-empty text take their summary from the field
                    // itself; the timeout field hands the whole update to its own handler.
                    if (pref.text != null && pref.isEnabled && pref.text.isNotEmpty())
                    {
                        when (key) {
                            "pref_key_timeout" -> Application.Settings.timeoutSet(frag.activity, pref, key, active)
                            else -> pref.summary = Application.Settings.getSummary(frag.activity, key, pref.text)
                        }
                    }
                    else
                    {
                        // Otherwise the stored string is used, with an empty default for a missing
                        // key.
                        var value = prefs.getString(key, "")!!
                        if (key == "pref_key_ip")
                        {
                            val port = prefs.getInt("pref_key_terminal", 0)
                            // A port of 0 counts as unset, so nothing is appended; a stored host
                            // "host" with port 5000 shows "host (5000)".
                            if (port != 0)
                                value += " ($port)"
                        }
                        pref.summary = Application.Settings.getSummary(frag.activity, key, value)
                    }
                }
                is ListPreference -> when (key){
                    "pref_key_defaultlist" -> InventoryApplication.Settings.defaultList(frag.activity, pref)
                    "pref_key_language" -> InventoryApplication.Settings.languageSet(frag.activity, pref, key, active)
                }
            }
        }
    }

    class FragmentPrefs: PreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener
    {
        lateinit var prefs: SharedPreferences

        override fun onCreate(savedInstanceState: Bundle?)
        {
            super.onCreate(savedInstanceState)

            addPreferencesFromResource(R.xml.settings)

            prefs = PreferenceManager.getDefaultSharedPreferences(activity)
            // Only keys already saved are visited, so a preference that was never written keeps
            // the summary from the XML.
            for ((key, _) in prefs.all)
                updateView(this, key, false)

            // Each key looked up here must exist in the settings XML, because the result is used
            // without a null check.
            findPreference("smartconnect").onPreferenceClickListener = Preference.OnPreferenceClickListener {
                SmartConnectDialog.openAlertDialog(this)
                true
            }

            findPreference("loaddemodb").onPreferenceClickListener = Preference.OnPreferenceClickListener {
                // The demo database is loaded only when the user picks yes; choosing no just
                // closes the dialog.
                AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.demodb)
                    .setMessage(R.string.warningmaster)
                    .setPositiveButton(R.string.yes) { _, _ -> OfflineDataProvider.loadDemoDB(activity) }
                    .setNegativeButton(R.string.no, null).show()
                true
            }

            findPreference("oficialpage").onPreferenceClickListener = Preference.OnPreferenceClickListener {
                val uri = "http://www.vendor.example/unlimited-items"
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
                true
            }

            findPreference("support").onPreferenceClickListener = Preference.OnPreferenceClickListener {
                val manager = OfflineDataProvider(activity)
                Utils.sendSupportEmail(activity)
                true
            }

            findPreference("supportreverted").onPreferenceClickListener = Preference.OnPreferenceClickListener {
                Utils.supportReverted(activity)
                true
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
        {
            // Other request codes, cancelled results and results without data leave everything
            // unchanged.
            if (requestCode == 100 && resultCode == Activity.RESULT_OK)
            {
                if (data == null) return
                // This runs before onResume, so registering here lets summaries follow preference
                // writes made while the configuration is saved.
                preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(this)

                val configuration: DeviceConfiguration? = data.getParcelableExtra("deviceConfiguration")
                if (configuration != null)
                {
                    val application = activity.application as InventoryApplication
                    application.saveDeviceConfiguration(configuration)
                    // Only a status below ALL_OK is moved to PENDING_SYNC; any status at or above
                    // ALL_OK stays as it is.
                    if (application.statusCode < InventoryApplication.StatusCode.ALL_OK) application.setStatusCode(InventoryApplication.StatusCode.PENDING_SYNC, true)
                    // The smart-connect dialog is closed only after a configuration was actually
                    // received.
                    SmartConnectDialog.closeAlertDialog()
                }
            }
        }

        override fun onResume()
        {
            super.onResume()
            // Registration is paired with the removal in onPause, so summaries update only while
            // the screen is visible.
            preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
        }

        override fun onPause()
        {
            super.onPause()
            preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
        }

        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?)
        {
            // A null key means there is nothing to refresh, so the update is skipped; otherwise it
            // runs with active set to true.
            updateView(this, key ?: return, true)
        }
    }
}
