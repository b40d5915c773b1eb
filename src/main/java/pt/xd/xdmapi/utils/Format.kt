package pt.xd.xdmapi.utils

/**
 * Call form of Double.toString(decimals, trimZeros) for callers that pass the value first.
 */
fun toString(value: Double, decimals: Int, trimZeros: Boolean): String = value.toString(decimals, trimZeros)
