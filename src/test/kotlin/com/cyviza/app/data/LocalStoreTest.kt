package com.cyviza.app.data

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.cyviza.app.data.local.AppDatabase
import com.cyviza.app.data.local.entity.DownloadEntity
import com.cyviza.app.data.local.entity.PlaylistEntity
import com.cyviza.app.data.preferences.UserPreferences
import com.cyviza.app.data.repository.DownloadRepository
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LocalStoreTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()

    @After fun close() = db.close()

    @Test fun playlistAddAndRemoveKeepIdsAndCount() = runBlocking {
        val dao = db.playlistDao()
        val id = dao.insert(PlaylistEntity(name = "Physics"))
        dao.addVideoToPlaylist(id, "a", "thumbA")
        dao.addVideoToPlaylist(id, "b", null)
        dao.addVideoToPlaylist(id, "a", "thumbX")
        var playlist = dao.getById(id)!!
        assertEquals(listOf("a", "b"), playlist.getVideoIdList())
        assertEquals(2, playlist.videoCount)
        assertEquals("thumbA", playlist.thumbnailUrl)
        dao.removeVideoFromPlaylist(id, "a")
        dao.removeVideoFromPlaylist(id, "b")
        playlist = dao.getById(id)!!
        assertEquals(emptyList<String>(), playlist.getVideoIdList())
        assertEquals(0, playlist.videoCount)
    }

    @Test fun downloadLifecycleAndStorageTotal() = runBlocking {
        val repo = DownloadRepository(db.downloadDao())
        assertEquals(0L, repo.getTotalStorageUsed().first())
        val file = File(context.filesDir, "v1.mp4").apply { writeBytes(ByteArray(1234)) }
        val id = repo.addDownload(DownloadEntity(videoId = "v1", title = "T", thumbnailUrl = "", filePath = file.path))
        repo.updateProgress(id, DownloadEntity.STATUS_DOWNLOADING, 40)
        assertEquals(listOf(40), repo.getActiveDownloads().first().map { it.downloadProgress })
        assertEquals(0L, repo.getTotalStorageUsed().first())
        val row = repo.getById(id)!!
        repo.updateDownload(row.copy(status = DownloadEntity.STATUS_COMPLETE, downloadProgress = 100, fileSize = file.length()))
        assertEquals(listOf("v1"), repo.getCompletedDownloads().first().map { it.videoId })
        assertEquals(1234L, repo.getTotalStorageUsed().first())
        repo.deleteById(id)
        assertEquals(0, repo.getAllDownloads().first().size)
        assertFalse(file.exists())
    }

    @Test fun newestGeminiClassificationWinsForAQuery() = runBlocking {
        val prefs = UserPreferences(context)
        prefs.saveGeminiClassification("Quantum Physics", "BLOCK")
        prefs.saveGeminiClassification("  quantum physics", "STUDY")
        prefs.saveGeminiClassification("cat videos", "BLOCK")
        assertEquals("STUDY", prefs.getGeminiClassification("QUANTUM PHYSICS"))
        assertEquals("BLOCK", prefs.getGeminiClassification("cat videos"))
        assertEquals(null, prefs.getGeminiClassification("chemistry"))
    }
}
