/*
 * Supplies two dropdown entries for a category. One makes customCategory the sole selection and
 * reports it, and the other deletes deletedCategory and closes the picker by clearing the shared
 * flag.
 */
package my.brimevia.libraryexplorer

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ColumnScope.LibraryDeleteMenu(
    selectedCategories: MutableState<Set<String>>,
    showDeleteCategoryPicker: MutableState<Boolean>,
    customCategory: String,
    onSelectCategory: (category: String) -> Unit,
    deletedCategory: String,
    onDeleteCategory: (category: String) -> Unit,
) {
    // Replaces any existing selection with just customCategory before the callback runs, and keeps
    // the picker flag true.
    DropdownMenuItem(
        text = { Text(text = "Select") },
        onClick = {
            selectedCategories.value = setOf(customCategory)
            onSelectCategory(customCategory)
            showDeleteCategoryPicker.value = true
        },
    )
    DropdownMenuItem(
        text = { Text(text = "Delete") },
        onClick = {
            onDeleteCategory(deletedCategory)
            showDeleteCategoryPicker.value = false
        },
    )
}
