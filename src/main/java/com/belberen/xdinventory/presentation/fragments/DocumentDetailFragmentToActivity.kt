/*
 * Callbacks for changing the window mode, closing with or without saving, and moving between
 * pages.
 */
package com.belberen.xdinventory.presentation.fragments

interface DocumentDetailFragmentToActivity {

    fun updateWindowTo(mode: Int)
    fun close(save: Boolean)
    fun goTo(page: Int)

    fun goToNextPage()
    fun goToPreviousPage()
    fun goToLastPage()
}
