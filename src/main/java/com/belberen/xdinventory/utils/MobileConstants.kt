/*
 * Supplies fixed server setting defaults: a currency symbol for "currencysymbol", and "1" for
 * every other key.
 */
package com.belberen.xdinventory.utils

import android.content.Context

class MobileConstants private constructor() : pt.xd.xdmapi.utils.MobileConstants() {
    companion object {
        fun getDefaultServerSetting(cxt: Context, key: String): String {
            return if ("currencysymbol" == key) "\u20ac" else "1"
        }
    }
}
