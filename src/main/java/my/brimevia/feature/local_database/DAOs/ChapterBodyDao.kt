/*
 * Declares chapter-text storage keyed by url: replacing insert, a lookup returning null when
 * absent, bulk delete.
 */
package my.brimevia.feature.local_database.DAOs

import my.brimevia.feature.local_database.tables.ChapterBody

/** The downloaded texts of chapters. */
interface ChapterBodyDao {
    suspend fun insertReplace(chapterBody: ChapterBody)
    suspend fun get(url: String): ChapterBody?
    suspend fun delete(urls: List<String>)
}
