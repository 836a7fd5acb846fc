/*
 * Room access for the Order table. The table name is backquoted because ORDER is an SQL keyword,
 * and update and delete match rows by id.
 */
package com.app.pharma.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface OrderDao {

    @Insert
    fun insertOrder(order: Order)

    @Query("SELECT * FROM `Order`")
    fun fetchAllOrder(): List<Order>

    @Update
    fun update(order: Order)

    @Delete
    fun delete(order: Order)

}
