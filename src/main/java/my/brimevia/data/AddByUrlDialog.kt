/*
 * Shows a dialog where the user pastes book URLs, one per line, and sees how many of them the
 * scraper can match. The function is written in restart form: it takes the composer and changed
 * flags itself, opens a restart group, runs the dialog body as a composable lambda, and registers
 * SharedScreenRestart with the same arguments so the body can be run again. Typed text lives in a
 * remembered state inside that group, and the URL list is rebuilt from it on every recomposition.
 */
package my.brimevia.data

import my.brimevia.webview.SharedScreenRestart
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import my.brimevia.scraper.Scraper
import my.novela.R

/**
 * Takes book URLs, one per line, and tells how many of them a source knows; [onConfirm] gets the
 * list of URLs.
 */
fun AddByUrlDialog(onDismiss: () -> Unit, onConfirm: Function1<*, *>, scraper: Scraper, composer: Composer, changed: Int) {
    // Opens the restart group; endRestartGroup must close it after the body has run, or the
    // composer's group stack is left unbalanced.
    composer.startRestartGroup(-605190141)
    // The URL list is rebuilt from the current text on every recomposition: lines are trimmed,
    // blank lines dropped and repeats removed, so "a\n a \n\nb" gives ["a", "b"].
    val content: @Composable () -> Unit = {
        var text by remember { mutableStateOf("") }
        val urls = text.lines().map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text(stringResource(R.string.add_by_url)) },
            text = {
                Column {
                    OutlinedTextField(text, { text = it }, label = { Text(stringResource(R.string.book_urls)) }, minLines = 3)
                    // Counts the URLs for which getCompatibleSource returns a source, so the note
                    // reads e.g. 1 of 2 when only "a" matches.
                    val known = urls.count { scraper.getCompatibleSource(it) != null }
                    Text(stringResource(R.string.urls_known_by_sources, known, urls.size), style = MaterialTheme.typography.bodySmall)
                }
            },
            confirmButton = {
                TextButton({
                    // onConfirm arrives as an untyped Function1 and is cast back to the callback
                    // on a list of strings before it gets the URLs.
                    @Suppress("UNCHECKED_CAST")
                    (onConfirm as (List<String>) -> Unit)(urls)
                    // The URLs are handed over before the dialog is dismissed. The button is
                    // enabled only when the list is not empty.
                    onDismiss()
                }, enabled = urls.isNotEmpty()) { Text(stringResource(R.string.add)) }
            },
            dismissButton = { TextButton(onDismiss) { Text(stringResource(R.string.cancel)) } },
        )
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    // endRestartGroup gives null when nothing in the group can be invalidated, and then no restart
    // is registered.
    composer.endRestartGroup()?.updateScope(SharedScreenRestart(onDismiss, onConfirm, scraper, changed))
}
