/*
 * Hosts a DataTabsFragment in the R.id.fragment container and copies the integer PARAMETER_MODE
 * extra from the launching intent into the fragment's arguments, so the fragment sees the mode
 * chosen by the caller.
 */
package com.belberen.xdinventory.presentation.activities

import android.os.Bundle
import android.view.View

import com.belberen.xdinventory.R
import com.belberen.xdinventory.presentation.fragments.DataTabsFragment

import androidx.fragment.app.FragmentActivity

class DataActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.data_activity)
        val bundle = Bundle()
        // An intent without this extra yields Mode.DEFAULT, which is 0.
        bundle.putInt(PARAMETER_MODE, intent.getIntExtra(PARAMETER_MODE, Mode.DEFAULT))
        val fragment = DataTabsFragment()
        fragment.arguments = bundle
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment, fragment)
                .commit()
    }

    /**
     * The View parameter gives this the shape of a click handler; it only closes the activity.
     */
    fun finish(v: View) {
        finish()
    }

    object Mode {
        const val DEFAULT = 0
        const val SELECT_ITEMS = 1
        const val SELECT_SUPPLIERS = 2
        const val SELECT_CUSTOMERS = 3
    }

    companion object {
        const val PARAMETER_MODE = "mode"
        const val RETURN_ID = "ID"
    }
}
