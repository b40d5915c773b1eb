package com.belberen.xdinventory.presentation.fragments

/**
 * Lets wizard pages react when the user edits quantity or batch.
 */
interface DocumentDetailWizardInterface {

    /**
     * Called when the user changes the qty field.
     */
    fun quantityChanged()

    /**
     * Called when the user changes the batch field.
     */
    fun batchChanged()

}
