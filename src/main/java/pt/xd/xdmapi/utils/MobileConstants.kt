/*
 * Maps the identifier of a server reply to the number that SocketXDConnectionsAsyncTask checks,
 * for example 7 for a data list part.
 */
package pt.xd.xdmapi.utils

import pt.xd.xdmapi.networkmessages.GetDataListMessage
import pt.xd.xdmapi.networkmessages.PostDataListMessage
import pt.xd.xdmapi.networkmessages.PostInventoryMessage
import pt.xd.xdmapi.networkutils.NetworkMessageUtils

open class MobileConstants {
    companion object {
        /**
         * The number of a server reply, from its identifier; 0 for any other message.
         */
        @JvmStatic
        fun getMessageIdentifier(message: String): Int {
            // Compares only the text before the first ';'. For example, "POSTDATALIST;SIZE:10"
            // gives 7, and an unknown or empty identifier gives 0.
            return when (NetworkMessageUtils.getMessageIdentifier(message)) {
                PostInventoryMessage.Grammar.POST_INVENTORY_SUCCESS_IDENTIFIER -> 5
                PostInventoryMessage.Failure.Grammar.POST_INVENTORY_FAILURE_IDENTIFIER -> 6
                PostDataListMessage.Grammar.POST_DATALIST_IDENTIFIER -> 7
                GetDataListMessage.Failure.Grammar.DATALIST_FAILURE_IDENTIFIER -> 8
                else -> 0
            }
        }
    }
}
