package com.belberen.xdinventory

import android.os.Looper
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.utils.Application
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Helpers shared by the tests. Robolectric gives each test a new Application and files folder. */
object TestSupport {
    val app: Application get() = RuntimeEnvironment.getApplication() as Application

    /** The library keeps one open database in a static; each test starts without it. */
    fun freshStore() = pt.xd.xdmapi.OfflineDataProvider.closeInstance()

    /** Loads the demo database as the app does, through OfflineDataProvider.loadDemoDB. */
    fun loadDemo(): OfflineDataProvider {
        freshStore()
        OfflineDataProvider.loadDemoDB(app)
        idle()
        return OfflineDataProvider(app)
    }

    /** Runs what was posted to the (paused) main looper. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
