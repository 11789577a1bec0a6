/*
 * Room access to cached channel subscriptions. getAll emits them sorted by channel name and
 * re-emits on change, clearAll empties the table, and insertAll writes a batch keyed on channelId.
 */
package com.cyviza.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cyviza.app.data.local.entity.SubscriptionEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SubscriptionDao {
    @Query("SELECT * FROM subscriptions ORDER BY channelName")
    fun getAll(): Flow<List<SubscriptionEntity>>

    @Query("DELETE FROM subscriptions")
    suspend fun clearAll()

    /**
     * A channel listed twice keeps its last entry.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(subscriptions: List<SubscriptionEntity>)
}
