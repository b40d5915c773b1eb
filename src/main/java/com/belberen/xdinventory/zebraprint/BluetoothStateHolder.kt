package com.belberen.xdinventory.zebraprint

/**
 * Kept on the Application so that the printer's state outlives the print screen. The connection
 * itself (socket, remembered printer) is held by pt.xd.xdmapi.utils.Device.Bluetooth.
 */
class BluetoothStateHolder
