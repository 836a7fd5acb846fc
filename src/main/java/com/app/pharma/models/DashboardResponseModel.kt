/*
 * Parses the dashboard response into a list of DashBoardItem tiles, each with a name, a type, an
 * image path and an id. Items implement Parcelable, so a tile can be put into an Intent or Bundle
 * and rebuilt on the other side. writeToParcel, the Parcel constructor and readFromParcel must all
 * handle the same four strings in the same order: name, type, img_path, packageId.
 */
package com.app.pharma.models

import android.os.Parcel
import android.os.Parcelable
import com.bhaskar.utils.ParcelableInterface
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DashboardResponseModel : BaseResponseModel() {
    @SerializedName("data")
    @Expose
    var dashBoardItems: List<DashBoardItem>? = null

    class DashBoardItem() : ParcelableInterface{
        /**
         * Reads the strings in the exact order writeToParcel wrote them; swapping two reads would
         * silently put each value into the wrong property.
         */
        constructor(parcel: Parcel) : this() {
            name = parcel.readString()
            type = parcel.readString()
            img_path = parcel.readString()
            packageId = parcel.readString()
        }

        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("type")
        @Expose
        var type: String? = null

        @SerializedName("img_path")
        @Expose
        var img_path: String? = null

        /**
         * The JSON key is "id", but it is stored as packageId.
         */
        @SerializedName("id")
        @Expose
        var packageId: String? = null

        /**
         * Refills an existing instance with the same read order as the Parcel constructor, so the
         * two must be changed together.
         */
        override fun readFromParcel(parcel: Parcel) {
         name = parcel.readString()
            type = parcel.readString()
            img_path = parcel.readString()
            packageId = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(type)
            parcel.writeString(img_path)
            parcel.writeString(packageId)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Android looks
         * up when it unparcels a DashBoardItem.
         */
        companion object CREATOR : Parcelable.Creator<DashBoardItem> {
            override fun createFromParcel(parcel: Parcel): DashBoardItem {
                return DashBoardItem(parcel)
            }

            /**
             * Returns an array of nulls, which the Parcelable framework fills in.
             */
            override fun newArray(size: Int): Array<DashBoardItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
