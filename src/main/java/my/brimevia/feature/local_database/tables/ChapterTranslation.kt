package my.brimevia.feature.local_database.tables

import androidx.room.Entity

/** One paragraph of a chapter translated from [sourceLang] to [targetLang]; a paragraph is kept once a language pair. */
@Entity(primaryKeys = ["chapterUrl", "sourceLang", "targetLang", "originalText"])
data class ChapterTranslation(
    val chapterUrl: String,
    val sourceLang: String,
    val targetLang: String,
    val paragraphIndex: Int,
    val originalText: String,
    val translatedText: String,
)
