/*
 * Stores each posting's favourite flag in Room so that list rows can observe it.
 */
package com.navent.realestate.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.RoomDatabase

/** A posting's favourite flag as the user last set it. */
@Entity
class Favorite(@PrimaryKey val id: String, val checked: Boolean)

/**
 * E.g. with no row and isFavorite true, the query gives true; a stored false gives false.
 */
@Dao
interface FavoriteDao {

    /** The stored flag, or [isFavorite] while none is stored. */
    @Query("SELECT COALESCE((SELECT checked FROM Favorite WHERE id = :id), :isFavorite)")
    fun observe(id: String, isFavorite: Boolean): LiveData<Boolean>

    /**
     * REPLACE overwrites an existing row, so the latest set wins.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun put(favorite: Favorite)
}

/**
 * The schema is version 1 and is not exported; changing Favorite needs a version change.
 */
@Database(entities = [Favorite::class], version = 1, exportSchema = false)
abstract class REDb : RoomDatabase() {
    abstract fun favorites(): FavoriteDao
}
