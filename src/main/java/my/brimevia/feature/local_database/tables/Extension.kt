package my.brimevia.feature.local_database.tables

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An extension of the repository: a Lua source kept in [fileName]; [settings] holds its chosen
 * options.
 */
@Entity
data class Extension(
    @PrimaryKey val id: String,
    val name: String,
    val fileName: String,
    val imageURL: String,
    val language: String,
    val version: String,
    val md5: String,
    val enabled: Boolean,
    val installed: Boolean,
    val chapterType: String,
    val settings: String,
)
