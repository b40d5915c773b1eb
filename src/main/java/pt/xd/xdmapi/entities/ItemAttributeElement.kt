package pt.xd.xdmapi.entities

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.Serializable

/**
 * One attribute value chosen for a line, barcode, stock or supplier price.
 */
class ItemAttributeElement(var itemAttributeId: Int? = null, var itemAttributeValueId: Int? = null) : Serializable {

    companion object {
        /**
         * Stored "" (no attributes) gives null.
         */
        fun listFromJson(text: String?): ArrayList<ItemAttributeElement>? =
            if (text.isNullOrEmpty()) null else Gson().fromJson(text, object : TypeToken<ArrayList<ItemAttributeElement>>() {}.type)
    }
}
