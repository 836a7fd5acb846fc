/*
 * Maps a response whose "data" object carries one order, with its id, product and amount, into a
 * nested Order next to what BaseResponseModel declares.
 */
package com.app.pharma.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderResponseModel : BaseResponseModel() {

    @SerializedName("data")
    @Expose
    var order: Order? = null

    inner class Order {

        @SerializedName("order_id")
        @Expose
        var order_id: String? = null

        @SerializedName("product")
        @Expose
        var product: String? = null

        @SerializedName("amount")
        @Expose
        var amount: Float = 0.0f
    }
}
