/*
 * Builds and reads the text messages that post a queued mobile action and carry the server's
 * success or failure reply. The outgoing message turns the action into JSON with Gson and
 * Base64-encodes it. It then joins an identifier, the protocol version, QUEUE and TOKEN through
 * NetworkMessageUtils. makeDeliverable must run before toMessageString, because only it fills
 * messageString. Success and Failure only parse: they decode Base64 JSON lists of InboxBE plus a
 * sync version or error details, and throw NotImplementedError when asked to build or serialize.
 */
package pt.xd.xdmapi.networkmessages

import android.util.Base64

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

import pt.xd.xdmapi.entities.InboxBE
import pt.xd.xdmapi.entities.MobileAction
import pt.xd.xdmapi.networkutils.NetworkMessageUtils

class PostActionMessage : INetworkMessage {
    object Grammar {
        const val POST_MOBILEACTION_IDENTIFIER = "POSTQUEUE"
        const val ACTION_PARAMETER = "QUEUE"
    }
    /**
     * Starts at 2 for outgoing messages; parseMessage overwrites it with any PROTOCOLVERSION
     * value.
     */
    private var protocolVersion = 2
    private var action: MobileAction? = null
    private var token: String? = null
    /**
     * Is set only in makeDeliverable; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var messageString: String

    override fun toMessageString(): String {
        return messageString
    }

    constructor(action: MobileAction, token: String) {
        this.action = action
        this.token = token
    }

    /**
     * Used by parse; token stays null, so makeDeliverable on this instance throws at token!!.
     */
    constructor()

    override fun makeDeliverable(): DeliverableMessage {
        val messages = DeliverableMessage()
        val jsonAction = Gson().toJson(action).toByteArray()
        // Base64.DEFAULT wraps lines, so the encoded QUEUE value can contain line breaks.
        val encodedJson = Base64.encode(jsonAction, Base64.DEFAULT)

        messageString = NetworkMessageUtils.identifyMessage(Grammar.POST_MOBILEACTION_IDENTIFIER)
        messageString += NetworkMessageUtils.addProtocolVersion(protocolVersion)
        messageString += NetworkMessageUtils.addMessageParameter(
            Grammar.ACTION_PARAMETER, String(encodedJson)
        )
        messageString += NetworkMessageUtils.addMessageParameter(
            "TOKEN",
            token!!
        )
        // Registers this message under its own class so the deliverable carries the message string
        // built above.
        messages.addMessage(PostActionMessage::class.java, this)
        return messages
    }

    companion object {
        fun parse(networkMessage: String): PostActionMessage {
            return PostActionMessage().parseMessage(networkMessage) as PostActionMessage
        }
    }

