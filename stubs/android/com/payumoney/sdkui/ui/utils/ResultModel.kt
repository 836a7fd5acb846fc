// Stands in for ResultModel of the PayUmoney SDK (not served by any registry). The billing
// stand-in never sends one; the type exists for the app's check of the "result" extra.
package com.payumoney.sdkui.ui.utils

import android.os.Parcel
import android.os.Parcelable
import com.payumoney.core.entity.TransactionResponse

class ResultModel(val error: Error?) : Parcelable {

    class Error(val transactionResponse: TransactionResponse?)

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0
}
