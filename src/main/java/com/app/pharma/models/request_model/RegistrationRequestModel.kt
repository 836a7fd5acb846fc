/*
 * Holds the sign-up form values and lets them travel inside an Android Parcel. writeToParcel
 * writes the twelve strings in one fixed order. The Parcel constructor, which
 * CREATOR.createFromParcel calls, and readFromParcel both read them back in that same order.
 * Parcel strings are read by position, not by name, so all three sequences must stay aligned: a
 * new field has to be added at the same position in each of them.
 */
package com.app.pharma.models.request_model

import android.os.Parcel
import android.os.Parcelable

import com.bhaskar.utils.ParcelableInterface

class RegistrationRequestModel() : ParcelableInterface {

    /**
     * this() runs the primary constructor first, which includes the property initializers declared
     * below, so each field starts as null. The body then overwrites every field in write order.
     * readString yields null for a string that was written as null.
     */
    constructor(parcel: Parcel) : this() {
        firstName = parcel.readString()
        lastName = parcel.readString()
        email = parcel.readString()
        mobileNo = parcel.readString()
        password = parcel.readString()
        confirmPassword = parcel.readString()
        college = parcel.readString()
        center = parcel.readString()
        city = parcel.readString()
        app_version = parcel.readString()
        device_token = parcel.readString()
        device_type = parcel.readString()
    }

    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var mobileNo: String? = null
    var password: String? = null
    var confirmPassword: String? = null
    var college: String? = null
    var center: String? = null
    var city: String? = null
    var app_version: String? = null
    var device_token: String? = null
    var device_type: String? = null


    /**
     * Uses the same read order as the Parcel constructor, but fills an instance that already
     * exists instead of creating a new one.
     */
    override fun readFromParcel(parcel: Parcel) {
        parcel.run {
            firstName = readString()
            lastName = readString()
            email = readString()
            mobileNo = readString()

            password = readString()
            confirmPassword = readString()
            college = readString()
            center = readString()
            city = readString()


            app_version = readString()
            device_token = readString()
            device_type = readString()
        }
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(firstName)
            writeString(lastName)
            writeString(email)
            writeString(mobileNo)

            writeString(password)
            writeString(confirmPassword)
            writeString(college)
            writeString(center)
            writeString(city)

            writeString(app_version)
            writeString(device_token)
            writeString(device_type)
        }
    }

    /**
     * Returning 0 means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that the Android
     * Parcelable machinery looks up when it rebuilds instances.
     */
    companion object CREATOR : Parcelable.Creator<RegistrationRequestModel> {
        override fun createFromParcel(parcel: Parcel): RegistrationRequestModel {
            return RegistrationRequestModel(parcel)
        }

        /**
         * Returns an array of nulls of the requested length, which the caller fills when
         * unparcelling arrays of this type.
         */
        override fun newArray(size: Int): Array<RegistrationRequestModel?> {
            return arrayOfNulls(size)
        }
    }
}
