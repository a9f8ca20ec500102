package com.belnotix.fine.bean.address

import android.os.Parcel
import android.os.Parcelable

/**
 * A withdrawal address the user saved: its id, address, label and whether it is trusted (trustType
 * 1: no verification code asked when withdrawing to it).
 */
class AddressnewBean() : Parcelable {
    var id: Int = 0
    var address: String = ""
    var label: String = ""
    /**
     * Only 1 marks the address trusted.
     */
    var trustType: Int = 0

    constructor(parcel: Parcel) : this() {
        // Same order as writeToParcel: id, address, label, trustType.
        id = parcel.readInt()
        address = parcel.readString().orEmpty()
        label = parcel.readString().orEmpty()
        trustType = parcel.readInt()
    }

    /**
     * Change this and the Parcel constructor together; a mismatch shifts every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(address)
        dest.writeString(label)
        dest.writeInt(trustType)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AddressnewBean> {
        override fun createFromParcel(source: Parcel) = AddressnewBean(source)
        override fun newArray(size: Int) = arrayOfNulls<AddressnewBean>(size)
    }
}
