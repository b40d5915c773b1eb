/*
 * Shows a tabbed pager whose adapter is built from the "mode" argument, and opens it on the page
 * that matches that mode. onCreateView reads the argument and creates both the adapter and the
 * view binding. onViewCreated then attaches the adapter, links the tab strip and selects the page,
 * so it depends on those lateinit fields already being set.
 */
package com.belberen.xdinventory

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.belberen.xdinventory.databinding.FragmentTabsDataBinding
import com.belberen.xdinventory.presentation.adapters.DataTabsAdapter

class DataTabsFragment : Fragment() {

    companion object {
        const val PARAMETER_MODE = "mode"
    }

    private lateinit var parentAdapter: DataTabsAdapter
    private var mode = 0
    private lateinit var binding: FragmentTabsDataBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requireArguments throws if the fragment was created without an arguments bundle.
        mode = requireArguments().getInt(PARAMETER_MODE)

        parentAdapter = DataTabsAdapter(
            activity as Activity,
            mode
        )

        binding = FragmentTabsDataBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is set before the tab strip is linked, so the strip sees the pager's pages.
        binding.viewPager.adapter = parentAdapter

        binding.slidingTab.setViewPager(binding.viewPager)

        // Modes are 1-based, pages are 0-based
        binding.viewPager.currentItem = mode - 1
    }

}
