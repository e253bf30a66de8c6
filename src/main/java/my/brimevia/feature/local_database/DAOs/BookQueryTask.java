/*
 * Turns Room query cursors into the values LibraryDao_Impl's read methods return: a list of Book,
 * one Book or null, a Boolean, a list of BookWithContext, or a list of strings. LibraryDao_Impl
 * acquires and binds each RoomSQLiteQuery and wraps it here with a kind. Room then invokes call,
 * which runs the query, looks up columns by name, maps the rows and closes the cursor. One-shot
 * kinds release the query when done, while the two kinds behind flows keep it bound so the same
 * query can run again after each table change.
 */
package my.brimevia.feature.local_database.DAOs;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import my.brimevia.feature.local_database.BookWithContext;
import my.brimevia.feature.local_database.tables.Book;

public final class BookQueryTask implements Callable {
    /**
     * Picks the row mapping in call: 0 and 1 give a Book list, 2 and 3 one Book or null, 4 a
     * Boolean, 5 a BookWithContext list, and any other value a list of first-column strings.
     */
    public final int kind;
    public final LibraryDao_Impl dao;
    /**
     * Already bound by LibraryDao_Impl; from then on this task owns it and releases it either at
     * the end of one run or, for kinds 3 and 5, in finalize.
     */
    public final RoomSQLiteQuery statement;

    public BookQueryTask(LibraryDao_Impl dao, RoomSQLiteQuery statement, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.statement = statement;
    }

