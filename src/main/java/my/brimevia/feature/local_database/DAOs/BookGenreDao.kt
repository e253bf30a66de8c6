/*
 * Declares bulk genre insert, deletion of one book's genres, and a flow of library books' genres.
 */
package my.brimevia.feature.local_database.DAOs

import kotlinx.coroutines.flow.Flow
import my.brimevia.feature.local_database.tables.BookGenre

/** The genres of books. */
interface BookGenreDao {
    suspend fun insert(genres: List<BookGenre>)
    suspend fun deleteByBook(bookUrl: String)
    fun getGenresInLibraryFlow(): Flow<List<BookGenre>>
}
