package my.brimevia.databaseexplorer.databaseSearch

import androidx.compose.ui.state.ToggleableState

/** A genre chip of the database search: On includes the genre, Indeterminate excludes it. */
data class GenreItem(val name: String, val state: ToggleableState)

/** What the database search lists. */
sealed interface SearchMode {
    /** The database's catalog, without a query. */
    data object Catalog : SearchMode

    /**
     * A search by book title, which the screen passes already trimmed.
     */
    data class Title(val title: String) : SearchMode

    /** Books with all the [included] genres and none of the [excluded] ones. */
    data class Genres(val included: List<String>, val excluded: List<String>) : SearchMode
}
