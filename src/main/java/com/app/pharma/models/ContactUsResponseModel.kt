/*
 * Parses the contact details response: the "data" object becomes ContactUsData, which holds phone
 * numbers, an email string and a list of CenterData entries, one per center. Callers walk
 * contactUsData, then centers, null-checking each level.
 */
package com.app.pharma.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ContactUsResponseModel : BaseResponseModel() {

    @SerializedName("data")
    @Expose
    var contactUsData: ContactUsData? = null

    inner class ContactUsData {
        @SerializedName("mobile")
        @Expose
        var mobile: List<String>? = null

        @SerializedName("emails")
        @Expose
        var emails: String? = null

        @SerializedName("centers")
        @Expose
        var centers: List<CenterData>? = null
    }

    /**
     * Declared beside ContactUsData rather than inside it; it is reached only through the centers
     * list.
     */
    inner class CenterData {
        @SerializedName("phone")
        @Expose
        var phone: String? = null

        @SerializedName("id")
        @Expose
        var id: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("address")
        @Expose
        var address: String? = null

        /**
         * A string field of this entry, separate from the Boolean status inherited by the
         * response.
         */
        @SerializedName("status")
        @Expose
        var status: String? = null
    }
}
