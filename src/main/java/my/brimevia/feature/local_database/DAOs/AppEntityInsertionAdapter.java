/*
 * Supplies Room's insertion adapter for six tables from one class: the kind number given at
 * construction picks both the INSERT text in createQuery and the binding in bind, so one instance
 * writes one table. Room compiles the query text and then calls bind with that statement for each
 * entity, so for every kind the placeholders of its query and the indexes bound for it must line
 * up one to one. Book and chapter rows are bound through EntityBinder, which the update adapter
 * shares, while the other four tables are bound inline here.
 */
package my.brimevia.feature.local_database.DAOs;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import my.brimevia.feature.local_database.tables.Book;
import my.brimevia.feature.local_database.tables.BookGenre;
import my.brimevia.feature.local_database.tables.Chapter;
import my.brimevia.feature.local_database.tables.ChapterBody;
import my.brimevia.feature.local_database.tables.ChapterTranslation;
import my.brimevia.feature.local_database.tables.Extension;

/**
 * The insertion adapters of the DAOs, picked by kind: 9 and 10 insert chapters, 13 and 14 books
 * (the first of each pair ignores a row whose key exists, the second replaces it), 0 extensions,
 * 1 book genres, 2 chapter bodies, 3 chapter translations.
 */
public final class AppEntityInsertionAdapter extends EntityInsertionAdapter<Object> {
    public final boolean returnsIds;
    /**
     * Both switches read this value, and any number not matched, 3 included, falls to their
     * default branches and is handled as a ChapterTranslation insert.
     */
    public final int kind;

    public AppEntityInsertionAdapter(RoomDatabase database, boolean returnsIds, int kind) {
        super(database);
        this.returnsIds = returnsIds;
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        switch (this.kind) {
            case 9:
            case 10:
                // Only the conflict clause differs within each pair: kind 9 yields INSERT OR
                // IGNORE INTO `Chapter` and kind 10 INSERT OR REPLACE, so a row colliding with an
                // existing key is kept in the first case and overwritten in the second.
                return "INSERT OR " + (kind == 9 ? "IGNORE" : "REPLACE")
                        + " INTO `Chapter` (`title`,`url`,`bookUrl`,`position`,`read`,`lastReadPosition`,`lastReadOffset`) VALUES (?,?,?,?,?,?,?)";
            case 13:
            case 14:
                return "INSERT OR " + (kind == 13 ? "IGNORE" : "REPLACE")
                        + " INTO `Book` (`title`,`url`,`completed`,`lastReadChapter`,`inLibrary`,`coverImageUrl`,`description`,`lastReadEpochTimeMilli`,`addedToLibraryEpochTimeMilli`,`lastUpdateEpochTimeMilli`,`category`,`chaptersListHash`,`chaptersLastPage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 0:
                return "INSERT OR REPLACE INTO `Extension` (`id`,`name`,`fileName`,`imageURL`,`language`,`version`,`md5`,`enabled`,`installed`,`chapterType`,`settings`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            case 1:
                // With IGNORE, a genre row that breaks a constraint is skipped instead of failing
                // the whole insert.
                return "INSERT OR IGNORE INTO `BookGenre` (`bookUrl`,`genre`) VALUES (?,?)";
            case 2:
                return "INSERT OR REPLACE INTO `ChapterBody` (`url`,`body`) VALUES (?,?)";
            default:
                return "INSERT OR REPLACE INTO `ChapterTranslation` (`chapterUrl`,`sourceLang`,`targetLang`,`paragraphIndex`,`originalText`,`translatedText`) VALUES (?,?,?,?,?,?)";
        }
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        // Entities are cast without a type check, so passing a row of a different table than kind
        // names throws ClassCastException.
        switch (this.kind) {
            case 9:
            case 10:
                EntityBinder.bindChapter(statement, (Chapter) entity);
                return;
            case 13:
            case 14:
                EntityBinder.bindBook(statement, (Book) entity);
                return;
            case 0: {
                Extension extension = (Extension) entity;
                statement.bindString(1, extension.getId());
                statement.bindString(2, extension.getName());
                statement.bindString(3, extension.getFileName());
                statement.bindString(4, extension.getImageURL());
                statement.bindString(5, extension.getLanguage());
                statement.bindString(6, extension.getVersion());
                statement.bindString(7, extension.getMd5());
                // SQLite has no boolean type, so both flags are stored as 1 or 0.
                statement.bindLong(8, extension.getEnabled() ? 1L : 0L);
                statement.bindLong(9, extension.getInstalled() ? 1L : 0L);
                statement.bindString(10, extension.getChapterType());
                statement.bindString(11, extension.getSettings());
                return;
            }
            case 1: {
                BookGenre genre = (BookGenre) entity;
                statement.bindString(1, genre.getBookUrl());
                statement.bindString(2, genre.getGenre());
                return;
            }
            case 2: {
                ChapterBody body = (ChapterBody) entity;
                statement.bindString(1, body.getUrl());
                statement.bindString(2, body.getBody());
                return;
            }
            default: {
                ChapterTranslation translation = (ChapterTranslation) entity;
                statement.bindString(1, translation.getChapterUrl());
                statement.bindString(2, translation.getSourceLang());
                statement.bindString(3, translation.getTargetLang());
                // paragraphIndex is the one numeric column here; indexes 1 to 6 follow the column
                // list of the default query exactly.
                statement.bindLong(4, translation.getParagraphIndex());
                statement.bindString(5, translation.getOriginalText());
                statement.bindString(6, translation.getTranslatedText());
            }
        }
    }
}
