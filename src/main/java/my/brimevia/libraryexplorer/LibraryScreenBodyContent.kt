/*
 * Lays out the library page as a column, with an optional category chip row above the book grid.
 * Category selection is collected from the view model and passed to LibraryCategoryChips, whose
 * clicks go back to the model. The grid gets the model's filtered list and a genre handler that
 * toggles the model's genre filter, so both filters reach the grid only through model state.
 */
package my.brimevia.libraryexplorer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import my.brimevia.feature.local_database.tables.Book
import my.novela.R

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun BoxScope.LibraryScreenBodyContent(
    model: LibraryPageViewModel,
    showCategories: Boolean,
    onBookClick: (Book) -> Unit,
    onBookLongClick: (Book) -> Unit,
    gridColumns: Int,
    selectedBooks: Set<String>,
    isSelectionMode: Boolean,
    gridState: LazyGridState,
    customCategories: List<String>,
    onCreateCategory: () -> Unit,
    showDeleteCategoryPicker: MutableState<Boolean>,
) {
    Column(
        verticalArrangement = Arrangement.Top,
    ) {
        // The padding, background, padding chain leaves a 12 by 8 dp margin outside the rounded
        // background and an 8 dp inset inside it. Chips are spaced 8 dp apart and rows 4 dp apart.
        if (showCategories) {
            // Collected only while categories are shown, so the subscription leaves composition
            // when showCategories turns false.
            val selectedCategories by model.selectedCategories.collectAsState()

            // The first two entries are fixed keys with localized labels, and each custom category
            // uses its own name as both key and label. A custom name of "Completed" would give a
            // second chip with the same key, selected and toggled together with the first.
            val allAgeCategories = buildList {
                add("" to stringResource(R.string.reading))
                add("Completed" to stringResource(R.string.completed))
                customCategories.forEach { add(it to it) }
            }

            // Wrapping chips for the categories
            @OptIn(ExperimentalLayoutApi::class)
            FlowRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 8.dp)
                    .background(
                        color = MaterialTheme.colorScheme.surfaceContainerLow,
                        shape = RoundedCornerShape(12.dp),
                    )
                    .padding(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                LibraryCategoryChips(
                    model = model,
                    allCategories = allAgeCategories,
                    onCreateCategory = onCreateCategory,
                    customCategories = customCategories,
                    selectedCategories = selectedCategories,
                    showDeleteCategoryPicker = showDeleteCategoryPicker,
                )
            }
        }

        val library = model.filteredList.value

        // remember(model) keeps one genre lambda across recompositions and builds a new one only
        // when model changes.
        LibraryPageBody(
            library = library,
            onClick = onBookClick,
            onLongClick = onBookLongClick,
            onGenreClick = remember(model) { { model.toggleGenreFilter(it) } },
            numberOfColumns = gridColumns,
            selectedBooks = selectedBooks,
            isSelectionMode = isSelectionMode,
            gridState = gridState,
        )
    }
}
