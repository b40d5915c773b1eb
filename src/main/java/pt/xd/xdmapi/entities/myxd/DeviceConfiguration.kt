package pt.xd.xdmapi.entities.myxd

import android.os.Parcel
import android.os.Parcelable

/**
 * Server settings handed to the device by SmartConnect: the server address, the server port (0
 * for the default port) and the device's token.
 */
class DeviceConfiguration(var ip: String? = null, var port: Int = 0, var token: String? = null) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ip)
        dest.writeInt(port)
        dest.writeString(token)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeviceConfiguration> {
            override fun createFromParcel(source: Parcel) = DeviceConfiguration(source.readString(), source.readInt(), source.readString())

            override fun newArray(size: Int) = arrayOfNulls<DeviceConfiguration>(size)
        }
    }
}
