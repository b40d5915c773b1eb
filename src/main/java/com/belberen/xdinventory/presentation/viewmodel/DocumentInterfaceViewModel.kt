package com.belberen.xdinventory.presentation.viewmodel

import android.content.Intent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import pt.xd.xdmapi.utils.Utils

class DocumentInterfaceViewModel : ViewModel() {

    // region variables
    private val _scanEvent: MutableStateFlow<ScanBarcodeEvent> =
        MutableStateFlow(ScanBarcodeEvent.Empty)
    /**
     * This is a read-only view of the state. New collectors receive the latest event immediately.
     */
    val scanEvent: StateFlow<ScanBarcodeEvent> = _scanEvent
    // endregion


    // region public functions
    /**
     * Parses the scan result if the data is not null.
     */
    fun parseScanOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Parsing runs off the main thread and is cancelled when the view model is cleared.
        viewModelScope.launch(Dispatchers.Default) {
            // Loading is emitted first. A collector may not see it before the result replaces it,
            // so each Failure is a new object and a repeated one is not conflated away.
            _scanEvent.value = ScanBarcodeEvent.Loading
            try {
                // A null intent makes `!!` throw, and the catch turns that into Failure.
                val result = Utils.parseScanResult(requestCode, resultCode, data!!)
                // A scan with no contents counts as Failure, so Success never carries an empty
                // string.
                if (result.contents.isNullOrEmpty()) {
                    _scanEvent.value = ScanBarcodeEvent.Failure()
                } else {
                    _scanEvent.value = ScanBarcodeEvent.Success(result.contents)
                }
            } catch (e: Exception) {
                _scanEvent.value = ScanBarcodeEvent.Failure()
            }
        }
    }
    // endregion

    /**
     * All possible result from Scanner
     */
    sealed class ScanBarcodeEvent {
        object Empty : ScanBarcodeEvent()
        object Loading : ScanBarcodeEvent()
        class Failure : ScanBarcodeEvent()
        class Success(val barcodeString: String) : ScanBarcodeEvent()
    }
}
