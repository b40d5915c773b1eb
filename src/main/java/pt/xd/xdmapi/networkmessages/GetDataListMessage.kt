/*
 * Builds the request for a whole list of one class and reads the server's failure reply.
 * makeDeliverable is the only place that fills messageString, so it must run before
 * toMessageString. It then wraps this message in a DeliverableMessage, which frames it for
 * sending. Failure reads the ERRORID and ERRORDESCRIPTION parameters from a reply and ignores any
 * others.
 */
package pt.xd.xdmapi.networkmessages

import android.util.Base64

import pt.xd.xdmapi.networkutils.NetworkMessageUtils

/**
 * Asks the server for the list of every object of one class; it answers with PostDataListMessage
 * parts, or with a Failure.
 */
class GetDataListMessage(private val objectType: Class<*>, private val token: String) : INetworkMessage {
    /**
     * These are wire names; PostDataListMessage also reads OBJECTTYPE_PARAMETER.
     */
    object Grammar {
        const val GET_DATALIST_IDENTIFIER = "GETDATALIST"
        const val OBJECTTYPE_PARAMETER = "OBJECTTYPE"
    }
    /**
     * Reading this before makeDeliverable throws UninitializedPropertyAccessException.
     */
    private lateinit var messageString: String

    override fun toMessageString(): String {
        return messageString
    }

    /**
     * Fields go out in a fixed order: identifier, protocol version, OBJECTTYPE (the class name),
     * then TOKEN.
     */
    override fun makeDeliverable(): DeliverableMessage {
        val messages = DeliverableMessage()
        messageString = NetworkMessageUtils.identifyMessage(Grammar.GET_DATALIST_IDENTIFIER)
        messageString += NetworkMessageUtils.addProtocolVersion(2)
        // objectType.name is the fully qualified class name, for example
        // pt.xd.xdmapi.entities.MobileWarehouse.
        messageString += NetworkMessageUtils.addMessageParameter(Grammar.OBJECTTYPE_PARAMETER, objectType.name)
        messageString += NetworkMessageUtils.addMessageParameter("TOKEN", token)
        messages.addMessage(GetDataListMessage::class.java, this)
        return messages
    }

    override fun parseMessage(messageToParse: String): INetworkMessage {
        throw NotImplementedError()
    }

    /**
     * This class is open: PostInventoryMessage.Failure extends it and reuses parseMessage.
     */
    open class Failure : INetworkMessage {
        object Grammar {
            const val DATALIST_FAILURE_IDENTIFIER = "GETDATALISTFAILED"
        }
        var errorId: Int = 0
        var errorDescription: String? = null

        override fun parseMessage(messageToParse: String): INetworkMessage {
            // A parameter without ':' makes getMessageKeyValue throw, and the exception escapes
            // this method.
            for (parameter in NetworkMessageUtils.getMessageParameters(messageToParse)) {
                val (key, value) = NetworkMessageUtils.getMessageKeyValue(parameter)
                when (key) {
                    // Falls back to 1100 when the id is not a number
                    "ERRORID" -> errorId = value.toIntOrNull() ?: 1100
                    "ERRORDESCRIPTION" -> errorDescription = String(Base64.decode(value, Base64.DEFAULT), Charsets.UTF_8)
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
            /**
             * Builds a fresh Failure on each call; the cast holds because parseMessage returns
             * this.
             */
            fun parse(networkMessage: String): Failure {
                return Failure().parseMessage(networkMessage) as Failure
            }
        }
    }
}
