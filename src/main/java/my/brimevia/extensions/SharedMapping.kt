/*
 * Maps one untyped argument to one result, with mode choosing among unrelated conversions:
 * extension ids, JSON encoding and decoding, Compose transitions and grid spans, EPUB image
 * helpers and SQLite schema steps. The argument must be of the type the chosen mode casts to, or a
 * ClassCastException follows. Modes 29 and up, and any negative mode, run CREATE TABLE IF NOT
 * EXISTS for Extension.
 */
package my.brimevia.extensions

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.runtime.toMutableStateList
import androidx.sqlite.db.SupportSQLiteDatabase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import my.brimevia.core.models.PromptPreset
import my.brimevia.core.models.RegexRule
import my.brimevia.epub_tooling.EpubBook
import my.brimevia.epub_tooling.EpubFile
import my.brimevia.epub_tooling.ManifestItem
import my.brimevia.scraper.SearchGenre
import java.util.zip.ZipEntry
import kotlin.text.startsWith
import my.brimevia.feature.local_database.addColumnIfNotExists

class SharedMapping(
    private val mode: Int,
) : (Any?) -> Any? {
    // mode selects which of the merged lambda bodies runs
    override operator fun invoke(p1: Any?): Any? = when (mode) {
        0 -> {
            (p1 as ExtensionInfo).id
        }
        // Parses a decimal long; text such as abc, or a value past Long.MAX_VALUE, gives 0 instead
        // of throwing.
        1 -> {
            (p1 as String).toLongOrNull() ?: 0L
        }
        2 -> {
            // Encodes any list to JSON with a new Gson; mode 4 is identical.
            Gson().toJson(p1 as List<*>)
        }
        3 -> {
            // Decodes a JSON array into prompt presets; when Gson returns null, as for the JSON
            // text null, an empty list is used, while malformed JSON throws.
            Gson().fromJson<List<PromptPreset>>(p1 as String, object : TypeToken<List<PromptPreset>>() {}.type) ?: emptyList<PromptPreset>()
        }
        4 -> {
            Gson().toJson(p1 as List<*>)
        }
        5 -> {
            // Decodes regex rules the same way, with the same null fallback.
            Gson().fromJson<List<RegexRule>>(p1 as String, object : TypeToken<List<RegexRule>>() {}.type) ?: emptyList<RegexRule>()
        }
        // Copies the list into a snapshot state list, so adds and removes on the copy trigger
        // recomposition.
        6 -> {
            (p1 as List<*>).toMutableStateList()
        }
        7 -> {
            val p1 = p1 as AnimatedContentTransitionScope<*>
            // New content fades in over 220 ms after a 90 ms delay while old content fades out
            // over 90 ms, so the outgoing fade ends as the incoming one starts.
            ContentTransform(fadeIn(tween(220, 90), 0f), fadeOut(tween(90, 0), 0f))
        }
        8 -> {
            // Ignores its argument and returns Unit, as modes 14 and 18 do.
            Unit
        }
        9 -> {
            // Makes the grid item span the full line; modes 10 to 12 do the same.
            GridItemSpan((p1 as LazyGridItemSpanScope).maxLineSpan)
        }
        10 -> {
            GridItemSpan((p1 as LazyGridItemSpanScope).maxLineSpan)
        }
        11 -> {
            GridItemSpan((p1 as LazyGridItemSpanScope).maxLineSpan)
        }
        12 -> {
            GridItemSpan((p1 as LazyGridItemSpanScope).maxLineSpan)
        }
        13 -> {
            val p1 = p1 as AnimatedContentTransitionScope<*>
            ContentTransform(fadeIn(), fadeOut())
        }
        14 -> {
            Unit
        }
        // Builds a Moshi adapter for List<SearchGenre> typed with Any, so callers must cast what
        // it reads.
        15 -> {
            (p1 as Moshi).adapter<Any>(Types.newParameterizedType(List::class.java, SearchGenre::class.java))
        }
        16 -> {
            val p1 = p1 as AnimatedContentTransitionScope<*>
            ContentTransform(fadeIn(), fadeOut())
        }
        17 -> {
            (p1 as SearchGenre).genreName
        }
        18 -> {
            Unit
        }
        19 -> {
            // Turns a map entry's EpubFile into an image that keeps its path and data; mode 22
            // does the same for a bare EpubFile.
            val value = (p1 as MutableMap.MutableEntry<String, EpubFile>).value
            EpubBook.Image(absPath = value.absPath, data = value.data)
        }
        20 -> {
            (p1 as MutableMap.MutableEntry<String, ManifestItem>).value
        }
        21 -> {
            (p1 as ManifestItem).mediaType.startsWith("image")
        }
        22 -> {
            val p1 = p1 as EpubFile
            EpubBook.Image(absPath = p1.absPath, data = p1.data)
        }
        23 -> {
            (p1 as EpubBook.Image).absPath
        }
        24 -> {
            (p1 as ZipEntry).isDirectory
        }
        25 -> {
            (p1 as ExtensionInfo).id
        }
        // Adds Chapter.position; SQLite needs a default for a NOT NULL column added to an existing
        // table, and it gives old rows 0.
        26 -> {
            (p1 as SupportSQLiteDatabase).addColumnIfNotExists("Chapter", "position", "INTEGER NOT NULL DEFAULT 0")
            Unit
        }
        27 -> {
            (p1 as SupportSQLiteDatabase).apply {
                // Adds both Book timestamp columns, each defaulting to 0 for existing rows.
                addColumnIfNotExists("Book", "addedToLibraryEpochTimeMilli", "INTEGER NOT NULL DEFAULT 0")
                addColumnIfNotExists("Book", "lastUpdateEpochTimeMilli", "INTEGER NOT NULL DEFAULT 0")
            }
            Unit
        }
        // Adds the Book category text column with a NOT NULL default.
        28 -> {
            (p1 as SupportSQLiteDatabase).addColumnIfNotExists("Book", "category", "TEXT NOT NULL DEFAULT ''")
            Unit
        }
        else -> {
            (p1 as SupportSQLiteDatabase).execSQL(
                """
            CREATE TABLE IF NOT EXISTS Extension (
                id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                name TEXT NOT NULL,
                fileName TEXT NOT NULL,
                imageURL TEXT NOT NULL,
                language TEXT NOT NULL,
                version TEXT NOT NULL,
                md5 TEXT NOT NULL,
                enabled INTEGER NOT NULL,
                installed INTEGER NOT NULL,
                chapterType TEXT NOT NULL,
                settings TEXT NOT NULL
            )
        """
            )
        }
    }
}
