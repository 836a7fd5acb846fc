/*
 * Holds the tests a server reply lists as available, plus the server's date kept as raw text.
 */
package com.app.pharma.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TestResponseModel :BaseResponseModel() {
    @SerializedName("available_test_list")
    @Expose
    var availableTestList: List<TestModel>? = null
    @SerializedName("server_date")
    @Expose
    var serverDate: String? = null

}
