package my.brimevia.feature.local_database.tables

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A book known to the app; [inLibrary] tells whether the user keeps it. [category] is "" for the
 * reading list, "Completed" or a custom category.
 */
@Entity
data class Book(
    val title: String,
    @PrimaryKey val url: String,
    val completed: Boolean = false,
    val lastReadChapter: String? = null,
    val inLibrary: Boolean = false,
    val coverImageUrl: String = "",
    val description: String = "",
    val lastReadEpochTimeMilli: Long = 0,
    val addedToLibraryEpochTimeMilli: Long = 0,
    val lastUpdateEpochTimeMilli: Long = 0,
    val category: String = "",
    val chaptersListHash: String? = null,
    val chaptersLastPage: Int? = null,
)
