/*
 * Describes a tile built in app code, not from JSON: it has no Gson annotations and holds an icon
 * resource int, a name, a type and an int packageId. It can be passed through a Parcel, and the
 * write and the two read paths all use the order int, string, string, int.
 */
package com.app.pharma.models

import android.os.Parcel
import android.os.Parcelable
import com.bhaskar.utils.ParcelableInterface

/**
 * There is no no-argument constructor, so every instance comes from the four-value constructor or
 * from a Parcel.
 */
class GDCModel : ParcelableInterface{
    constructor(parcel: Parcel) {
        icon = parcel.readInt()
        name = parcel.readString()
        type = parcel.readString()
        // This order must mirror writeToParcel; reading packageId before the strings would mix up
        // the values.
        packageId = parcel.readInt()
    }

    var icon  : Int = 0
    var name  :String? = null
    var type :String? = null
    var packageId :Int = 0

    /**
     * Overwrites every field of an existing instance, using the same order as the Parcel
     * constructor.
     */
    override fun readFromParcel(parcel: Parcel) {
        icon = parcel.readInt()
        name = parcel.readString()
        type = parcel.readString()
        packageId = parcel.readInt()
    }

    constructor(icon: Int, name: String?, type: String?, packageId: Int) {
        this.icon = icon
        this.name = name
        this.type = type
        this.packageId = packageId
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(icon)
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeInt(packageId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion named CREATOR supplies the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<GDCModel> {
        override fun createFromParcel(parcel: Parcel): GDCModel {
            return GDCModel(parcel)
        }

        override fun newArray(size: Int): Array<GDCModel?> {
            return arrayOfNulls(size)
        }
    }


}
