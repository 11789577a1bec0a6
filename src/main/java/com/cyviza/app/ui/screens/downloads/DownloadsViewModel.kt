/*
 * Exposes the repository's downloads and total storage used as flows for the downloads screen, and
 * removes a download by its id.
 */
package com.cyviza.app.ui.screens.downloads

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyviza.app.data.local.entity.DownloadEntity
import com.cyviza.app.data.repository.DownloadRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

@HiltViewModel
class DownloadsViewModel @Inject constructor(
    private val downloadRepository: DownloadRepository
) : ViewModel() {

    val downloads: Flow<List<DownloadEntity>> = downloadRepository.getAllDownloads()
    val storageUsed: Flow<Long> = downloadRepository.getTotalStorageUsed()

    /**
     * Cancelling and deleting both delete the record by id, in a coroutine on viewModelScope that
     * is cancelled when the view model is cleared.
     */
    fun cancelOrDelete(download: DownloadEntity) {
        viewModelScope.launch {
            downloadRepository.deleteById(download.id)
        }
    }
}
