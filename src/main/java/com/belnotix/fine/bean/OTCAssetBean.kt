package com.belnotix.fine.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The user's OTC (fiat) account: its total, the coin the total is in, and each coin.
 */
class OTCAssetBean {
    var totalBalance: String = ""
    var totalBalanceSymbol: String = ""
    var allCoinMap: ArrayList<CoinMap> = ArrayList()

    /** A coin of the account: its icon, the balance free and locked, and its value in BTC. */
    class CoinMap() : Parcelable {
        var coinSymbol: String = ""
        var icon: String = ""
        var normal: String = ""
        var lock: String = ""
        var btcValuation: String = ""

        constructor(parcel: Parcel) : this() {
            // Read in the order writeToParcel writes; a null string comes back as "".
            coinSymbol = parcel.readString().orEmpty()
            icon = parcel.readString().orEmpty()
            normal = parcel.readString().orEmpty()
            lock = parcel.readString().orEmpty()
            btcValuation = parcel.readString().orEmpty()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Keep this order in step with the Parcel constructor; a new field goes into both, or
            // every later field shifts.
            dest.writeString(coinSymbol)
            dest.writeString(icon)
            dest.writeString(normal)
            dest.writeString(lock)
            dest.writeString(btcValuation)
        }

        // No file descriptors inside, so no flags.
        override fun describeContents() = 0

        // Named CREATOR so Android finds the static field that Parcelable needs to rebuild a
        // CoinMap.
        companion object CREATOR : Parcelable.Creator<CoinMap> {
            override fun createFromParcel(source: Parcel) = CoinMap(source)
            override fun newArray(size: Int) = arrayOfNulls<CoinMap>(size)
        }
    }
}
