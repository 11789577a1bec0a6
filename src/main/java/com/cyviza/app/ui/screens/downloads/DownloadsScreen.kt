/*
 * Shows the downloads list and the storage total from DownloadsViewModel, collecting both flows
 * with starting values so the first frame is an empty list and zero bytes. The screen is a fixed
 * title and a storage line, followed by either a centred empty message or a LazyColumn of
 * DownloadProgressCard rows keyed by download id. Row actions go back to the view model or to the
 * onVideoClick callback.
 */
package com.cyviza.app.ui.screens.downloads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.cyviza.app.R
import com.cyviza.app.ui.components.DownloadProgressCard
import com.cyviza.app.ui.components.formatFileSize
import com.cyviza.app.ui.theme.darkBackground
import com.cyviza.app.ui.theme.textSecondary

/**
 * The in-app downloads, newest first, with the storage the finished ones use. Cancel and delete
 * both go through cancelOrDelete; a finished row opens its video.
 */
@Composable
fun DownloadsScreen(
    onVideoClick: (String) -> Unit,
    viewModel: DownloadsViewModel = hiltViewModel(),
) {
    // Because the initial value is emptyList(), the empty-state text shows until the flow first
    // emits, even when downloads exist.
    val downloads by viewModel.downloads.collectAsState(initial = emptyList())
    // This starts at 0L, so the storage line shows formatFileSize(0) until the first value
    // arrives.
    val storageUsed by viewModel.storageUsed.collectAsState(initial = 0L)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBackground)
            .statusBarsPadding()
    ) {
        // downloadsTitle is a slot lambda, so the Box supplies the padding that the Text itself
        // does not have.
        Box(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) { downloadsTitle() }
        Text(
            stringResource(R.string.downloads_storage, formatFileSize(storageUsed)),
            color = textSecondary,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.padding(horizontal = 16.dp),
        )
        // There are only two states here, empty and non-empty, and there is no separate loading
        // view.
        if (downloads.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // The Box fills the rest of the Column, so this message is centred in the space
                // left below the storage line.
                Text(stringResource(R.string.downloads_empty), color = textSecondary)
            }
        } else {
            LazyColumn(Modifier.fillMaxSize()) {
                // Keying by id keeps each card's state with its download as rows come and go. A
                // tap opens a row only when its streamUrl is non-blank; otherwise the tap is
                // ignored.
                items(downloads, key = { it.id }) { download ->
                    DownloadProgressCard(
                        download = download,
                        onCancel = { viewModel.cancelOrDelete(download) },
                        onDelete = { viewModel.cancelOrDelete(download) },
                        onClick = { if (download.streamUrl.isNotBlank()) onVideoClick(download.streamUrl) },
                    )
                }
            }
        }
    }
}
