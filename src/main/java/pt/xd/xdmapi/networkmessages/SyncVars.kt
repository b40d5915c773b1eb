package pt.xd.xdmapi.networkmessages

import pt.xd.xdmapi.entities.MobileException

/**
 * Shared by the tasks of one sync; SocketXDConnectionsAsyncTask clears them when the last run ends.
 */
object SyncVars {
    var error: MobileException? = null
    var countRuns = 0
    var neededRuns = 0
}
