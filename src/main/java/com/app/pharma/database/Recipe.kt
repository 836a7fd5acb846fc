/*
 * Room entity for a recipe, keyed by a supplied id rather than a generated one.
 */
package com.app.pharma.database

import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable

@Entity
class Recipe :Serializable{
    @PrimaryKey
    var id :Int = 0
    var name :String? = null
    var image :String? = null
    var description :String? = null
    var rate:Int = 0
}
