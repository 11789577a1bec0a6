/*
 * One subscribed channel stored in Room, keyed by channelId. Thumbnail and description default to
 * empty strings.
 */
package com.cyviza.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "subscriptions")
data class SubscriptionEntity(
    @PrimaryKey val channelId: String,
    val channelName: String,
    val channelUrl: String,
    val channelThumbnailUrl: String = "",
    val channelDescription: String = ""
)
