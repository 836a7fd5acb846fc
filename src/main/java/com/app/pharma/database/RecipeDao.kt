/*
 * Room access for the Recipe table, with inserts, a full read, updates and deletes.
 */
package com.app.pharma.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface RecipeDao {

    /**
     * A recipe with an existing id overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRecipe(recipe: Recipe)

    @Query("SELECT * FROM Recipe")
    fun fetchAllRecipe(): List<Recipe>

    @Update
    fun update(recipe: Recipe)

    @Delete
    fun delete(recipe: Recipe)

    /**
     * Deletes every Recipe row.
     */
    @Query("Delete FROM Recipe")
    fun clearCart()
}
