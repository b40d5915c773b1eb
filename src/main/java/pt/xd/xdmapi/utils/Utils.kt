/*
 * Static helpers for the app's screens: the locale from the settings, text without accents, dp to
 * pixels, list view sizing and scrolling, spinner lookup, scan results and support e-mails. Both
 * e-mail helpers go through sendEmail. It builds a body with the app name, version, device and
 * server address, then lets the user pick the mail app.
 */
package pt.xd.xdmapi.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.view.View
import android.widget.ListView

import com.google.zxing.integration.android.IntentIntegrator

import java.text.Normalizer
import java.util.Locale

import pt.xd.xdmapi.R

open class Utils {

    companion object {

        /**
         * pref_key_language holds a language code such as "pt", "en" or "es". Without one the
         * device language is used.
         */
        fun getLocaleFromSettings(cxt: Context): Locale {
            val language = PreferenceManager.getDefaultSharedPreferences(cxt).getString("pref_key_language", "")
            return if (language.isNullOrEmpty()) Resources.getSystem().configuration.locale else Locale(language)
        }

        /**
         * Removes diacritics (é becomes e); characters with no decomposition are kept.
         */
        fun getClearString(text: String): String =
            Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "")

        /**
         * Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 10 dp gives 15
         * px and 3 dp gives 4.5 + 0.5, which is 5 px.
         */
        fun getDpSize(cxt: Context, dp: Int): Int = (dp * cxt.resources.displayMetrics.density + 0.5f).toInt()

        /**
         * Sizes the list to show every row without scrolling. Each row is measured at most the
         * list's width, the heights are summed, and one divider is added between each pair of
         * rows. The method does nothing without an adapter, and an empty adapter gives height 0.
         */
        fun setListViewHeightBasedOnChildren(listView: ListView) {
            val adapter = listView.adapter ?: return
            val widthSpec = View.MeasureSpec.makeMeasureSpec(listView.width, View.MeasureSpec.AT_MOST)
            var height = 0
            for (i in 0 until adapter.count) {
                val row = adapter.getView(i, null, listView)
                row.measure(widthSpec, View.MeasureSpec.UNSPECIFIED)
                height += row.measuredHeight
            }
            val params = listView.layoutParams
            // For example, 3 rows of 40 px with 2 px dividers give 120 + 2 × 2 = 124.
            params.height = height + listView.dividerHeight * maxOf(adapter.count - 1, 0)
            listView.layoutParams = params
            listView.requestLayout()
        }

        fun scrollListViewToBottom(listView: ListView) {
            // The selection runs later on the view's message queue, not during this call.
            listView.post { listView.setSelection(listView.count - 1) }
        }

        /**
         * The value at position, or defaultValue when the position is outside the list.
         */
        fun <T> getSpinnerValue(position: Int, values: List<T>, defaultValue: T): T =
            if (position in values.indices) values[position] else defaultValue

        /**
         * Null when the result is not the scanner's.
         */
        fun parseScanResult(requestCode: Int, resultCode: Int, intent: Intent) =
            IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)

        fun sendSupportEmail(act: Activity) {
            sendEmail(act, act.getString(R.string.xdm_supportsubject))
        }

        /**
         * Asks support for a remote session instead of an answer by e-mail.
         */
        fun supportReverted(act: Activity) {
            sendEmail(act, act.getString(R.string.xdm_supportrevertedsubject))
        }

        private fun sendEmail(act: Activity, subject: String) {
            val app = Application.get(act)
            val body = "${app.name}\n${act.packageManager.getPackageInfo(act.packageName, 0).versionName}\n" +
                    "${Build.MANUFACTURER} ${Build.MODEL} (Android ${Build.VERSION.RELEASE})\n" +
                    "${PreferenceManager.getDefaultSharedPreferences(act).getString("pref_key_ip", "")}\n"
            // ACTION_SENDTO with a mailto: URI limits the chooser to e-mail apps.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + act.getString(R.string.xdm_supportemail)))
            // The subject reads as the app name, " - ", then the given subject.
            intent.putExtra(Intent.EXTRA_SUBJECT, "${app.name} - $subject")
            intent.putExtra(Intent.EXTRA_TEXT, body)
            act.startActivity(Intent.createChooser(intent, subject))
        }
    }
}
