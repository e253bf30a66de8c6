/*
 * Binds Book and Chapter values to the leading placeholders of a statement, in the column order
 * used by the INSERT and UPDATE queries of both adapters. The update adapter relies on these
 * ending at index 13 for a book and 7 for a chapter, since it binds the WHERE key right after.
 */
package my.brimevia.feature.local_database.DAOs;

import androidx.sqlite.db.SupportSQLiteStatement;

import my.brimevia.feature.local_database.tables.Book;
import my.brimevia.feature.local_database.tables.Chapter;

/** Binds every column of a row in table order, for the insertion and update adapters. */
final class EntityBinder {
    private EntityBinder() {
    }

    static void bindBook(SupportSQLiteStatement statement, Book book) {
        statement.bindString(1, book.getTitle());
        statement.bindString(2, book.getUrl());
        // SQLite stores no booleans, so the flag becomes 1 or 0.
        statement.bindLong(3, book.getCompleted() ? 1L : 0L);
        // Only the last-read chapter, chapter-list hash and last page are checked for null and
        // bound as SQL NULL; every other string is bound as its getter returns it.
        if (book.getLastReadChapter() == null) statement.bindNull(4);
        else statement.bindString(4, book.getLastReadChapter());
        statement.bindLong(5, book.getInLibrary() ? 1L : 0L);
        statement.bindString(6, book.getCoverImageUrl());
        statement.bindString(7, book.getDescription());
        statement.bindLong(8, book.getLastReadEpochTimeMilli());
        statement.bindLong(9, book.getAddedToLibraryEpochTimeMilli());
        statement.bindLong(10, book.getLastUpdateEpochTimeMilli());
        statement.bindString(11, book.getCategory());
        if (book.getChaptersListHash() == null) statement.bindNull(12);
        else statement.bindString(12, book.getChaptersListHash());
        if (book.getChaptersLastPage() == null) statement.bindNull(13);
        else statement.bindLong(13, book.getChaptersLastPage());
    }

    static void bindChapter(SupportSQLiteStatement statement, Chapter chapter) {
        statement.bindString(1, chapter.getTitle());
        statement.bindString(2, chapter.getUrl());
        statement.bindString(3, chapter.getBookUrl());
        statement.bindLong(4, chapter.getPosition());
        statement.bindLong(5, chapter.getRead() ? 1L : 0L);
        statement.bindLong(6, chapter.getLastReadPosition());
        statement.bindLong(7, chapter.getLastReadOffset());
    }
}
