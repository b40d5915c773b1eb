/*
 * Contract for protocol messages: build for sending, serialize, or parse.
 */
package pt.xd.xdmapi.networkmessages

interface INetworkMessage {
    fun toMessageString(): String
    fun makeDeliverable(): DeliverableMessage
    fun parseMessage(messageToParse: String): INetworkMessage
}
