/*
 * Hosts a tab strip over a view pager whose pages come from DataTabsAdapter, built for the mode
 * passed in the arguments. onCreateView reads the mode and builds the adapter and binding.
 * onViewCreated then attaches the adapter, links the sliding tab to the pager and selects the
 * starting page.
 */
package com.belberen.xdinventory.presentation.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.belberen.xdinventory.databinding.FragmentTabsDataBinding
import com.belberen.xdinventory.presentation.adapters.DataTabsAdapter

class DataTabsFragment : Fragment() {

    // region variables
    private lateinit var parentAdapter: DataTabsAdapter
    private var mode: Int = 0
    private lateinit var binding: FragmentTabsDataBinding
    // endregion

    companion object {
        const val PARAMETER_MODE = "mode"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Throws if the fragment has no arguments; a missing key reads as 0.
        mode = requireArguments().getInt(PARAMETER_MODE)
        parentAdapter = DataTabsAdapter(activity as Activity, mode)
        binding = FragmentTabsDataBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewPager.adapter = parentAdapter
        binding.slidingTab.setViewPager(binding.viewPager)

        // Mode is one-based here, so mode 1 opens page 0.
        binding.viewPager.currentItem = mode - 1
    }
}
