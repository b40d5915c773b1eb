package pt.xd.xdmapi.networkutils

import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.Socket

import pt.xd.xdmapi.socket_tasks.SocketXDConnectionsAsyncTask
import pt.xd.xdmapi.utils.Application

/**
 * Sends the task's message to the server in the settings (pref_key_ip, on port pref_key_terminal
 * or else the application's default port) and hands each reply to task.messageReceived.
 */
class TCPClient(private val task: SocketXDConnectionsAsyncTask, private val packetListener: OnPacketReceived? = null) {

    interface OnPacketReceived {
        fun receivedBytes(bytes: Int)
    }

    /**
     * Waits firstTimeout ms for the connection and the first reply, then timeout ms between
     * packets, until the server closes the connection. Returns 0 once a reply came, 1 when the
     * server cannot be reached and 2 when it does not answer.
     */
    fun sendMessage(message: String?, firstTimeout: Int, timeout: Int): Int {
        val prefs = task.prefs
        var port = prefs.getInt("pref_key_terminal", 0)
        if (port == 0) port = Application.get(task.context).defaultPort
        val socket = Socket()
        try {
            socket.connect(InetSocketAddress(prefs.getString("pref_key_ip", ""), port), firstTimeout)
        } catch (e: Exception) {
            return 1
        }
        var replies = 0
        try {
            socket.soTimeout = firstTimeout
            socket.getOutputStream().write(message!!.toByteArray(Charsets.UTF_8))
            val input = socket.getInputStream()
            val buffer = ByteArray(65536)
            val reply = ByteArrayOutputStream()
            var total = 0
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                socket.soTimeout = timeout
                total += n
                packetListener?.receivedBytes(total)
                for (i in 0 until n) {
                    if (buffer[i] == NetworkMessageUtils.END) {
                        task.messageReceived(StringBuilder(reply.toString("UTF-8")), this)
                        reply.reset()
                        replies++
                    } else {
                        reply.write(buffer[i].toInt())
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            socket.close()
        }
        return if (replies == 0) 2 else 0
    }
}
