package com.belnotix.fine.bean.fund

import android.os.Parcel
import android.os.Parcelable
import com.belnotix.fine.bean.BaseStickyBean

/**
 * A coin of the user's fund account: its code, the code shown, icon, sort weight and withdrawal fee;
 * grouped in the coin list by its first letter.
 */
class FundCoinInfoNEWbean() : BaseStickyBean, Parcelable {
    var coin: String = ""
    var displayCode: String = ""
    var iconUrl: String = ""
    var weight: Int = 0
    var withdrawFee: String = "0"

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one side without the
     * other garbles every field after the change.
     */
    constructor(parcel: Parcel) : this() {
        // A null string read back becomes empty, so the fields never hold null.
        coin = parcel.readString().orEmpty()
        displayCode = parcel.readString().orEmpty()
        iconUrl = parcel.readString().orEmpty()
        weight = parcel.readInt()
        withdrawFee = parcel.readString().orEmpty()
    }

    /**
     * Groups the coin by the first letter of its code, upper-cased; an empty code gives an empty
     * group.
     */
    override fun getStickItem(): String = coin.take(1).toUpperCase()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(coin)
        dest.writeString(displayCode)
        dest.writeString(iconUrl)
        dest.writeInt(weight)
        dest.writeString(withdrawFee)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<FundCoinInfoNEWbean> {
        override fun createFromParcel(source: Parcel) = FundCoinInfoNEWbean(source)
        override fun newArray(size: Int) = arrayOfNulls<FundCoinInfoNEWbean>(size)
    }
}
