/*
 * When invoked, maps classId to one view-model call: 0 refreshes with LibraryCategory.DEFAULT, 1
 * clears genre filters, 2 clears category filters, and any other value cancels library updates.
 */
package my.brimevia.libraryexplorer

import my.brimevia.core.domain.LibraryCategory

internal class LibraryScreenAction(
    private val model: LibraryPageViewModel,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> model.onLibraryCategoryRefresh(LibraryCategory.DEFAULT)
            1 -> model.clearGenreFilters()
            2 -> model.clearCategoryFilters()
            else -> model.cancelLibraryUpdates()
        }
    }
}
