/*
 * Exposes download records as Flows or suspend lookups and writes them through DownloadDao; both
 * delete paths remove the file on disk before the database row.
 */
package com.cyviza.app.data.repository

import com.cyviza.app.data.local.dao.DownloadDao
import com.cyviza.app.data.local.entity.DownloadEntity
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Every method hands straight to DownloadDao, with no caching or checks added here; deleting a
 * download also deletes its file.
 */
@Singleton
class DownloadRepository @Inject constructor(
    private val downloadDao: DownloadDao
) {
    fun getAllDownloads(): Flow<List<DownloadEntity>> = downloadDao.getAllDownloads()

    fun getCompletedDownloads(): Flow<List<DownloadEntity>> = downloadDao.getCompletedDownloads()

    fun getActiveDownloads(): Flow<List<DownloadEntity>> = downloadDao.getActiveDownloads()

    suspend fun getByVideoId(videoId: String): DownloadEntity? = downloadDao.getByVideoId(videoId)

    suspend fun getById(id: Long): DownloadEntity? = downloadDao.getById(id)

    suspend fun addDownload(download: DownloadEntity): Long = downloadDao.insert(download)

    suspend fun updateDownload(download: DownloadEntity) {
        downloadDao.update(download)
    }

    suspend fun updateProgress(id: Long, status: String, progress: Int) {
        downloadDao.updateProgress(id, status, progress)
    }

    suspend fun deleteDownload(download: DownloadEntity) {
        // File.delete returns false rather than throwing when the file is missing, and that result
        // is ignored, so the row is removed either way.
        File(download.filePath).delete()
        downloadDao.delete(download)
    }

    suspend fun deleteById(id: Long) {
        // The row is read first only to learn filePath; if no row matches, no file is touched and
        // deleteById still runs.
        downloadDao.getById(id)?.let { File(it.filePath).delete() }
        downloadDao.deleteById(id)
    }

    // SUM over no rows is NULL, which reads as 0.
    fun getTotalStorageUsed(): Flow<Long> = downloadDao.getTotalStorageUsed().map { it ?: 0L }
}
