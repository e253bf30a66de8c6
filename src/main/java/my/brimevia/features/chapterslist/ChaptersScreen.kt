/*
 * Draws a book's page from a ChaptersScreenState and hands every user action to a callback, so the
 * page itself keeps only its menu, sheet and list-scroll state. BookScreen gets the
 * ChaptersViewModel, opens the book, and wires the model's methods and the state's fields into the
 * long positional argument list of ChaptersScreen; the reader is started from here with the
 * chapter to open. ChaptersScreen and GoToChapterDialog take the composer and changed flags as
 * arguments. Each runs its content inside a restart group and registers a restart object that
 * draws it again with the same arguments. The dialog returns a picked index, which BookScreen
 * stores as the scroll target that the list then scrolls to.
 */
package my.brimevia.features.chapterslist

import my.brimevia.webview.SharedScreenRestart
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import my.brimevia.coreui.components.ImageView
import my.brimevia.extensions.ChaptersDropDown
import androidx.compose.material.icons.filled.DownloadDone
import androidx.compose.material.icons.filled.MoreVert
import my.brimevia.feature.local_database.ChapterWithContext
import my.brimevia.features.reader.ReaderActivity
import my.brimevia.scraper.Scraper
import my.novela.R

/**
 * A book's page, opened from the library or a catalog. [onOpenInBrowser] gets the book's URL.
 */
@Composable
fun BookScreen(bookUrl: String, onBack: () -> Unit, onOpenInBrowser: (String) -> Unit, onSearchInDatabase: (String) -> Unit) {
    val model: ChaptersViewModel = viewModel()
    // Runs again when bookUrl changes, and also when the composition is built anew; open returns
    // at once for the book already shown, so its flows are not restarted.
    LaunchedEffect(bookUrl) { model.open(bookUrl) }
    val state = model.state
    val context = LocalContext.current
    // A null chapter URL, as when the book has no last read chapter, leaves the reader to open the
    // first unread chapter, or else the first one.
    val read = { chapterUrl: String? -> context.startActivity(ReaderActivity.intent(context, bookUrl, chapterUrl)) }
    // The document picker is limited to images; a cancelled pick gives a null URI and nothing
    // changes. The stream is opened only inside changeCover, on the IO dispatcher.
    val pickCover = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) model.changeCover { context.contentResolver.openInputStream(uri) }
    }
    // Arguments are positional and must follow ChaptersScreen's parameter order exactly; for
    // example the thirteenth is onShowGoToChapter, and the eighteenth, onChapterPicked, stores the
    // dialog's index as the scroll target. error, description and isRefreshing are read here, so a
    // change to any of them recomposes BookScreen and passes the new values down. The four
    // callbacks given {} do nothing, and the three trailing zeros are the changed flags.
    ChaptersScreen(
        state, onBack, model::toggleBookmark, model::refresh, { read(state.book.value.lastReadChapter) }, { onSearchInDatabase(state.book.value.title) }, { pickCover.launch(arrayOf("image/*")) },
        model::selectAll, model::invertSelection, model::clearSelection, { model.setSelectedAsRead(true) }, { model.setSelectedAsRead(false) },
        ChaptersScreenStateWrite(state.showGoToChapter, 4), ChaptersScreenStateWrite(state.ascending, 1),
        { read((it as ChapterWithContext).chapter.url) }, { model.toggleSelection((it as ChapterWithContext).chapter.url) },
        { onOpenInBrowser(it as String) }, { state.scrollTarget.value = it as Int }, {},
        { state.error.value = "" }, ChaptersScreenStateWrite(state.showGoToChapter, 0), model::downloadSelected, {}, {},
        state.error.value, state.book.value.description, state.isRefreshing.value, model::deleteSelectedDownloads, {},
        model.scraperRepository.scraper, currentComposer, 0, 0, 0,
    )
}

