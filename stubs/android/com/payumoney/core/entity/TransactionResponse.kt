// Stands in for TransactionResponse of the PayUmoney SDK (not served by any registry): the outcome
// the billing stand-in hands back, with payuResponse as the gateway's JSON string.
package com.payumoney.core.entity

import android.os.Parcel
import android.os.Parcelable

class TransactionResponse(val transactionStatus: TransactionStatus, val payuResponse: String?) : Parcelable {

    enum class TransactionStatus { SUCCESSFUL, FAILED }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(transactionStatus.name)
        parcel.writeString(payuResponse)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TransactionResponse> {
        override fun createFromParcel(parcel: Parcel) =
            TransactionResponse(TransactionStatus.valueOf(parcel.readString()!!), parcel.readString())

        override fun newArray(size: Int): Array<TransactionResponse?> = arrayOfNulls(size)
    }
}
