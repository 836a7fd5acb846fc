/*
 * Room entity for an order. An id of 0 on insert lets Room assign the next key.
 */
package com.app.pharma.database

import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable

@Entity
class Order :Serializable{
    @PrimaryKey(autoGenerate = true)
    var id :Int = 0
    var orderNumber :Int = 0
    var orderDateTime :String? = ""
    var totalAmount :String? = ""
}
