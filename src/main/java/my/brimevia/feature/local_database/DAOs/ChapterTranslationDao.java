package my.brimevia.feature.local_database.DAOs;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import my.brimevia.feature.local_database.tables.ChapterTranslation;

/**
 * The translated paragraphs of chapters; each method takes a continuation, so Kotlin calls them
 * as suspend functions.
 */
public interface ChapterTranslationDao {
    Object getByChapter(String chapterUrl, String sourceLang, String targetLang, Continuation<? super List<ChapterTranslation>> continuation);

    Object insertBatch(List<ChapterTranslation> translations, Continuation<? super Unit> continuation);

    Object deleteChapterTranslations(String chapterUrl, Continuation<? super Unit> continuation);
}
