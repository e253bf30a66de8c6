/*
 * Passes every parameter unchanged to LibraryScreenBody and adds nothing of its own.
 */
package my.brimevia.libraryexplorer

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.TopAppBarState
import androidx.compose.runtime.Composable

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LibraryScreenScaffoldContent(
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
    // The arguments are positional, so their order must match LibraryScreenBody's parameters.
    // onBookClick and onBookLongClick share the type (String) -> Unit, so swapping them would
    // still compile but would swap the two handlers.
    LibraryScreenBody(
        paddingValues,
        topAppBarState,
        onBookClick,
        onBookLongClick,
        gridColumns,
        selectedBooks,
        showCategories,
        isSelectionMode,
        customCategories,
        onCreateCategory,
        onCategoryClick,
        model,
    )
}
