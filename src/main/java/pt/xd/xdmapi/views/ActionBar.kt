package pt.xd.xdmapi.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.doAfterTextChanged

import pt.xd.xdmapi.R

/**
 * The bar at the top of a screen: a back control, the title with a description under it (shown
 * once it has text), and a button on the right that stays hidden until a screen shows it. The title may come from the
 * layout's android:title. The back control calls the hosting activity's finish(View), the same
 * handler a layout's android:onClick="finish" would reach.
 */
class ActionBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val title = TextView(context)
    val description = TextView(context)
    val button1txt = TextView(context)

    init {
        val pad = (8 * resources.displayMetrics.density).toInt()
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = pad * 7
        setBackgroundResource(R.color.primary)

        val back = TextView(context)
        back.setText(R.string.back)
        back.setTextColor(Color.WHITE)
        back.setPadding(pad * 2, pad * 2, pad * 2, pad * 2)
        back.setBackgroundResource(R.drawable.button_bg)
        back.setOnClickListener { v ->
            context.javaClass.getMethod("finish", View::class.java).invoke(context, v)
        }
        addView(back, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))

        val texts = LinearLayout(context)
        texts.orientation = VERTICAL
        texts.setPadding(pad, 0, pad, 0)
        title.setTextColor(Color.WHITE)
        title.textSize = 18f
        title.maxLines = 2
        description.setTextColor(Color.WHITE)
        description.textSize = 12f
        description.visibility = View.GONE
        description.doAfterTextChanged { description.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE }
        texts.addView(title)
        texts.addView(description)
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        button1txt.setTextColor(Color.WHITE)
        button1txt.setPadding(pad * 2, pad * 2, pad * 2, pad * 2)
        button1txt.setBackgroundResource(R.drawable.button_bg)
        button1txt.visibility = View.GONE
        addView(button1txt, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))

        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.title))
        title.text = a.getText(0)
        a.recycle()
    }
}
