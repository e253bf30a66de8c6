/*
 * Renders one of three composable bodies through a single Composer-invoked function object: a
 * book's options menu, a transparent top bar for a database book, or a raised list of voices. Both
 * constructors fill the same six untyped slots, and each body casts them back to the types it
 * needs, so a slot's meaning depends on classId. invoke picks the body as a @Composable lambda and
 * immediately calls it with the received composer and change flags. Passing values whose types do
 * not match the chosen body causes a ClassCastException during composition.
 */
package my.brimevia.features.chapterslist

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.draw.shadow
import androidx.compose.foundation.background
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Public
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import my.novela.R
import my.brimevia.catalogexplorer.VoiceSearchList
import my.brimevia.databaseexplorer.databaseBookInfo.DatabaseBookInfoState
import my.brimevia.text_to_speech.VoiceData

// classId picks which composable body runs: 0 options menu, 1 top bar, otherwise the list
class SharedScreenPart : Function2<Composer,Int,Unit> {
    /**
     * Fixed at construction: the first constructor always stores 2, and the second stores whatever
     * the caller passes.
     */
    val classId: Int
    /**
     * This slot holds a ChaptersScreenState for body 0, a DatabaseBookInfoState for body 1, and a
     * LazyListState for the list.
     */
    val state: Any?
    val showDropDown: Any?
    val onSearchBookInDatabase: Any?
    val onOpenInBrowser: Any?
    val onResumeReading: Any?
    val onChangeCover: Any?

    constructor(
        listState: LazyListState,
        showDropDown: MutableState<*>,
        voiceData: VoiceData,
        callback: Function1<*, *>,
        items: SnapshotStateList<*>,
        focusRequester: FocusRequester
    ) {
        // Any value other than 0 or 1 selects the list body; this constructor always uses 2 and
        // places the voice data, callback, items and focus requester into the slots that the list
        // body reads.
        this.classId = 2
        this.state = listState
        this.showDropDown = showDropDown
        this.onSearchBookInDatabase = voiceData
        this.onOpenInBrowser = callback
        this.onResumeReading = items
        this.onChangeCover = focusRequester
    }

    /**
     * The caller must match the slot types to classId. For 0, onOpenInBrowser must be (String) ->
     * Unit; for 1, onOpenInBrowser and onChangeCover must be State objects holding Numbers, and
     * showDropDown must be a TopAppBarScrollBehavior or null.
     */
    constructor(
        showDropDown: Any?,
        state: Any?,
        onOpenInBrowser: Any?,
        onSearchBookInDatabase: Function0<*>,
        onResumeReading: Function0<*>,
        onChangeCover: Any?,
        classId: Int
    ) {
        this.classId = classId
        this.showDropDown = showDropDown
        this.state = state
        this.onOpenInBrowser = onOpenInBrowser
        this.onSearchBookInDatabase = onSearchBookInDatabase
        this.onResumeReading = onResumeReading
        this.onChangeCover = onChangeCover
    }

override fun invoke(composer: Composer, changed: Int) : Unit {
        val content: @Composable () -> Unit = when (classId) {
            // the options menu of a book's page
            0 -> { {
                // The same MutableState drives whether the menu is expanded and is the one that
                // the dismiss callback writes to.
                val showDropDownState = showDropDown as MutableState<Boolean>
                val screenState = state as ChaptersScreenState
                Icon(Icons.Filled.MoreVert, stringResource(R.string.options_panel))
                // id 16 writes false, which closes the menu
                val onDismiss = remember(showDropDownState) { ChaptersScreenStateWrite(showDropDown as MutableState<Any>, 16) }
                DropdownMenu(showDropDownState.value, onDismiss) {
                    // Every item closes the menu first and then runs its action; the browser item
                    // reads the book's url at click time, not when the menu was composed.
                    DropdownMenuItem({ Text(stringResource(R.string.open_in_browser)) }, { onDismiss(); (onOpenInBrowser as (String) -> Unit)(screenState.book.value.url) })
                    DropdownMenuItem({ Text(stringResource(R.string.search_in_database)) }, { onDismiss(); (onSearchBookInDatabase as () -> Unit)() })
                    DropdownMenuItem({ Text(stringResource(R.string.resume_reading)) }, { onDismiss(); (onResumeReading as () -> Unit)() })
                    DropdownMenuItem({ Text(stringResource(R.string.change_cover)) }, { onDismiss(); (onChangeCover as () -> Unit)() })
                }
            } }
            // the title bar of a database book: back, title, open in browser; transparent, so the page shows through
            1 -> { {
                // The book may be null, in which case the title falls back to an empty string.
                val bookInfoState = state as DatabaseBookInfoState
                Column {
                    // In this body, onSearchBookInDatabase acts as the back action,
                    // onResumeReading opens the browser, and showDropDown supplies the scroll
                    // behavior.
                    TopAppBar(
                        title = { Text(bookInfoState.book.value?.title.orEmpty(), Modifier.alpha(((onOpenInBrowser as State<*>).value as Number).toFloat()), maxLines = 1) },
                        navigationIcon = { IconButton(onSearchBookInDatabase as () -> Unit) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back)) } },
                        actions = { IconButton(onResumeReading as () -> Unit) { Icon(Icons.Filled.Public, stringResource(R.string.open_in_browser)) } },
                        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent, scrolledContainerColor = Color.Transparent),
                        scrollBehavior = showDropDown as TopAppBarScrollBehavior?,
                    )
                    // a divider whose alpha is the Number held by the state in onChangeCover
                    HorizontalDivider(Modifier.alpha(((onChangeCover as State<*>).value as Number).toFloat()))
                }
            } }
            // the list of voices, on a raised surface
            else -> { {
                // The same large shape is used for both the shadow and the background, so the two
                // clip to matching corners.
                val shape = MaterialTheme.shapes.large
                LazyColumn(
                    Modifier.shadow(10.dp, shape).background(MaterialTheme.colorScheme.surfaceContainerHigh, shape), state as LazyListState,
                    content = remember(showDropDown, onSearchBookInDatabase, onOpenInBrowser) {
                        VoiceSearchList(onResumeReading as SnapshotStateList<*>, showDropDown as MutableState<*>, onChangeCover as FocusRequester, onSearchBookInDatabase as VoiceData, onOpenInBrowser as Function1<*, *>)
                    },
                )
            } }
        }
        (content as (Composer, Int) -> Unit)(composer, changed)
    }
}
