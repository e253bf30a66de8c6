package my.brimevia.features.chapterslist

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import my.brimevia.feature.local_database.ChapterWithContext
import my.brimevia.feature.local_database.tables.Book

/** The state of a book's page. */
class ChaptersScreenState(val book: MutableState<Book>) {
    val chapters = mutableStateListOf<ChapterWithContext>()
    /**
     * Holds chapter URLs; an empty set means selection mode is off.
     */
    val selectedChapters = mutableStateOf(setOf<String>())
    val isRefreshing = mutableStateOf(false)
    val error = mutableStateOf("")
    /**
     * These two are typed Any so ChaptersScreenStateWrite can write them, but they must hold
     * Booleans, since toggle ids cast and the screen compares them with true or false.
     */
    val showGoToChapter = mutableStateOf<Any>(false)
    val ascending = mutableStateOf<Any>(true)

    /** The chapter, by position, that the list scrolls to. */
    val scrollTarget = mutableStateOf<Int?>(null)
}
