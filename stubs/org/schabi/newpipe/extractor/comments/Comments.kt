// Stands in for NewPipe Extractor's org.schabi.newpipe.extractor.comments (CommentsInfo, CommentsInfoItem): the
// comments of a stand-in catalog video, looked up by the video's URL.
package org.schabi.newpipe.extractor.comments

import com.cyviza.stubs.Catalog.Companion.objects
import org.schabi.newpipe.extractor.Image
import org.schabi.newpipe.extractor.InfoItem
import org.schabi.newpipe.extractor.StandIn
import org.schabi.newpipe.extractor.StandIn.videoByUrl
import org.schabi.newpipe.extractor.services.youtube.YoutubeService
import org.schabi.newpipe.extractor.stream.Description

class CommentsInfoItem(
    url: String, name: String, thumbnails: List<Image>,
    val uploaderName: String?, val uploaderAvatars: List<Image>, val commentText: Description?, val likeCount: Int,
    val textualUploadDate: String?, val isHeartedByUploader: Boolean, val isPinned: Boolean, val replyCount: Int
) : InfoItem(url, name, thumbnails)

class CommentsInfo(val url: String, val relatedItems: List<CommentsInfoItem>) {
    companion object {
        @JvmStatic
        fun getInfo(service: YoutubeService, url: String): CommentsInfo {
            val c = StandIn.catalog()
            val v = c.videoByUrl(url)
            val videoUrl = StandIn.WATCH + v.getString("id")
            // Returns every comment of the video at once, with no next page, unlike NewPipe
            // Extractor, which hands comments out page by page.
            return CommentsInfo(videoUrl, v.getJSONArray("comments").objects().map {
                val author = it.getString("author")
                CommentsInfoItem(
                    videoUrl, author, emptyList(), author, StandIn.images(c.image(author)), Description(it.getString("text")),
                    it.getInt("likes"), it.getString("date"), it.getBoolean("hearted"), it.getBoolean("pinned"), it.getInt("replies")
                )
            })
        }
    }
}
