/*
 * Parses the news feed's "data" array into News items, each with a URL, a description and a date
 * string. News implements Parcelable so an item can be handed to another screen; the Parcel
 * constructor, readFromParcel and writeToParcel all process the three strings in the order
 * news_url, Description, News_Date.
 */
package com.app.pharma.models

import android.os.Parcel
import android.os.Parcelable
import com.bhaskar.utils.ParcelableInterface
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NewsResponseModel : BaseResponseModel() {
    @SerializedName("data")
    @Expose
    var newsItems: List<News>? = null

    class News() : ParcelableInterface {
        /**
         * The reads follow writeToParcel's order exactly; any change to one must be made in all
         * three methods.
         */
        constructor(parcel: Parcel) : this() {
            news_url = parcel.readString()
            Description = parcel.readString()
            News_Date = parcel.readString()
        }

        @SerializedName("news_url")
        @Expose
        var news_url: String? = null

        /**
         * The capitalized property names match the JSON keys "Description" and "News_Date".
         */
        @SerializedName("Description")
        @Expose
        var Description: String? = null

        @SerializedName("News_Date")
        @Expose
        var News_Date: String? = null

        /**
         * Refills an existing News from a Parcel, repeating the constructor's read order.
         */
        override fun readFromParcel(parcel: Parcel) {
            news_url = parcel.readString()
            Description = parcel.readString()
            News_Date = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(news_url)
            parcel.writeString(Description)
            parcel.writeString(News_Date)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion named CREATOR provides the static field Android uses to rebuild News
         * objects.
         */
        companion object CREATOR : Parcelable.Creator<News> {
            override fun createFromParcel(parcel: Parcel): News {
                return News(parcel)
            }

            override fun newArray(size: Int): Array<News?> {
                return arrayOfNulls(size)
            }
        }
    }
}
