package my.brimevia.feature.local_database.tables

import androidx.room.Entity

/** A genre of the book at [bookUrl]. */
@Entity(primaryKeys = ["bookUrl", "genre"])
data class BookGenre(
    val bookUrl: String,
    val genre: String,
)
