package pt.xd.xdmapi.networkmessages

import android.util.Base64

import com.google.gson.Gson

import pt.xd.xdmapi.entities.MobileDocument
import pt.xd.xdmapi.networkutils.NetworkMessageUtils

/**
 * Sends one document, its lines included, to the server, which answers with the success
 * identifier or with a Failure.
 */
class PostInventoryMessage(private val document: MobileDocument, private val token: String) : INetworkMessage {
    object Grammar {
        const val POST_INVENTORY_IDENTIFIER = "POSTINVENTORY"
        const val POST_INVENTORY_SUCCESS_IDENTIFIER = "POSTINVENTORYSUCCESS"
        const val DOCUMENT_PARAMETER = "DOCUMENT"
    }
    private lateinit var messageString: String

    override fun toMessageString(): String {
        return messageString
    }

    /**
     * Fields go out in a fixed order: identifier, protocol version, DOCUMENT (JSON as Base64), then
     * TOKEN.
     */
    override fun makeDeliverable(): DeliverableMessage {
        val messages = DeliverableMessage()
        val jsonDocument = Gson().toJson(document).toByteArray(Charsets.UTF_8)
        messageString = NetworkMessageUtils.identifyMessage(Grammar.POST_INVENTORY_IDENTIFIER)
        messageString += NetworkMessageUtils.addProtocolVersion(2)
        messageString += NetworkMessageUtils.addMessageParameter(
            Grammar.DOCUMENT_PARAMETER, String(Base64.encode(jsonDocument, Base64.DEFAULT))
        )
        messageString += NetworkMessageUtils.addMessageParameter("TOKEN", token)
        messages.addMessage(PostInventoryMessage::class.java, this)
        return messages
    }

    override fun parseMessage(messageToParse: String): INetworkMessage {
        throw NotImplementedError()
    }

    /**
     * Read as the data list failure is: ERRORID and a Base64 ERRORDESCRIPTION.
     */
    class Failure : GetDataListMessage.Failure() {
        object Grammar {
            const val POST_INVENTORY_FAILURE_IDENTIFIER = "POSTINVENTORYFAILED"
        }

        companion object {
            fun parse(networkMessage: String): Failure {
                return Failure().parseMessage(networkMessage) as Failure
            }
        }
    }
}
