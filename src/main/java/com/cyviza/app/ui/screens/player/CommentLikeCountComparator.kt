/*
 * Orders comments by like count, highest first, by passing the second item before the first to
 * compareValues.
 */
package com.cyviza.app.ui.screens.player

import com.cyviza.app.domain.model.CommentItem
import java.util.Comparator

private class CommentLikeCountComparator : Comparator<CommentItem> {
    override fun compare(a: CommentItem, b: CommentItem): Int =
        compareValues(b.likeCount, a.likeCount)
}
