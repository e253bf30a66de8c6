/*
 * Toggles value as a category when classId is 0, and otherwise as a genre filter.
 */
package my.brimevia.libraryexplorer

internal class LibraryScreenBodyToggleLambda(
    private val model: LibraryPageViewModel,
    private val value: String,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> model.toggleCategory(value)
            else -> model.toggleGenreFilter(value)
        }
    }
}