    /**
     * Parameters that fail to split into key and value are skipped, and unknown keys are ignored.
     * For a repeated key, the last value wins. A non-numeric PROTOCOLVERSION throws
     * NumberFormatException out of this method.
     */
    override fun parseMessage(messageToParse: String): INetworkMessage {
        var jsonEncodedAction = ""
        val messageParameters = NetworkMessageUtils.getMessageParameters(messageToParse)
        for (parameter in messageParameters) {
            var keyValue: Pair<String, String>
            try {
                keyValue = NetworkMessageUtils.getMessageKeyValue(parameter)
            } catch (e: Exception) {
                continue
            }
            val (key, value) = keyValue
            when (key) {
                "PROTOCOLVERSION" -> protocolVersion =
                    Integer.parseInt(value)
                "TOKEN" -> token = value
                Grammar.ACTION_PARAMETER -> jsonEncodedAction = value
            }
        }

        // With no QUEUE value, a fresh empty message is returned instead of this one. Any version
        // or token already read is dropped.
        if (jsonEncodedAction.isEmpty())
            return PostActionMessage()

        // A Base64 or JSON error is only printed and this is still returned, with action left as
        // before.
        try {
            val decodedAction = Base64.decode(jsonEncodedAction, Base64.DEFAULT)
            val jsonAction = String(decodedAction)
            action = Gson().fromJson(jsonAction, MobileAction::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    /**
     * Reply to a successful post, carrying the sync version and the inbox records to apply.
     */
    class Success : INetworkMessage {
        object Grammar {
            const val ACTION_SYNC_COMPLETED_IDENTIFIER = "QUEUESYNCSUCCESS"
        }
        var syncVersion: Int = 0
        var messages: ArrayList<InboxBE>? = null

        /**
         * Unlike the outer parser, a parameter that getMessageKeyValue rejects is not skipped and
         * its exception leaves this method. A non-numeric SYNCVERSION keeps the previous value, 0
         * on a new instance.
         */
        override fun parseMessage(messageToParse: String): INetworkMessage {
            var jsonMessages = ""
            val messageParameters = NetworkMessageUtils.getMessageParameters(messageToParse)
            for (parameter in messageParameters) {
                var (key, value) = NetworkMessageUtils.getMessageKeyValue(parameter)
                when (key) {
                    "MESSAGES" -> jsonMessages = value
                    "SYNCVERSION" -> try {
                        syncVersion = Integer.parseInt(value)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // With no MESSAGES parameter, messages stays null rather than an empty list.
            if (jsonMessages.isEmpty())
                return this

            try {
                val decodedJsonMessages = Base64.decode(jsonMessages, Base64.DEFAULT)
                val messagesJson = String(decodedJsonMessages)

                // Dates must have no zone, e.g. yyyy-MM-dd'T'HH:mm:ss; other formats make Gson
                // throw, and messages stays null.
                val gson = GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .create()
                val list = object : TypeToken<ArrayList<InboxBE>>() {}.type
                messages = gson.fromJson<ArrayList<InboxBE>>(
                    messagesJson,
                    list
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return this
        }

        companion object {
            fun parse(networkMessage: String): Success {
                return Success().parseMessage(networkMessage) as Success
            }
        }

        override fun makeDeliverable(): DeliverableMessage {
            throw NotImplementedError()
        }

        override fun toMessageString(): String {
            throw NotImplementedError()
        }
    }

    /**
     * Reply to a failed post: error id, decoded description, a decoded MOREINFO value stored in
     * guid, and inbox records.
     */
    class Failure : INetworkMessage {
        object Grammar {
            const val ACTION_SYNC_FAILURE_IDENTIFIER = "QUEUESYNCFAILED"
        }
        var errorId: Int = 0
        var errorDescription: String? = null
        var messages: ArrayList<InboxBE>? = null
        var guid: String? = null

        /**
         * A MOREINFO value that is not valid Base64 is decoded without a guard and throws out of
         * this method, as does a parameter that getMessageKeyValue rejects.
         */
        override fun parseMessage(messageToParse: String): INetworkMessage {
            var jsonMessages = ""
            val messageParameters = NetworkMessageUtils.getMessageParameters(messageToParse)
            for (parameter in messageParameters) {
                var (key, value) = NetworkMessageUtils.getMessageKeyValue(parameter)
                when (key) {
                    "MESSAGES" -> jsonMessages = value
                    // Falls back to 1100 when the id is not a number
                    "ERRORID" -> errorId = try {
                        value.toInt()
                    } catch (e: Exception) {
                        1100
                    }
                    "ERRORDESCRIPTION" ->{
                        // If decoding fails, errorDescription keeps its earlier value. The raw
                        // value is still used as the fallback payload below.
                        try {
                            errorDescription =
                                String(Base64.decode(value, Base64.DEFAULT))
                        }catch (ex:Exception){
                            ex.printStackTrace()
                        }
                        // A MESSAGES parameter, before or after this one, keeps its payload.
                        if (jsonMessages.isEmpty()) jsonMessages = value
                    }
                    "MOREINFO"-> guid = String(Base64.decode(value, Base64.DEFAULT))
                }
            }

            // If neither MESSAGES nor ERRORDESCRIPTION was present, messages stays null.
            if (jsonMessages.isEmpty())
                return this

            try {
                val decodedJsonMessages = Base64.decode(jsonMessages, Base64.DEFAULT)
                val messagesJson = String(decodedJsonMessages)

                // Unlike Success, this pattern expects a time zone after the seconds, so zoneless
                // timestamps fail to parse and messages stays null.
                val gson = GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ssz")
                    .create()
                val list = object : TypeToken<ArrayList<InboxBE>>() {}.type
                messages = gson.fromJson<ArrayList<InboxBE>>(
                    messagesJson,
                    list
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return this
        }

        /**
         * Failure is only received, never sent, so building it throws.
         */
        override fun makeDeliverable(): DeliverableMessage {
            throw NotImplementedError()
        }

        override fun toMessageString(): String {
            throw NotImplementedError()
        }

        companion object {
            fun parse(networkMessage: String): Failure {
                return Failure().parseMessage(networkMessage) as Failure
            }
        }
    }
}
