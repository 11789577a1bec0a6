/*
 * Carries one comment's author, text, counts, publish-time text and pinned/hearted flags.
 */
package com.cyviza.app.domain.model

data class CommentItem(
    val author: String,
    val authorAvatarUrl: String? = null,
    val text: String,
    val likeCount: Int = 0,
    val publishedTime: String = "",
    val isHearted: Boolean = false,
    val isPinned: Boolean = false,
    val replyCount: Int = 0
)
