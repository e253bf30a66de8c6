/*
 * The Library tab's composables. LibraryScreen owns the selection (a set of book URLs) and the
 * dialog flags, and hands them with the view model to the scaffold content. LibraryScreenBody
 * shows the update progress, the import and failure messages and the genre chips from the view
 * model, above the book content and a menu for deleting categories. LibraryPageBody lays out the
 * covers with unread badges. While the selection is non-empty, a tap toggles a book instead of
 * opening it, and the top bar swaps its actions for move and clear. A move clears the selection.
 */
package my.brimevia.libraryexplorer

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DriveFileMove
import androidx.compose.material.icons.filled.FileOpen
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarState
import androidx.compose.material3.ripple
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import my.brimevia.core.domain.LibraryCategory
import my.brimevia.coreui.components.BookImageButtonView
import my.brimevia.coreui.components.BookTitlePosition
import my.brimevia.extensions.SharedMapping
import my.brimevia.feature.local_database.BookWithContext
import my.brimevia.feature.local_database.tables.Book
import my.novela.R
import my.brimevia.webview.SharedScreenRestart

/** The Library tab: a tap opens a book, a long tap selects it; selected books can be moved. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LibraryScreen(onBookClick: (String) -> Unit) {
    // viewModel() returns the instance scoped to the current ViewModelStoreOwner, so
    // recompositions and configuration changes reuse the same model and its state.
    val model: LibraryPageViewModel = viewModel()
    // The selection is held with remember, not rememberSaveable, so it lasts across recompositions
    // but is lost when the activity is recreated.
    var selected by remember { mutableStateOf(setOf<String>()) }
    // The dialog shows only while this holds exactly true, because it is compared with `== true`
    // below.
    val showCreateCategory = remember { mutableStateOf<Any?>(false) }
    var showMove by remember { mutableStateOf(false) }
    val customCategories by model.customCategories.collectAsState()
    // Builds a new set each time, so the state write triggers recomposition. For example, from
    // {a}, toggle(b) gives {a, b} and then toggle(a) gives {b}.
    val toggle = { url: String -> selected = if (url in selected) selected - url else selected + url }
    val context = LocalContext.current
    // The uri is null when the picker is cancelled, and then nothing happens. Otherwise importEpub
    // receives a lambda, so the input stream is opened only when that lambda is called.
    val pickEpub = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) model.importEpub { context.contentResolver.openInputStream(uri) }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (selected.isEmpty()) stringResource(R.string.title_library) else stringResource(R.string.x_selected, selected.size)) },
                actions = {
                    when {
                        // Branch order decides precedence. A selection shows move and clear even
                        // during an update, and the cancel button appears only while updating with
                        // nothing selected.
                        selected.isNotEmpty() -> {
                            IconButton({ showMove = true }) { Icon(Icons.Filled.DriveFileMove, stringResource(R.string.move_to_category)) }
                            // Emptying the set turns selection mode off and brings back the plain
                            // library title.
                            IconButton({ selected = emptySet() }) { Icon(Icons.Filled.Close, stringResource(R.string.clear_selection)) }
                        }
                        // Shown only while model.isUpdating is true and nothing is selected.
                        model.isUpdating.value -> IconButton(LibraryScreenAction(model, 3)) { Icon(Icons.Filled.Close, stringResource(R.string.cancel_update)) }
                        else -> {
                            // The MIME filter limits the document picker to EPUB files.
                            IconButton({ pickEpub.launch(arrayOf("application/epub+zip")) }) { Icon(Icons.Filled.FileOpen, stringResource(R.string.import_epub)) }
                            IconButton(LibraryScreenAction(model, 0)) { Icon(Icons.Filled.Refresh, stringResource(R.string.refresh)) }
                        }
                    }
                },
            )
        },
    ) { padding ->
        LibraryScreenScaffoldContent(
            padding, rememberTopAppBarState(),
            onBookClick = { if (selected.isEmpty()) onBookClick(it) else toggle(it) },
            onBookLongClick = toggle,
            gridColumns = 3,
            selectedBooks = selected,
            showCategories = true,
            isSelectionMode = selected.isNotEmpty(),
            customCategories = customCategories,
            onCreateCategory = { showCreateCategory.value = true },
            onCategoryClick = { model.clearCategoryFilters(); model.toggleCategory(it) },
            model = model,
        )
    }
    // The name and refused state are remembered inside this branch, so they are dropped when the
    // dialog closes and start empty when it reopens.
    if (showCreateCategory.value == true) {
        var name by remember { mutableStateOf("") }
        var refused by remember { mutableStateOf(false) }
        AlertDialog(
            onDismissRequest = { showCreateCategory.value = false },
            title = { Text(stringResource(R.string.new_category)) },
            text = {
                Column {
                    // Any edit clears refused, so the error line disappears as soon as the name
                    // changes.
                    OutlinedTextField(name, { name = it; refused = false }, label = { Text(stringResource(R.string.category_name)) }, singleLine = true)
                    if (refused) Text(stringResource(R.string.category_name_refused), color = MaterialTheme.colorScheme.error)
                }
            },
            confirmButton = {
                TextButton({
                    // A blank name is refused, and so is a trimmed name already in
                    // customCategories. For example, " Fantasy " is refused when "Fantasy" exists,
                    // while "fantasy" passes because the check is case-sensitive.
                    if (name.isBlank() || name.trim() in customCategories) refused = true
                    else LibraryScreenBodyCategoryLambda(name, { model.createCategory(it) }, showCreateCategory, 3).invoke()
                }) { Text(stringResource(R.string.save)) }
            },
            dismissButton = { TextButton({ showCreateCategory.value = false }) { Text(stringResource(R.string.cancel)) } },
        )
    }
    if (showMove) {
        // Offers the built-in category values first, then the custom ones. The move callback moves
        // every selected URL and empties the selection, and the dialog's own row click then
        // dismisses it.
        MoveToCategoryDialog(
            LibraryCategory.entries.map { it.value } + customCategories,
            { showMove = false },
            { category: String -> model.moveToCategory(selected, category); selected = emptySet() },
            currentComposer, 0,
        )
    }
}

/** The chips of the genres of the library's books above the categories and the grid. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LibraryScreenBody(
    paddingValues: PaddingValues,
    topAppBarState: TopAppBarState,
    onBookClick: (String) -> Unit,
    onBookLongClick: (String) -> Unit,
    gridColumns: Int,
    selectedBooks: Set<String>,
    showCategories: Boolean,
    isSelectionMode: Boolean,
    customCategories: List<String>,
    onCreateCategory: () -> Unit,
    onCategoryClick: (String) -> Unit,
    model: LibraryPageViewModel,
) {
    // Both states are remembered here and shared by the book content and each delete menu, so they
    // survive while the menu opens and closes.
    val showDeleteCategoryPicker = remember { mutableStateOf(false) }
    val pickedCategories = remember { mutableStateOf(setOf<String>()) }
    // collectAsState recomposes this body whenever the genre filters change.
    val genreFilters by model.genreFilters.collectAsState()
    // Merges the genre lists of all books into one distinct, sorted list, recomputed on each
    // recomposition. For example, {a: [Fantasy, Action], b: [Action]} gives [Action, Fantasy].
    val genres = model.genres.value.values.flatten().distinct().sorted()
    Column(Modifier.padding(paddingValues).fillMaxSize()) {
        if (model.isUpdating.value) LinearProgressIndicator(Modifier.fillMaxWidth())
        model.importMessage.value?.let { Text(stringResource(R.string.epub_import_result, it), Modifier.padding(horizontal = 12.dp)) }
        // takeIf turns an empty list into null, so nothing is drawn. The list ["A", "B"] is shown
        // as "A, B".
        model.failedUpdates.value.takeIf { it.isNotEmpty() }?.let {
            Text(stringResource(R.string.update_failed, it.joinToString()), color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(horizontal = 12.dp))
        }
        // With no genres the whole chip row is left out.
        if (genres.isNotEmpty()) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp), contentPadding = PaddingValues(horizontal = 12.dp)) {
                // The clear chip appears only while at least one filter is active, and it is
                // always drawn selected.
                if (genreFilters.isNotEmpty()) item {
                    FilterChip(true, LibraryScreenAction(model, 1), { Text(stringResource(R.string.clear_genres)) })
                }
                // A chip is drawn selected when its genre is among the active filters.
                items(genres) { genre -> FilterChip(genre in genreFilters, LibraryScreenBodyToggleLambda(model, genre, 1), { Text(genre) }) }
            }
        }
        // The Box stacks the dropdown over the book content, so the menu anchors inside this area.
        Box(Modifier.fillMaxSize()) {
            LibraryScreenBodyContent(
                model, showCategories, { onBookClick(it.url) }, { onBookLongClick(it.url) }, gridColumns, selectedBooks,
                isSelectionMode, rememberLazyGridState(), customCategories, onCreateCategory, showDeleteCategoryPicker,
            )
            // Opens while the shared flag is true; dismissing it sets the flag back to false.
            DropdownMenu(showDeleteCategoryPicker.value, { showDeleteCategoryPicker.value = false }) {
                // Only custom categories are listed, so built-in categories never get a delete
                // entry here.
                customCategories.forEach { category ->
                    Text(category, style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp))
                    LibraryDeleteMenu(pickedCategories, showDeleteCategoryPicker, category, onCategoryClick, category, model::deleteCategory)
                }
            }
        }
    }
}

/** The grid of library books with the count of unread chapters on each cover. */
@Composable
fun LibraryPageBody(
    library: List<BookWithContext>,
    onClick: (Book) -> Unit,
    onLongClick: (Book) -> Unit,
    onGenreClick: (String) -> Unit,
    numberOfColumns: Int,
    selectedBooks: Set<String>,
    isSelectionMode: Boolean,
    gridState: LazyGridState,
) {
    // A fixed column count gives each cover the same width at any screen size.
    LazyVerticalGrid(GridCells.Fixed(numberOfColumns), state = gridState, contentPadding = PaddingValues(8.dp)) {
        // An empty library gets a single message item in place of covers.
        if (library.isEmpty()) {
            item(span = { SharedMapping(9).invoke(this) as GridItemSpan }) {
                Text(stringResource(R.string.library_empty), Modifier.padding(16.dp))
            }
        }
        // Keys tie each item's remembered state to its book URL across reorders. LazyVerticalGrid
        // requires the keys to be unique.
        items(library, key = { it.book.url }) { item ->
            val unread = item.chaptersCount - item.chaptersReadCount
            // unread is chaptersCount minus chaptersReadCount. With 12 chapters and 9 read, the
            // badge shows "3"; at 0 or below, no badge is drawn.
            BookImageButtonView(
                item.book.title, item.book.coverImageUrl, Modifier.padding(4.dp), BookTitlePosition.Outside, ripple(),
                remember { MutableInteractionSource() }, null, item.book.title,
                if (unread > 0) {
                    {
                        // The outer padding, then the background, then the inner padding together
                        // colour just the text plus 4dp on each side.
                        Text(
                            unread.toString(), color = MaterialTheme.colorScheme.onPrimary,
                            modifier = Modifier.padding(4.dp).background(MaterialTheme.colorScheme.primary, RoundedCornerShape(4.dp)).padding(horizontal = 4.dp),
                        )
                    }
                } else null,
                null, item.book.url in selectedBooks, { onClick(item.book) }, { onLongClick(item.book) },
                currentComposer, 0, 0, 0,
            )
        }
    }
}

