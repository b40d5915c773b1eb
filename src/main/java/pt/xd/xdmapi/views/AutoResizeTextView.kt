package pt.xd.xdmapi.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * The text of the bottom bar buttons.
 */
class AutoResizeTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs)
