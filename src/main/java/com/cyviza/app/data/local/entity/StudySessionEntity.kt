package com.cyviza.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One finished focus phase. completedAt is when it was recorded, in epoch milliseconds.
 */
@Entity(tableName = "study_sessions")
data class StudySessionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val focusMinutes: Int,
    val pomodorosCompleted: Int = 1,
    val completedAt: Long = System.currentTimeMillis()
)
