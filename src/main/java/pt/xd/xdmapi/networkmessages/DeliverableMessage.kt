package pt.xd.xdmapi.networkmessages

import pt.xd.xdmapi.networkutils.NetworkMessageUtils

/**
 * The messages to send in one connection; prepMessage is their wire text, each one framed.
 */
class DeliverableMessage {
    private val messages = ArrayList<INetworkMessage>()

    val prepMessage: String
        get() = messages.joinToString("") { NetworkMessageUtils.frame(it.toMessageString()) }

    fun addMessage(type: Class<*>, message: INetworkMessage) {
        messages.add(message)
    }
}
