/*
 * Renders the library's category filter chips inside a caller's FlowRow: an "All" chip, one chip
 * per category pair, a create chip and, when custom categories exist, a delete chip. Each chip's
 * selected look comes only from the selectedCategories argument. Clicks go to the view model, to
 * the caller's callback or to the shared picker flag, so chips change look only after the caller
 * recomposes with a new set.
 */
package my.brimevia.libraryexplorer

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import my.novela.R

/**
 * The FlowRowScope receiver means this must be called from inside a FlowRow, which wraps the
 * chips. Each pair in allCategories is (key used for selection and toggling, label shown on the
 * chip).
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FlowRowScope.LibraryCategoryChips(
    model: LibraryPageViewModel,
    allCategories: List<Pair<String, String>>,
    onCreateCategory: () -> Unit,
    customCategories: List<String>,
    selectedCategories: Set<String>,
    showDeleteCategoryPicker: MutableState<Boolean>,
) {
    // An empty selection means no category filter, so "All" is shown selected exactly when nothing
    // is chosen. For example, the selection {"Completed"} leaves "All" unselected and highlights
    // only the chip whose key is "Completed".
    val isAllSelected = selectedCategories.isEmpty()

    // "All" chip to clear filters
    FilterChip(
        selected = isAllSelected,
        onClick = { model.clearCategoryFilters() },
        label = { Text(stringResource(id = R.string.all)) },
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.12f),
            selectedLabelColor = MaterialTheme.colorScheme.primary,
        ),
        border = FilterChipDefaults.filterChipBorder(
            enabled = true,
            selected = selectedCategories.isEmpty(),
            selectedBorderColor = MaterialTheme.colorScheme.primary,
        ),
    )

    // Category chips
    allCategories.forEach { (categoryValue, label) ->
        FilterChip(
            selected = categoryValue in selectedCategories,
            onClick = { model.toggleCategory(categoryValue) },
            label = { Text(text = label) },
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.12f),
                selectedLabelColor = MaterialTheme.colorScheme.primary,
            ),
            border = FilterChipDefaults.filterChipBorder(
                enabled = true,
                selected = categoryValue in selectedCategories,
                selectedBorderColor = MaterialTheme.colorScheme.primary,
            ),
        )
    }

    // "Create" chip to create a new custom category
    FilterChip(
        selected = false,
        onClick = onCreateCategory,
        label = { Text(text = "➕") },
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = MaterialTheme.colorScheme.primaryContainer,
            selectedLabelColor = MaterialTheme.colorScheme.primary,
        ),
        border = FilterChipDefaults.filterChipBorder(
            enabled = true,
            selected = false,
            borderColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.5f),
        ),
    )

    // "Delete" chip to pick a custom category to delete
    if (customCategories.isNotEmpty()) {
        // Shown only while custom categories exist. The click only sets the shared flag to true,
        // so whoever owns showDeleteCategoryPicker must observe it to open the picker.
        FilterChip(
            selected = false,
            onClick = { showDeleteCategoryPicker.value = true },
            label = { Text(text = "➖") },
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = MaterialTheme.colorScheme.errorContainer,
                selectedLabelColor = MaterialTheme.colorScheme.error,
            ),
            border = FilterChipDefaults.filterChipBorder(
                enabled = true,
                selected = false,
                borderColor = MaterialTheme.colorScheme.error.copy(alpha = 0.5f),
            ),
        )
    }
}
