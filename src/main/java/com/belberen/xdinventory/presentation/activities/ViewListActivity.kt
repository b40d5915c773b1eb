/*
 * Hosts a ListViewFragment and forwards the "mode" extra from the launching intent into the
 * fragment's arguments. It also titles the action bar by that mode. A missing extra defaults to
 * SELECT_ITEMS.
 */
package com.belberen.xdinventory.presentation.activities

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.belberen.xdinventory.R
import com.belberen.xdinventory.databinding.DataActivityBinding
import com.belberen.xdinventory.presentation.fragments.ListViewFragment

/**
 * View a table of the entity from its class in the parameter PARAMETER_MODE
 */
class ViewListActivity : FragmentActivity() {
    private lateinit var binding: DataActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataActivityBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }

        //Get parameters from calling intent
        val mode = intent.getIntExtra(PARAMETER_MODE, Mode.SELECT_ITEMS)

        //Add to corresponding fragment
        val bundle = Bundle()
        bundle.putInt(PARAMETER_MODE, mode)

        val fragment = ListViewFragment()
        fragment.arguments = bundle

        // replace swaps out whatever fragment sits in the container, so a recreated activity does
        // not stack a second list.
        supportFragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit()
        // DEFAULT or any unlisted value leaves the title unchanged.
        when (mode) {
            Mode.SELECT_ITEMS -> {
                binding.customActionBar.title.setText(R.string.items)
            }
            Mode.SELECT_SUPPLIERS -> {
                binding.customActionBar.title.setText(R.string.suppliers)
            }
            Mode.SELECT_CUSTOMERS -> {
                binding.customActionBar.title.setText(R.string.customers)
            }
        }
    }

    /**
     * The View parameter matches a click handler signature; the call just closes the screen.
     */
    fun finish(v: View) {
        finish()
    }

    /**
     * Integer codes for the mode extra; the same value reaches the fragment unchanged.
     */
    object Mode {
        const val DEFAULT = 0
        const val SELECT_ITEMS = 1
        const val SELECT_SUPPLIERS = 2
        const val SELECT_CUSTOMERS = 3
    }

    companion object {
        const val RETURN_ID = "ID"
        const val PARAMETER_MODE = "mode"
    }
}
