/*
 * Room access to recorded study sessions. insert returns the new row id, and getAll emits every
 * session oldest first, again whenever the table changes.
 */
package com.cyviza.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.cyviza.app.data.local.entity.StudySessionEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface StudySessionDao {
    @Insert
    suspend fun insert(session: StudySessionEntity): Long

    @Query("SELECT * FROM study_sessions ORDER BY completedAt ASC")
    fun getAll(): Flow<List<StudySessionEntity>>
}
