package my.brimevia.feature.local_database.tables

import androidx.room.Entity

/** One paragraph of a chapter translated from [sourceLang] to [targetLang]. */
@Entity(primaryKeys = ["chapterUrl", "sourceLang", "targetLang", "paragraphIndex"])
data class ChapterTranslation(
    val chapterUrl: String,
    val sourceLang: String,
    val targetLang: String,
    val paragraphIndex: Int,
    val originalText: String,
    val translatedText: String,
)
