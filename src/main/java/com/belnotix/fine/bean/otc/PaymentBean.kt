package com.belnotix.fine.bean.otc

import android.os.Parcel
import android.os.Parcelable

/**
 * One of the user's OTC payment methods: its id, kind (payment, e.g.
 * "otc.payment.domestic.bank.transfer"), name and icon, whether it is on (isOpen 1), the account
 * holder and account or bank, and the QR code to pay with.
 */
class PaymentBean() : Parcelable {
    var id: Int = 0
    var payment: String = ""
    var title: String = ""
    var icon: String = ""
    /**
     * 1 means on; the default 0 means off.
     */
    var isOpen: Int = 0
    var userName: String = ""
    var account: String = ""
    var bankName: String = ""
    var bankOfDeposit: String = ""
    var qrcodeImg: String = ""

    /**
     * The read order must match writeToParcel: ints first and fifth, strings between and after.
     * Reordering either side garbles every field after the change.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        // A null string comes back empty, so no field holds null after unparcelling.
        payment = parcel.readString().orEmpty()
        title = parcel.readString().orEmpty()
        icon = parcel.readString().orEmpty()
        isOpen = parcel.readInt()
        userName = parcel.readString().orEmpty()
        account = parcel.readString().orEmpty()
        bankName = parcel.readString().orEmpty()
        bankOfDeposit = parcel.readString().orEmpty()
        qrcodeImg = parcel.readString().orEmpty()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(payment)
        dest.writeString(title)
        dest.writeString(icon)
        dest.writeInt(isOpen)
        dest.writeString(userName)
        dest.writeString(account)
        dest.writeString(bankName)
        dest.writeString(bankOfDeposit)
        dest.writeString(qrcodeImg)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PaymentBean> {
        override fun createFromParcel(source: Parcel) = PaymentBean(source)
        override fun newArray(size: Int) = arrayOfNulls<PaymentBean>(size)
    }
}
