package pt.xd.xdmapi.networkmessages

import android.util.Base64

import pt.xd.xdmapi.networkutils.NetworkMessageUtils

/**
 * One part of a data list from the server: at most 5000 objects of objectType, as a JSON array
 * in objectString. part counts from 0; totalSize is the size of the whole list.
 */
class PostDataListMessage : INetworkMessage {
    object Grammar {
        const val POST_DATALIST_IDENTIFIER = "POSTDATALIST"
        const val OBJECTS_PARAMETER = "OBJECTS"
    }
    var size: Int = 0
    var part: Int = 0
    var totalSize: Int = 0
    var objectType: String = ""
    var objectString: String = ""

    override fun parseMessage(messageToParse: String): INetworkMessage {
        for (parameter in NetworkMessageUtils.getMessageParameters(messageToParse)) {
            val (key, value) = NetworkMessageUtils.getMessageKeyValue(parameter)
            when (key) {
                "SIZE" -> size = value.toInt()
                "PART" -> part = value.toInt()
                "TOTALSIZE" -> totalSize = value.toInt()
                GetDataListMessage.Grammar.OBJECTTYPE_PARAMETER -> objectType = value
                Grammar.OBJECTS_PARAMETER -> objectString = String(Base64.decode(value, Base64.DEFAULT), Charsets.UTF_8)
            }
        }
        return this
    }

    override fun makeDeliverable(): DeliverableMessage {
        throw NotImplementedError()
    }

    override fun toMessageString(): String {
        throw NotImplementedError()
    }

    companion object {
        @JvmStatic
        fun parse(networkMessage: String): PostDataListMessage {
            return PostDataListMessage().parseMessage(networkMessage) as PostDataListMessage
        }
    }
}