/** Picks the category that the selected books move to. */
fun MoveToCategoryDialog(categories: List<*>, onDismiss: () -> Unit, onMove: Function1<*, *>, composer: Composer, changed: Int) {
    // The fixed key identifies this restart group. endRestartGroup returns a scope only when the
    // content read state that can change.
    composer.startRestartGroup(1577452913)
    // The content is invoked directly with the given composer, so it runs inside the restart group
    // opened above.
    val content: @Composable () -> Unit = {
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text(stringResource(R.string.move_to_category)) },
            text = {
                Column {
                    // Each element is cast to String, so a non-String entry throws
                    // ClassCastException.
                    categories.map { it as String }.forEach { category ->
                        val label = when (category) {
                            // The two built-in values get localized labels, and any other category
                            // shows its raw name.
                            LibraryCategory.DEFAULT.value -> stringResource(R.string.reading)
                            LibraryCategory.COMPLETED.value -> stringResource(R.string.completed)
                            else -> category
                        }
                        // A tap passes the raw category value, not the label, then closes the
                        // dialog.
                        Text(label, Modifier.fillMaxWidth().clickable { (onMove as (String) -> Unit)(category); onDismiss() }.padding(vertical = 12.dp))
                    }
                }
            },
            confirmButton = { TextButton(onDismiss) { Text(stringResource(R.string.cancel)) } },
        )
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
    // Registers a re-invocation with the same arguments, so this dialog can recompose on its own.
    composer.endRestartGroup()?.updateScope(SharedScreenRestart(categories, onDismiss, onMove, changed, 5))
}
