/*
 * Parses the login response: it carries an API token, an existence flag and a nested UserData
 * profile, together with the inherited status and message fields. Every UserData value is a
 * nullable string, including ids, dates and package data, so callers parse or null-check as
 * needed.
 */
package com.app.pharma.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginResponseModel : BaseResponseModel() {
    @SerializedName("api_token")
    @Expose
    var api_token: String? = null

    @SerializedName("is_user_exist")
    @Expose
    var isUserExist: Int = 0

    @SerializedName("user_data")
    @Expose
    var userData: UserData? = null

    /**
     * Profile of the signed-in user; reach it through userData, which may be null.
     */
    inner class UserData {
        @SerializedName("user_id")
        @Expose
        var user_id: String? = null

        @SerializedName("image")
        @Expose
        var image: String? = null

        @SerializedName("state")
        @Expose
        var state: String? = null

        @SerializedName("user_package")
        @Expose
        var user_package: String? = null

        @SerializedName("id")
        @Expose
        var id: String? = null

        @SerializedName("user_type")
        @Expose
        var userType: String? = null

        /**
         * The subscription start and end dates are raw strings and are never parsed here.
         */
        @SerializedName("subscription_end")
        @Expose
        var subscription_end: String? = null

        /**
         * Package ids are strings here, whereas GDCModel keeps packageId as an Int.
         */
        @SerializedName("package_id")
        @Expose
        var package_id: String? = null

        @SerializedName("collage")
        @Expose
        var collage: String? = null

        @SerializedName("package_name")
        @Expose
        var package_name: String? = null

        @SerializedName("center")
        @Expose
        var city_center: String? = null

        @SerializedName("subscription_start")
        @Expose
        var subscription_start: String? = null

        @SerializedName("mobile")
        @Expose
        var mobile: String? = null

        @SerializedName("user_fullname")
        @Expose
        var user_fullname: String? = null

        @SerializedName("user_email")
        @Expose
        var user_email: String? = null


    }

}
