/*
 * Maps a list of test results under "data" and lets each Result be written to and rebuilt from an
 * Android Parcel. The parcel code writes fourteen fields in a fixed order, and both read paths
 * consume them in that same order. Adding, removing or reordering a field means changing
 * writeToParcel, the Parcel constructor and readFromParcel together.
 */
package com.app.pharma.models

import android.os.Parcel
import android.os.Parcelable
import com.bhaskar.utils.ParcelableInterface
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResultResponseModel : BaseResponseModel() {

    @SerializedName("data")
    @Expose
    var resultList: List<Result>? = null

    /**
     * Nested rather than inner, so CREATOR can construct it directly and other models can use it
     * as a standalone type.
     */
    class Result : ParcelableInterface {
        @SerializedName("result_id")
        @Expose
        var result_id: String? = null

        @SerializedName("test_id")
        @Expose
        var test_id: String? = null

        @SerializedName("user_fullname")
        @Expose
        var user_fullname: String? = null

        @SerializedName("attempt")
        @Expose
        var attempt: Int = 0

        @SerializedName("wrong")
        @Expose
        var wrong: Int = 0

        @SerializedName("score")
        @Expose
        var score: Float = 0.0f

        @SerializedName("total_question")
        @Expose
        var total_question: Int = 0

        @SerializedName("collage")
        @Expose
        var collage: String? = null

        @SerializedName("city")
        @Expose
        var city: String? = null

        @SerializedName("dated")
        @Expose
        var dated: String? = null

        @SerializedName("time_duration")
        @Expose
        var timeDuration: String? = null

        @SerializedName("test_name")
        @Expose
        var test_name: String? = null

        @SerializedName("cat_for")
        @Expose
        var cat_for: String? = null

        @SerializedName("test_result_publish")
        @Expose
        var test_result_publish: String? = null

        /**
         * Leaves every field at its declared default; the Parcel constructor calls this first and
         * then overwrites each field.
         */
        constructor()

        /**
         * Reads in exactly the write order: three strings, attempt and wrong as ints, score as
         * float, total_question as int, then seven strings. Reading score before wrong would give
         * wrong's bytes to score, and every later field would receive the wrong value.
         */
        constructor(parcel: Parcel) : this() {
            result_id = parcel.readString()
            test_id = parcel.readString()
            user_fullname = parcel.readString()
            attempt = parcel.readInt()
            wrong = parcel.readInt()
            score = parcel.readFloat()
            total_question = parcel.readInt()
            collage = parcel.readString()
            city = parcel.readString()
            dated = parcel.readString()
            timeDuration = parcel.readString()
            test_name = parcel.readString()
            cat_for = parcel.readString()
            test_result_publish = parcel.readString()
        }

        /**
         * Follows the same sequence as the Parcel constructor but fills an existing instance, so
         * the two must be kept in step.
         */
        override fun readFromParcel(parcel: Parcel) {
            result_id = parcel.readString()
            test_id = parcel.readString()
            user_fullname = parcel.readString()
            attempt = parcel.readInt()
            wrong = parcel.readInt()
            score = parcel.readFloat()
            total_question = parcel.readInt()
            collage = parcel.readString()
            city = parcel.readString()
            dated = parcel.readString()
            timeDuration = parcel.readString()
            test_name = parcel.readString()
            cat_for = parcel.readString()
            test_result_publish = parcel.readString()
        }

        /**
         * Null strings are written with a null marker and come back as null from readString, so
         * null fields survive the round trip.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(result_id)
            parcel.writeString(test_id)
            parcel.writeString(user_fullname)
            parcel.writeInt(attempt)
            parcel.writeInt(wrong)
            parcel.writeFloat(score)
            parcel.writeInt(total_question)
            parcel.writeString(collage)
            parcel.writeString(city)
            parcel.writeString(dated)
            parcel.writeString(timeDuration)
            parcel.writeString(test_name)
            parcel.writeString(cat_for)
            parcel.writeString(test_result_publish)
        }

        /**
         * Returns 0 to mean the parcel carries no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so Android can locate it when unparceling; createFromParcel delegates to
         * the Parcel constructor.
         */
        companion object CREATOR : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result {
                return Result(parcel)
            }

            /**
             * Returns an array of nulls of the requested size for the framework to fill; a size of
             * 0 gives an empty array.
             */
            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }
    }
}
