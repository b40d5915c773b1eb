package pt.xd.xdmapi.networkutils

/**
 * The wire protocol, shared by every message. A message is its identifier followed by one
 * ";KEY:VALUE" parameter each, PROTOCOLVERSION first; a value split off at the first ':' keeps any
 * further ':' and Base64 text (with its '=' and line breaks) as it is. On TCP each message is sent
 * as UTF-8 text ending with the byte END, and the server closes the connection after its last
 * reply.
 */
object NetworkMessageUtils {
    const val END: Byte = 4
    private const val PARAMETER_SEPARATOR = ";"
    private const val KEY_SEPARATOR = ":"

    fun identifyMessage(identifier: String): String = identifier

    fun addProtocolVersion(version: Int): String = addMessageParameter("PROTOCOLVERSION", version.toString())

    fun addMessageParameter(key: String, value: String): String = PARAMETER_SEPARATOR + key + KEY_SEPARATOR + value

    fun getMessageIdentifier(message: String): String = message.substringBefore(PARAMETER_SEPARATOR)

    fun getMessageParameters(message: String): List<String> = message.split(PARAMETER_SEPARATOR).drop(1)

    /**
     * Throws when the parameter holds no separator.
     */
    fun getMessageKeyValue(parameter: String): Pair<String, String> {
        val i = parameter.indexOf(KEY_SEPARATOR)
        if (i < 0) throw IllegalArgumentException(parameter)
        return Pair(parameter.substring(0, i), parameter.substring(i + 1))
    }

    /**
     * One message as it goes on the wire.
     */
    fun frame(message: String): String = message + END.toInt().toChar()
}
