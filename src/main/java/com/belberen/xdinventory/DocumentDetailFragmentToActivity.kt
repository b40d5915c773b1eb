/*
 * Calls a fragment makes on its host to change pages, close, or switch mode.
 */
package com.belberen.xdinventory

interface DocumentDetailFragmentToActivity {
    fun goTo(page: Int)
    fun goToLastPage()
    fun goToNextPage()
    fun goToPreviousPage()
    fun close(save: Boolean)

    fun updateWindowTo(mode: Int)
}