/**
 * The page of a book: cover, title, description and chapters, with the top bar's library toggle,
 * filter sheet and menu; a long tap selects chapters, which can then be marked read or unread,
 * downloaded or have their downloads deleted.
 * Restarted through [ChaptersScreenRestart], whose argument order this keeps. Not drawn yet:
 * [onCoverPicked], [onSearchTextChange], [onToolbarModeChange] and [onOpenWebPage] wait for the
 * parts of the page that call them.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
fun ChaptersScreen(
    state: ChaptersScreenState,
    onBack: () -> Unit,
    onLibraryToggle: () -> Unit,
    onRefresh: () -> Unit,
    onResumeReading: () -> Unit,
    onSearchBookInDatabase: () -> Unit,
    onChangeCover: () -> Unit,
    onSelectAll: () -> Unit,
    onInvertSelection: () -> Unit,
    onClearSelection: () -> Unit,
    onSetSelectedAsRead: () -> Unit,
    onSetSelectedAsUnread: () -> Unit,
    onShowGoToChapter: () -> Unit,
    onToggleOrder: () -> Unit,
    onChapterClick: (Any) -> Unit,
    onChapterLongClick: (Any) -> Unit,
    onOpenInBrowser: (Any) -> Unit,
    onChapterPicked: (Any) -> Unit,
    onCoverPicked: (Any) -> Unit,
    onDismissError: () -> Unit,
    onDismissGoToChapter: () -> Unit,
    onDownloadSelected: () -> Unit,
    onSearchTextChange: (Any) -> Unit,
    onToolbarModeChange: (Any) -> Unit,
    error: String,
    description: String,
    isRefreshing: Boolean,
    onDeleteSelectedDownloads: () -> Unit,
    onOpenWebPage: () -> Unit,
    scraper: Scraper,
    composer: Composer,
    changed: Int,
    changed1: Int,
    changed2: Int,
) {
    // Opens the restart group that endRestartGroup closes below; the two calls must stay paired.
    composer.startRestartGroup(-1360470621)
    val content: @Composable () -> Unit = {
        val book = state.book.value
        val selection = state.selectedChapters.value
        val showDropDown = remember { mutableStateOf(false) }
        val showBottomSheet = remember { mutableStateOf(false) }
        val chapters = if (state.ascending.value == true) state.chapters.toList() else state.chapters.reversed()
        BackHandler(onBack = if (selection.isEmpty()) onBack else onClearSelection)
        val listState = rememberLazyListState()
        LaunchedEffect(state.scrollTarget.value) {
            // Item 0 is the header, so chapter rows start at 1, and in newest-first order the
            // position is counted from the end. With 10 chapters and position 2, ascending order
            // scrolls to item 3 and descending order to 1 + 9 - 2 = 8.
            state.scrollTarget.value?.let { position -> listState.scrollToItem(1 + if (state.ascending.value == true) position else chapters.lastIndex - position) }
        }
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(if (selection.isEmpty()) book.title else stringResource(R.string.x_selected, selection.size), maxLines = 1) },
                    navigationIcon = { IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back)) } },
                    actions = {
                        if (selection.isEmpty()) {
                            // With no selection the top bar shows the book actions; they share the
                            // showDropDown flag and the showBottomSheet flag, which the order
                            // sheet below reads.
                            with(ChaptersScreenTopBarActions(state, showDropDown, showBottomSheet, onLibraryToggle, { onOpenInBrowser(it) }, onSearchBookInDatabase, onResumeReading, onChangeCover)) { invoke() }
                        } else {
                            // With a selection the bar offers marking it read or unread; both
                            // calls empty the selection, which brings back the book actions.
                            TextButton(onSetSelectedAsRead) { Text(stringResource(R.string.mark_read)) }
                            TextButton(onSetSelectedAsUnread) { Text(stringResource(R.string.mark_unread)) }
                            IconButton({ showDropDown.value = true }) { Icon(Icons.Filled.MoreVert, stringResource(R.string.options_panel)) }
                            // The selection menu opens on showDropDown and closes by setting it
                            // back to false; its download and delete entries also empty the
                            // selection in ChaptersViewModel.
                            ChaptersDropDown(showDropDown.value, onDownloadSelected, { showDropDown.value = false }, onDeleteSelectedDownloads, onClearSelection, currentComposer, 0)
                        }
                    },
                )
            },
        ) { padding ->
            LazyColumn(Modifier.fillMaxSize().padding(padding), state = listState) {
                // The header is the list's first item, which is why scroll targets add one.
                item {
                    if (isRefreshing) LinearProgressIndicator(Modifier.fillMaxWidth())
                    // Tapping the error message clears it.
                    if (error.isNotEmpty()) Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.clickable(onClick = onDismissError).padding(16.dp))
                    Row(Modifier.padding(16.dp)) {
                        ImageView(book.coverImageUrl, Modifier.width(96.dp).height(140.dp), R.drawable.book_cover_placeholder, book.title, ContentScale.Crop, 200, null, true, currentComposer, 0, 0)
                        Column(Modifier.padding(start = 16.dp)) {
                            Text(book.title, style = MaterialTheme.typography.titleLarge)
                            // Counts the chapters shown, which is the same list in either order.
                            Text(stringResource(R.string.chapters_count, chapters.size), style = MaterialTheme.typography.bodySmall)
                            Row {
                                TextButton(onRefresh) { Text(stringResource(R.string.refresh)) }
                                TextButton(onShowGoToChapter) { Text(stringResource(R.string.go_to_chapter)) }
                            }
                        }
                    }
                    if (description.isNotEmpty()) Text(description, Modifier.padding(horizontal = 16.dp), style = MaterialTheme.typography.bodyMedium)
                    // Select all and invert appear only in selection mode.
                    if (selection.isNotEmpty()) Row {
                        TextButton(onSelectAll) { Text(stringResource(R.string.select_all)) }
                        TextButton(onInvertSelection) { Text(stringResource(R.string.invert_selection)) }
                    }
                }
                // Rows are keyed by chapter URL, which keeps each row's identity when the order
                // flips or the list is reloaded; lazy list keys must be unique.
                items(chapters, key = { it.chapter.url }) { item ->
                    val selected = item.chapter.url in selection
                    Row(
                        Modifier.fillMaxWidth()
                            .background(if (selected) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surface)
                            .combinedClickable(onClick = { if (selection.isEmpty()) onChapterClick(item) else onChapterLongClick(item) }, onLongClick = { onChapterLongClick(item) })
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Read chapters are dimmed to half alpha.
                        Text(
                            item.chapter.title, Modifier.weight(1f),
                            color = if (item.chapter.read) MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f) else MaterialTheme.colorScheme.onSurface,
                        )
                        if (item.downloaded) Icon(Icons.Filled.DownloadDone, stringResource(R.string.downloaded), tint = MaterialTheme.colorScheme.primary)
                        if (item.lastReadChapter) Text(stringResource(R.string.last_read), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
                    }
                }
            }
        }
        if (showBottomSheet.value) {
            ModalBottomSheet(onDismissRequest = { showBottomSheet.value = false }) {
                // The switch is on for newest first, that is, when ascending is false; the whole
                // row takes the tap, and the switch has no handler of its own.
                Row(Modifier.fillMaxWidth().toggleable(state.ascending.value == false, onValueChange = { onToggleOrder() }).padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.newest_first), Modifier.weight(1f))
                    Switch(state.ascending.value == false, null)
                }
            }
        }
        if (state.showGoToChapter.value == true) {
            // The dialog always lists chapters by position, whatever order the page shows, so a
            // number counts from the first chapter; the index it hands back goes to
            // onChapterPicked.
            GoToChapterDialog(chapters.sortedBy { it.chapter.position }, { _: Any?, index: Any? -> onChapterPicked(index!!) }, onDismissGoToChapter, currentComposer, 0)
        }
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    // When the runtime returns a scope, that scope redraws the page by calling
    // ChaptersScreenRestart with these same arguments and flags.
    composer.endRestartGroup()?.updateScope(
        ChaptersScreenRestart(
            state, onBack, onLibraryToggle, onRefresh, onResumeReading, onSearchBookInDatabase, onChangeCover, onSelectAll, onInvertSelection,
            onClearSelection, onSetSelectedAsRead, onSetSelectedAsUnread, onShowGoToChapter, onToggleOrder, onChapterClick, onChapterLongClick,
            onOpenInBrowser, onChapterPicked, onCoverPicked, onDismissError, onDismissGoToChapter, onDownloadSelected, onSearchTextChange,
            onToolbarModeChange, error, description, isRefreshing, onDeleteSelectedDownloads, onOpenWebPage, scraper, changed, changed1, changed2,
        )
    )
}

/** Asks a chapter number and hands [onGo] the chapter and its index in [chapters]. */
fun GoToChapterDialog(chapters: List<*>, onGo: Function2<*, *, *>, onDismiss: () -> Unit, composer: Composer, changed: Int) {
    composer.startRestartGroup(1893046165)
    val content: @Composable () -> Unit = {
        var number by remember { mutableStateOf("") }
        val index = number.toIntOrNull()?.minus(1)?.takeIf { it in chapters.indices }
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text(stringResource(R.string.go_to_chapter)) },
            text = {
                OutlinedTextField(
                    number, { number = it }, label = { Text(stringResource(R.string.chapter_number, chapters.size)) }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), isError = number.isNotEmpty() && index == null,
                )
            },
            confirmButton = {
                TextButton({
                    // onGo gets the chapter and its index, then the dialog dismisses itself; the
                    // button is enabled only when index is not null, which the !! relies on.
                    @Suppress("UNCHECKED_CAST")
                    (onGo as (Any?, Any?) -> Unit)(chapters[index!!], index)
                    onDismiss()
                }, enabled = index != null) { Text(stringResource(R.string.go)) }
            },
            dismissButton = { TextButton(onDismiss) { Text(stringResource(R.string.cancel)) } },
        )
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    // Registers SharedScreenRestart with the dialog's arguments so the runtime can draw the dialog
    // again.
    composer.endRestartGroup()?.updateScope(SharedScreenRestart(chapters, onGo, onDismiss as Any?, changed, 3))
}
