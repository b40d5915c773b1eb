package pt.xd.xdmapi.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import pt.xd.xdmapi.R

/**
 * A strip with one tab per page title of a ViewPager, sharing the width. Tapping a tab selects
 * its page, and the tab of the page shown is highlighted.
 */
class SlidingTabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun setViewPager(viewPager: ViewPager) {
        removeAllViews()
        val adapter = viewPager.adapter ?: return
        val pad = (14 * resources.displayMetrics.density).toInt()
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            tab.setTextColor(Color.WHITE)
            tab.setPadding(pad, pad, pad, pad)
            tab.setOnClickListener { viewPager.currentItem = i }
            addView(tab, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        select(viewPager.currentItem)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                select(position)
            }
        })
    }

    private fun select(position: Int) {
        for (i in 0 until childCount)
            getChildAt(i).setBackgroundResource(if (i == position) R.color.primary else android.R.color.transparent)
    }
}
