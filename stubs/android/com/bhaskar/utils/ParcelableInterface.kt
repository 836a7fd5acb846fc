// Stands in for ParcelableInterface of the com.bhaskar.utils helper library (not served by any registry).
package com.bhaskar.utils

import android.os.Parcel
import android.os.Parcelable

interface ParcelableInterface : Parcelable {
    fun readFromParcel(parcel: Parcel)
}
