/*
 * Reads and writes translated paragraphs per chapter and language pair in Room. The read binds the
 * chapter url and both language codes up front and maps rows by column name; the batch insert runs
 * the replacing insertion adapter inside one transaction; the per-chapter delete is handed to
 * LibraryMultiWriteTask with task number 4.
 */
package my.brimevia.feature.local_database.DAOs;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import my.brimevia.feature.local_database.tables.ChapterTranslation;

/** The translated paragraphs of chapters. */
public final class ChapterTranslationDao_Impl implements ChapterTranslationDao {
    public final RoomDatabase __db;
    public final AppEntityInsertionAdapter __insertionAdapterOfChapterTranslation;
    public final LibraryUpdateStatement __preparedStmtOfDeleteChapterTranslations;

    public ChapterTranslationDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfChapterTranslation = new AppEntityInsertionAdapter(database, false, 3);
        this.__preparedStmtOfDeleteChapterTranslations = new LibraryUpdateStatement(database, 19);
    }

    @Override
    public Object getByChapter(String chapterUrl, String sourceLang, String targetLang, Continuation<? super List<ChapterTranslation>> continuation) {
        // The three placeholders take chapter url, source language and target language in that
        // order; ordering by paragraphIndex returns indexes 0, 1, 2 even if they were inserted as
        // 2, 0, 1.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM ChapterTranslation WHERE chapterUrl = ? AND sourceLang = ? AND targetLang = ? ORDER BY paragraphIndex", 3);
        statement.bindString(1, chapterUrl);
        statement.bindString(2, sourceLang);
        statement.bindString(3, targetLang);
        return CoroutinesRoom.execute(__db, false, () -> {
            Cursor cursor = DBUtil.query(__db, statement, false);
            try {
                // Columns are looked up by name because SELECT * fixes no order in this code; a
                // missing column throws IllegalArgumentException before any row is read.
                int chapterUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapterUrl");
                int sourceLangIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sourceLang");
                int targetLangIndex = CursorUtil.getColumnIndexOrThrow(cursor, "targetLang");
                int paragraphIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "paragraphIndex");
                int originalTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "originalText");
                int translatedTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "translatedText");
                // No matching rows yield an empty list, never null.
                List<ChapterTranslation> list = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    list.add(new ChapterTranslation(cursor.getString(chapterUrlIndex), cursor.getString(sourceLangIndex),
                            cursor.getString(targetLangIndex), cursor.getInt(paragraphIndexIndex),
                            cursor.getString(originalTextIndex), cursor.getString(translatedTextIndex)));
                }
                return list;
            } finally {
                cursor.close();
                // The statement is released only after the query has run, since it was bound
                // outside the callable.
                statement.release();
            }
        }, continuation);
    }

    @Override
    public Object insertBatch(List<ChapterTranslation> translations, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, () -> {
            // The whole batch shares one transaction: adapter kind 3 replaces conflicting rows,
            // and if any insert throws, endTransaction runs without the success mark and none of
            // the batch is kept.
            __db.beginTransaction();
            try {
                __insertionAdapterOfChapterTranslation.insert(translations);
                __db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                __db.endTransaction();
            }
        }, continuation);
    }

    @Override
    public Object deleteChapterTranslations(String chapterUrl, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new LibraryMultiWriteTask(this, 4, chapterUrl), continuation);
    }
}
