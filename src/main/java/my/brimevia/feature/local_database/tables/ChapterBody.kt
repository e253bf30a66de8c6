package my.brimevia.feature.local_database.tables

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The downloaded text of the chapter at [url]. */
@Entity
data class ChapterBody(
    @PrimaryKey val url: String,
    val body: String,
)
