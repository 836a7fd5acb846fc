/*
 * Maps a response whose "data" array holds packages. Each Package field takes its JSON key from
 * SerializedName, so a property can be renamed freely, but each annotation string must match the
 * server's key.
 */
package com.app.pharma.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PackageResponseModel : BaseResponseModel() {


    @SerializedName("data")
    @Expose
    var packageList: List<Package>? = null

    inner class Package {

        @SerializedName("id")
        @Expose
        var id: String? = null

        @SerializedName("pkg_name")
        @Expose
        var pkgName: String? = null

        @SerializedName("pkg_desc")
        @Expose
        var pkgDesc: String? = null

        /**
         * Price, cost and duration are kept as raw strings, so any arithmetic on them needs
         * parsing by the caller.
         */
        @SerializedName("pkg_mrp")
        @Expose
        var pkgMrp: String? = null

        @SerializedName("pkg_cost")
        @Expose
        var pkgCost: String? = null

        @SerializedName("pkg_durations")
        @Expose
        var pkgDurations: String? = null

        @SerializedName("pkg_status")
        @Expose
        var pkgStatus: String? = null

        @SerializedName("pkg_for")
        @Expose
        var pkgFor: String? = null

        /**
         * This field is an Int rather than a nullable String, so a missing "is_buy" key leaves 0
         * instead of null.
         */
        @SerializedName("is_buy")
        @Expose
        var isBuy: Int = 0
    }
}