    /**
     * Each branch runs the query afresh and builds new result objects; nothing is cached between
     * calls, so every re-run of a flow task reflects the current table.
     */
    @Override
    public final Object call() {
        LibraryDao_Impl libraryDao_Impl = this.dao;
        RoomSQLiteQuery roomSQLiteQuery = this.statement;
        // kind is fixed per task, so every run of a flow task takes the same branch.
        switch (this.kind) {
            case 0: {
                // Serves getAllInLibrary. DBUtil.query runs the bound query on the shared database
                // and returns its cursor; false asks for no in-memory copy, so rows are read
                // straight from that cursor.
                Cursor cursor = DBUtil.query(libraryDao_Impl.__db, roomSQLiteQuery, false);
                try {
                    // Indices are resolved by name once, before the loop. getColumnIndexOrThrow
                    // throws if a column is missing, so the SQL must return all thirteen Book
                    // columns, which SELECT * on Book does.
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int completedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "completed");
                    int lastReadChapterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastReadChapter");
                    int inLibraryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inLibrary");
                    int coverImageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "coverImageUrl");
                    int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int lastReadEpochTimeMilliIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastReadEpochTimeMilli");
                    int addedToLibraryEpochTimeMilliIndex = CursorUtil.getColumnIndexOrThrow(cursor, "addedToLibraryEpochTimeMilli");
                    int lastUpdateEpochTimeMilliIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdateEpochTimeMilli");
                    int categoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category");
                    int chaptersListHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chaptersListHash");
                    int chaptersLastPageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chaptersLastPage");
                    // The row count only sets the initial capacity; a query with no rows gives an
                    // empty list, never null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    // moveToNext starts before the first row, so the loop visits every row exactly
                    // once, the first included.
                    while (cursor.moveToNext()) {
                        String title = cursor.getString(titleIndex);
                        String url = cursor.getString(urlIndex);
                        // Flags are stored as integers: 1 reads as true, 0 as false, and any other
                        // nonzero value also as true.
                        boolean completed = cursor.getInt(completedIndex) != 0;
                        // Only lastReadChapter, chaptersListHash and chaptersLastPage are checked
                        // with isNull first; every other column is read without a null check.
                        String lastReadChapter = cursor.isNull(lastReadChapterIndex) ? null : cursor.getString(lastReadChapterIndex);
                        boolean inLibrary = cursor.getInt(inLibraryIndex) != 0;
                        String coverImageUrl = cursor.getString(coverImageUrlIndex);
                        String description = cursor.getString(descriptionIndex);
                        // Timestamps are read as raw longs; no unit conversion is applied.
                        long lastReadEpochTimeMilli = cursor.getLong(lastReadEpochTimeMilliIndex);
                        long addedToLibraryEpochTimeMilli = cursor.getLong(addedToLibraryEpochTimeMilliIndex);
                        long lastUpdateEpochTimeMilli = cursor.getLong(lastUpdateEpochTimeMilliIndex);
                        String category = cursor.getString(categoryIndex);
                        String chaptersListHash = cursor.isNull(chaptersListHashIndex) ? null : cursor.getString(chaptersListHashIndex);
                        // A null page stays null instead of turning into 0, so a missing value
                        // remains distinct from page 0.
                        Integer chaptersLastPage = cursor.isNull(chaptersLastPageIndex) ? null : Integer.valueOf(cursor.getInt(chaptersLastPageIndex));
                        // Arguments must stay in the Book constructor's order: title, url,
                        // completed, lastReadChapter, inLibrary, cover, description, the three
                        // times, category, hash, last page.
                        arrayList.add(new Book(title, url, completed, lastReadChapter, inLibrary, coverImageUrl, description, lastReadEpochTimeMilli, addedToLibraryEpochTimeMilli, lastUpdateEpochTimeMilli, category, chaptersListHash, chaptersLastPage));
                    }
                    return arrayList;
                } finally {
                    // Closing and releasing in finally frees both even when a column lookup or row
                    // read throws; the released query must not be used again.
                    cursor.close();
                    roomSQLiteQuery.release();
                }
            }
            case 1: {
                // Serves getAllInLibraryInCategory. The mapping is identical to kind 0 and only
                // the SQL differs, by its category filter, so any change to the Book columns must
                // be repeated in every branch that builds a Book.
                Cursor cursor = DBUtil.query(libraryDao_Impl.__db, roomSQLiteQuery, false);
                try {
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int completedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "completed");
                    int lastReadChapterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastReadChapter");
                    int inLibraryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inLibrary");
                    int coverImageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "coverImageUrl");
                    int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int lastReadEpochTimeMilliIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastReadEpochTimeMilli");
                    int addedToLibraryEpochTimeMilliIndex = CursorUtil.getColumnIndexOrThrow(cursor, "addedToLibraryEpochTimeMilli");
                    int lastUpdateEpochTimeMilliIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdateEpochTimeMilli");
                    int categoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category");
                    int chaptersListHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chaptersListHash");
                    int chaptersLastPageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chaptersLastPage");
                    // Only books in the requested category are listed; a category no book has
                    // gives an empty list.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String title = cursor.getString(titleIndex);
                        String url = cursor.getString(urlIndex);
                        boolean completed = cursor.getInt(completedIndex) != 0;
                        String lastReadChapter = cursor.isNull(lastReadChapterIndex) ? null : cursor.getString(lastReadChapterIndex);
                        boolean inLibrary = cursor.getInt(inLibraryIndex) != 0;
                        String coverImageUrl = cursor.getString(coverImageUrlIndex);
                        String description = cursor.getString(descriptionIndex);
                        long lastReadEpochTimeMilli = cursor.getLong(lastReadEpochTimeMilliIndex);
                        long addedToLibraryEpochTimeMilli = cursor.getLong(addedToLibraryEpochTimeMilliIndex);
                        long lastUpdateEpochTimeMilli = cursor.getLong(lastUpdateEpochTimeMilliIndex);
                        String category = cursor.getString(categoryIndex);
                        String chaptersListHash = cursor.isNull(chaptersListHashIndex) ? null : cursor.getString(chaptersListHashIndex);
                        Integer chaptersLastPage = cursor.isNull(chaptersLastPageIndex) ? null : Integer.valueOf(cursor.getInt(chaptersLastPageIndex));
                        arrayList.add(new Book(title, url, completed, lastReadChapter, inLibrary, coverImageUrl, description, lastReadEpochTimeMilli, addedToLibraryEpochTimeMilli, lastUpdateEpochTimeMilli, category, chaptersListHash, chaptersLastPage));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    // Released for the same reason as in kind 0: this query runs once.
                    roomSQLiteQuery.release();
                }
            }
            case 2: {
                // Serves get, a lookup by url.
                Cursor cursor = DBUtil.query(libraryDao_Impl.__db, roomSQLiteQuery, false);
                try {
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int completedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "completed");
                    int lastReadChapterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastReadChapter");
                    int inLibraryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inLibrary");
                    int coverImageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "coverImageUrl");
                    int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int lastReadEpochTimeMilliIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastReadEpochTimeMilli");
                    int addedToLibraryEpochTimeMilliIndex = CursorUtil.getColumnIndexOrThrow(cursor, "addedToLibraryEpochTimeMilli");
                    int lastUpdateEpochTimeMilliIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdateEpochTimeMilli");
                    int categoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category");
                    int chaptersListHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chaptersListHash");
                    int chaptersLastPageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chaptersLastPage");
                    // Starts as null so that an empty result returns null instead of throwing.
                    Book book = null;
                    // Only the first row is mapped; any further rows are ignored.
                    if (cursor.moveToFirst()) {
                        String title = cursor.getString(titleIndex);
                        String url = cursor.getString(urlIndex);
                        boolean completed = cursor.getInt(completedIndex) != 0;
                        String lastReadChapter = cursor.isNull(lastReadChapterIndex) ? null : cursor.getString(lastReadChapterIndex);
                        boolean inLibrary = cursor.getInt(inLibraryIndex) != 0;
                        String coverImageUrl = cursor.getString(coverImageUrlIndex);
                        String description = cursor.getString(descriptionIndex);
                        long lastReadEpochTimeMilli = cursor.getLong(lastReadEpochTimeMilliIndex);
                        long addedToLibraryEpochTimeMilli = cursor.getLong(addedToLibraryEpochTimeMilliIndex);
                        long lastUpdateEpochTimeMilli = cursor.getLong(lastUpdateEpochTimeMilliIndex);
                        String category = cursor.getString(categoryIndex);
                        String chaptersListHash = cursor.isNull(chaptersListHashIndex) ? null : cursor.getString(chaptersListHashIndex);
                        Integer chaptersLastPage = cursor.isNull(chaptersLastPageIndex) ? null : Integer.valueOf(cursor.getInt(chaptersLastPageIndex));
                        book = new Book(title, url, completed, lastReadChapter, inLibrary, coverImageUrl, description, lastReadEpochTimeMilli, addedToLibraryEpochTimeMilli, lastUpdateEpochTimeMilli, category, chaptersListHash, chaptersLastPage);
                    }
                    return book;
                } finally {
                    cursor.close();
                    // Released here because get runs this task once; the flow variant, kind 3,
                    // does not release its query in call.
                    roomSQLiteQuery.release();
                }
            }
            case 3: {
                // Serves getFlow. CoroutinesRoom.createFlow calls this task again each time the
                // Book table changes, so the same bound query has to stay usable between runs.
                Cursor cursor = DBUtil.query(libraryDao_Impl.__db, roomSQLiteQuery, false);
                try {
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int completedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "completed");
                    int lastReadChapterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastReadChapter");
                    int inLibraryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inLibrary");
                    int coverImageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "coverImageUrl");
                    int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int lastReadEpochTimeMilliIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastReadEpochTimeMilli");
                    int addedToLibraryEpochTimeMilliIndex = CursorUtil.getColumnIndexOrThrow(cursor, "addedToLibraryEpochTimeMilli");
                    int lastUpdateEpochTimeMilliIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdateEpochTimeMilli");
                    int categoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category");
                    int chaptersListHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chaptersListHash");
                    int chaptersLastPageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chaptersLastPage");
                    Book book = null;
                    // Same single-row mapping as kind 2; once the book's row is deleted, the next
                    // run returns null and the flow emits it.
                    if (cursor.moveToFirst()) {
                        String title = cursor.getString(titleIndex);
                        String url = cursor.getString(urlIndex);
                        boolean completed = cursor.getInt(completedIndex) != 0;
                        String lastReadChapter = cursor.isNull(lastReadChapterIndex) ? null : cursor.getString(lastReadChapterIndex);
                        boolean inLibrary = cursor.getInt(inLibraryIndex) != 0;
                        String coverImageUrl = cursor.getString(coverImageUrlIndex);
                        String description = cursor.getString(descriptionIndex);
                        long lastReadEpochTimeMilli = cursor.getLong(lastReadEpochTimeMilliIndex);
                        long addedToLibraryEpochTimeMilli = cursor.getLong(addedToLibraryEpochTimeMilliIndex);
                        long lastUpdateEpochTimeMilli = cursor.getLong(lastUpdateEpochTimeMilliIndex);
                        String category = cursor.getString(categoryIndex);
                        String chaptersListHash = cursor.isNull(chaptersListHashIndex) ? null : cursor.getString(chaptersListHashIndex);
                        Integer chaptersLastPage = cursor.isNull(chaptersLastPageIndex) ? null : Integer.valueOf(cursor.getInt(chaptersLastPageIndex));
                        book = new Book(title, url, completed, lastReadChapter, inLibrary, coverImageUrl, description, lastReadEpochTimeMilli, addedToLibraryEpochTimeMilli, lastUpdateEpochTimeMilli, category, chaptersListHash, chaptersLastPage);
                    }
                    return book;
                } finally {
                    // Only the cursor is closed; releasing the query would return it to Room's
                    // pool while the flow still needs it for its next run.
                    cursor.close();
                }
            }
            case 4: {
                // Serves existInLibrary.
                Cursor cursor = DBUtil.query(libraryDao_Impl.__db, roomSQLiteQuery, false);
                try {
                    // SELECT EXISTS gives one row whose first column is 1 or 0; an empty cursor is
                    // also treated as false, so the result is never null.
                    return Boolean.valueOf(cursor.moveToFirst() ? cursor.getInt(0) != 0 : false);
                } finally {
                    cursor.close();
                    roomSQLiteQuery.release();
                }
            }
            case 5: {
                // Serves getBooksInLibraryWithContextFlow and re-runs on changes to Book or
                // Chapter. Besides the Book columns it needs the chaptersCount and
                // chaptersReadCount aliases defined by its SQL.
                Cursor cursor = DBUtil.query(libraryDao_Impl.__db, roomSQLiteQuery, false);
                try {
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int completedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "completed");
                    int lastReadChapterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastReadChapter");
                    int inLibraryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inLibrary");
                    int coverImageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "coverImageUrl");
                    int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int lastReadEpochTimeMilliIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastReadEpochTimeMilli");
                    int addedToLibraryEpochTimeMilliIndex = CursorUtil.getColumnIndexOrThrow(cursor, "addedToLibraryEpochTimeMilli");
                    int lastUpdateEpochTimeMilliIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdateEpochTimeMilli");
                    int categoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category");
                    int chaptersListHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chaptersListHash");
                    int chaptersLastPageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chaptersLastPage");
                    int chaptersCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chaptersCount");
                    // Resolved by the alias names in the SQL; renaming an alias there makes this
                    // lookup throw.
                    int chaptersReadCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chaptersReadCount");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Both counts are read with getInt and no null check; the SQL's COUNT and
                        // COALESCE make them 0 rather than null for a book without chapters.
                        int chaptersCount = cursor.getInt(chaptersCountIndex);
                        // chaptersReadCount is the sum of the Chapter read column, so it equals
                        // the number of read chapters only if read holds 0 or 1.
                        int chaptersReadCount = cursor.getInt(chaptersReadCountIndex);
                        String title = cursor.getString(titleIndex);
                        String url = cursor.getString(urlIndex);
                        boolean completed = cursor.getInt(completedIndex) != 0;
                        String lastReadChapter = cursor.isNull(lastReadChapterIndex) ? null : cursor.getString(lastReadChapterIndex);
                        boolean inLibrary = cursor.getInt(inLibraryIndex) != 0;
                        String coverImageUrl = cursor.getString(coverImageUrlIndex);
                        String description = cursor.getString(descriptionIndex);
                        long lastReadEpochTimeMilli = cursor.getLong(lastReadEpochTimeMilliIndex);
                        long addedToLibraryEpochTimeMilli = cursor.getLong(addedToLibraryEpochTimeMilliIndex);
                        long lastUpdateEpochTimeMilli = cursor.getLong(lastUpdateEpochTimeMilliIndex);
                        String category = cursor.getString(categoryIndex);
                        String chaptersListHash = cursor.isNull(chaptersListHashIndex) ? null : cursor.getString(chaptersListHashIndex);
                        Integer chaptersLastPage = cursor.isNull(chaptersLastPageIndex) ? null : Integer.valueOf(cursor.getInt(chaptersLastPageIndex));
                        Book book = new Book(title, url, completed, lastReadChapter, inLibrary, coverImageUrl, description, lastReadEpochTimeMilli, addedToLibraryEpochTimeMilli, lastUpdateEpochTimeMilli, category, chaptersListHash, chaptersLastPage);
                        // Rows keep the SQL's order, most recently read book first.
                        arrayList.add(new BookWithContext(book, chaptersCount, chaptersReadCount));
                    }
                    return arrayList;
                } finally {
                    // The cursor is closed after every run; the query is kept for the next one.
                    cursor.close();
                }
            }
            default: {
                // Serves getCategoriesInLibrary, which passes kind 6, and also catches any other
                // unlisted kind. Each row contributes the string in its first column, so the SQL
                // must select the wanted value first. Duplicates are kept unless the SQL removes
                // them, as its DISTINCT does.
                Cursor cursor = DBUtil.query(libraryDao_Impl.__db, roomSQLiteQuery, false);
                try {
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Each row adds one entry, read from column 0 whatever that column is
                        // named.
                        arrayList.add(cursor.getString(0));
                    }
                    // A query with no rows gives an empty list.
                    return arrayList;
                } finally {
                    cursor.close();
                    roomSQLiteQuery.release();
                }
            }
        }
    }

    // Kinds 3 and 5 keep their statement across calls, so it is released here.
    @Override
    public void finalize() throws Throwable {
        // Runs only when the task is garbage collected, so a flow's query is returned at no fixed
        // time after the flow is dropped; other kinds released theirs in call and just defer to
        // Object.finalize.
        switch (this.kind) {
            case 3:
                this.statement.release();
                return;
            case 5:
                this.statement.release();
                return;
            default:
                super.finalize();
                return;
        }
    }
}
