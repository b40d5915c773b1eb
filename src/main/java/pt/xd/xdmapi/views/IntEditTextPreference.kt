package pt.xd.xdmapi.views

import android.content.Context
import android.preference.EditTextPreference
import android.util.AttributeSet

/**
 * An EditTextPreference whose value is stored as an Int; text that is not a number is stored
 * as 0.
 */
class IntEditTextPreference(context: Context, attrs: AttributeSet?) : EditTextPreference(context, attrs) {
    override fun getPersistedString(defaultReturnValue: String?): String {
        return getPersistedInt(defaultReturnValue?.toIntOrNull() ?: 0).toString()
    }

    override fun persistString(value: String?): Boolean {
        return persistInt(value?.toIntOrNull() ?: 0)
    }
}
