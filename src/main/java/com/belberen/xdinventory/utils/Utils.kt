/*
 * Starts a ZXing barcode scan from an activity, showing a camera prompt, with an optional beep and
 * rotation allowed.
 */
package com.belberen.xdinventory.utils

import android.app.Activity
import com.google.zxing.integration.android.IntentIntegrator
import com.belberen.xdinventory.R

class Utils private constructor() : pt.xd.xdmapi.utils.Utils() {
    companion object {

        /**
         * The beep stays off unless the caller passes true.
         */
        fun openScanner(act: Activity, beepEnabled:Boolean = false) {
            val integrator: IntentIntegrator = IntentIntegrator(act)
            integrator.setPrompt(act.getString(R.string.cameraprompt))
            integrator.setBeepEnabled(beepEnabled)
            // Unlocked, so the scan screen follows the device's rotation.
            integrator.setOrientationLocked(false)
            integrator.initiateScan()
        }


    }
}
