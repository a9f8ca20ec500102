/*
 * Carries one fund-account coin with its key through a Parcel, so the parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.belnotix.fine.bean.fund

import android.os.Parcel
import android.os.Parcelable

/**
 * A coin of the fund account under its key (an entry of AccountInfo.allCoinMap), to hand on in an Intent.
 */
class AccountFundCoinMapBean() : Parcelable {
    var key: String = ""
    var fundCoinMapBean: FundCoinInfoBean = FundCoinInfoBean()

    /**
     * A null string read becomes empty. Only these three fields of the inner bean travel, so any
     * other field keeps its default.
     */
    constructor(parcel: Parcel) : this() {
        key = parcel.readString().orEmpty()
        fundCoinMapBean.coinName = parcel.readString().orEmpty()
        fundCoinMapBean.icon = parcel.readString().orEmpty()
        fundCoinMapBean.normalBalance = parcel.readString().orEmpty()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(fundCoinMapBean.coinName)
        dest.writeString(fundCoinMapBean.icon)
        dest.writeString(fundCoinMapBean.normalBalance)
    }

    override fun describeContents() = 0

    /**
     * Android finds the creator by the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<AccountFundCoinMapBean> {
        override fun createFromParcel(source: Parcel) = AccountFundCoinMapBean(source)
        override fun newArray(size: Int) = arrayOfNulls<AccountFundCoinMapBean>(size)
    }
}
