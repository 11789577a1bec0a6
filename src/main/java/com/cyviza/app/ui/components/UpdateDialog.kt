package com.cyviza.app.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import com.cyviza.app.ui.theme.darkSurface
import com.cyviza.app.ui.theme.primaryGold
import com.cyviza.app.ui.theme.textPrimary
import com.cyviza.app.ui.theme.textSecondary

/** "Update Now" opens apkUrl and calls onUpdate; "Later" and dismissing the dialog call onDismiss. */
@Composable
fun UpdateDialog(
    version: String,
    changelog: String,
    apkUrl: String,
    onUpdate: () -> Unit,
    onDismiss: () -> Unit
) {
    val uriHandler = LocalUriHandler.current
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = systemUpdateIcon,
        title = updateDialogTitle,
        text = {
            Column {
                Text("Version $version", color = primaryGold, style = MaterialTheme.typography.titleSmall)
                Spacer(Modifier.height(8.dp))
                Text(changelog, color = textSecondary, style = MaterialTheme.typography.bodyMedium)
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    uriHandler.openUri(apkUrl)
                    onUpdate()
                },
                colors = ButtonDefaults.buttonColors(containerColor = primaryGold),
                content = updateNowButtonContent
            )
        },
        dismissButton = { TextButton(onClick = onDismiss, content = laterButtonContent) },
        containerColor = darkSurface,
        textContentColor = textPrimary
    )
}
