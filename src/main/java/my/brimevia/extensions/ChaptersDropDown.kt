/*
 * Shows a dropdown menu of three actions for the selected chapters, and each action closes the
 * menu before it runs its callback. The body runs inside a Compose restart group. When the runtime
 * recomposes that scope, it rebuilds the menu through SharedControlRestart with the first argument
 * 1 and the same callbacks.
 */
package my.brimevia.extensions

import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import my.novela.R

/** The menu of the selected chapters on a book's page: download their texts, delete them, clear the selection. */
fun ChaptersDropDown(
    expanded: Boolean, onDownload: () -> Unit, onDismiss: () -> Unit, onDeleteDownloads: () -> Unit, onClearSelection: () -> Unit,
    composer: Composer, changed: Int,
) {
    composer.startRestartGroup(-744063214)
    val content: @Composable () -> Unit = {
        DropdownMenu(expanded, onDismiss) {
            DropdownMenuItem({ Text(stringResource(R.string.download)) }, { onDismiss(); onDownload() })
            DropdownMenuItem({ Text(stringResource(R.string.delete_downloads)) }, { onDismiss(); onDeleteDownloads() })
            DropdownMenuItem({ Text(stringResource(R.string.clear_selection)) }, { onDismiss(); onClearSelection() })
        }
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    // endRestartGroup returns null when nothing in the group read state, and then no restart
    // lambda is registered.
    composer.endRestartGroup()?.updateScope { c, _ ->
        SharedControlRestart(
            1, enabled = expanded, onAction1 = onDownload, onDismiss = onDismiss, onConfirm = onDeleteDownloads, onBack = onClearSelection,
            changedFlags = changed,
        ).invoke(c, 0)
    }
}
