/*
 * Builds the chapters screen top bar actions: a library toggle, a button that flips the bottom
 * sheet flag, and an overflow menu with four commands. The visibility of the sheet and the menu is
 * held in MutableState objects owned by the caller, so this class and the caller read and write
 * the same flags. The book's library status and URL are read from `state.book.value` when
 * composing and when clicking.
 */
package my.brimevia.features.chapterslist

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.LibraryAddCheck
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.LibraryAdd
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import my.novela.R

/**
 * `showDropDown` and `showBottomSheet` are shared with the caller. This class only flips them, so
 * the caller must observe `showBottomSheet` to actually show the sheet.
 */
class ChaptersScreenTopBarActions(
    private val state: ChaptersScreenState,
    private val showDropDown: MutableState<Boolean>,
    private val showBottomSheet: MutableState<Boolean>,
    private val onLibraryToggle: Function0<Unit>,
    private val onOpenInBrowser: Function1<String, Unit>,
    private val onSearchBookInDatabase: Function0<Unit>,
    private val onResumeReading: Function0<Unit>,
    private val onChangeCover: Function0<Unit>,
) {
    /**
     * As a member extension on RowScope, this is called inside a top bar's actions row with the
     * actions object as a receiver.
     */
    @Composable
    operator fun RowScope.invoke() {
        // The icon shows whether `state.book.value.inLibrary` is set, while the content
        // description stays the same in both states. The toggle itself is left to
        // `onLibraryToggle`.
        IconButton(
            onClick = onLibraryToggle,
            content = {
                val inLibrary = state.book.value.inLibrary
                Icon(
                    imageVector = if (inLibrary) Icons.Filled.LibraryAddCheck else Icons.Outlined.LibraryAdd,
                    contentDescription = stringResource(R.string.in_library),
                )
            },
        )
        // Flips the shared flag on every tap, so a second tap hides the sheet again.
        IconButton(
            onClick = { showBottomSheet.value = !showBottomSheet.value },
            content = {
                Icon(
                    imageVector = Icons.Filled.FilterList,
                    contentDescription = stringResource(R.string.chapter_order),
                )
            },
        )
        // The DropdownMenu sits inside the button's content, so it opens anchored to the overflow
        // button. Tapping the button toggles the menu, and dismissing it sets the flag to false.
        IconButton(
            onClick = { showDropDown.value = !showDropDown.value },
            content = {
                Icon(
                    imageVector = Icons.Filled.MoreVert,
                    contentDescription = stringResource(R.string.options_panel),
                )
                DropdownMenu(
                    expanded = showDropDown.value,
                    onDismissRequest = { showDropDown.value = false },
                ) {
                    // Each item hides the menu before running its callback, so the menu is closed
                    // even if the callback leaves the screen. The URL is read from the current
                    // book at click time.
                    DropdownMenuItem(
                        text = { Text(text = stringResource(R.string.open_in_browser)) },
                        onClick = {
                            showDropDown.value = false
                            onOpenInBrowser(state.book.value.url)
                        },
                    )
                    // Hides the menu, then starts the database search.
                    DropdownMenuItem(
                        text = { Text(text = stringResource(R.string.search_in_database)) },
                        onClick = {
                            showDropDown.value = false
                            onSearchBookInDatabase()
                        },
                    )
                    // Hides the menu, then resumes reading.
                    DropdownMenuItem(
                        text = { Text(text = stringResource(R.string.resume_reading)) },
                        onClick = {
                            showDropDown.value = false
                            onResumeReading()
                        },
                    )
                    // Hides the menu, then starts the cover change.
                    DropdownMenuItem(
                        text = { Text(text = stringResource(R.string.change_cover)) },
                        onClick = {
                            showDropDown.value = false
                            onChangeCover()
                        },
                    )
                }
            },
        )
    }
}
