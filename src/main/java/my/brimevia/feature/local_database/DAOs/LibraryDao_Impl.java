/*
 * Implements the Book part of the library DAO on top of Room. The constructor builds the insertion
 * adapters, the update adapter and the shared statements once, each picked by a numeric kind, and
 * the task classes reach them through its public fields. Each DAO method wraps its work in a
 * Callable task and hands it to CoroutinesRoom. Reads go through query with the in-transaction
 * flag off and writes through write with it on, while the two flow methods use createFlow so their
 * results are emitted again when the named tables change. Every task shares the one database held
 * in __db.
 */
package my.brimevia.feature.local_database.DAOs;


import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import my.brimevia.feature.local_database.AppRoomDatabase_Impl;
import my.brimevia.feature.local_database.BookWithContext;
import my.brimevia.feature.local_database.tables.Book;

public final class LibraryDao_Impl implements LibraryDao {
    /**
     * The single database that every task, adapter and shared statement of this DAO works against.
     */
    public final AppRoomDatabase_Impl __db;
    public final AppEntityInsertionAdapter __insertionAdapterOfBook;
    public final AppEntityInsertionAdapter __insertionAdapterOfBook_1;
    public final AppEntityUpdateAdapter __updateAdapterOfBook;
    public final LibraryUpdateStatement __preparedStmtOfRemove;
    public final LibraryUpdateStatement __preparedStmtOfUpdateCover;
    public final LibraryUpdateStatement __preparedStmtOfUpdateTitle;
    public final LibraryUpdateStatement __preparedStmtOfUpdateLastReadEpochTimeMilli;
    public final LibraryUpdateStatement __preparedStmtOfUpdateLastUpdateEpochTimeMilli;
    public final LibraryUpdateStatement __preparedStmtOfUpdateDescription;
    public final LibraryUpdateStatement __preparedStmtOfUpdateLastReadChapter;
    public final LibraryUpdateStatement __preparedStmtOfUpdateChaptersLastPage;
    public final LibraryUpdateStatement __preparedStmtOfUpdateChaptersListHash;
    public final LibraryUpdateStatement __preparedStmtOfUpdateCategoryAndCompleted;

    public LibraryDao_Impl(AppRoomDatabase_Impl appRoomDatabase_Impl) {
        this.__db = appRoomDatabase_Impl;
        // The third argument selects the adapter's behaviour inside AppEntityInsertionAdapter. Keep it
        // matched to the entity this field is used for.
        this.__insertionAdapterOfBook = new AppEntityInsertionAdapter(appRoomDatabase_Impl, false, 13);
        this.__insertionAdapterOfBook_1 = new AppEntityInsertionAdapter(appRoomDatabase_Impl, false, 14);
        // Built but not kept: this adapter and the statements 9 and 13 below.
        new AppEntityUpdateAdapter(appRoomDatabase_Impl, 4);
        this.__updateAdapterOfBook = new AppEntityUpdateAdapter(appRoomDatabase_Impl, 5);
        // Each kind number selects SQL in LibraryUpdateStatement.createQuery: 0 is the delete by
        // url and 14 the coverImageUrl update. 17 below has no case there, so it falls to the
        // default, the lastUpdateEpochTimeMilli update.
        this.__preparedStmtOfRemove = new LibraryUpdateStatement(appRoomDatabase_Impl, 0);
        this.__preparedStmtOfUpdateCover = new LibraryUpdateStatement(appRoomDatabase_Impl, 14);
        this.__preparedStmtOfUpdateTitle = new LibraryUpdateStatement(appRoomDatabase_Impl, 15);
        this.__preparedStmtOfUpdateLastReadEpochTimeMilli = new LibraryUpdateStatement(appRoomDatabase_Impl, 16);
        this.__preparedStmtOfUpdateLastUpdateEpochTimeMilli = new LibraryUpdateStatement(appRoomDatabase_Impl, 17);
        this.__preparedStmtOfUpdateDescription = new LibraryUpdateStatement(appRoomDatabase_Impl, 7);
        this.__preparedStmtOfUpdateLastReadChapter = new LibraryUpdateStatement(appRoomDatabase_Impl, 8);
        new LibraryUpdateStatement(appRoomDatabase_Impl, 9);
        this.__preparedStmtOfUpdateCategoryAndCompleted = new LibraryUpdateStatement(appRoomDatabase_Impl, 10);
        this.__preparedStmtOfUpdateChaptersListHash = new LibraryUpdateStatement(appRoomDatabase_Impl, 11);
        this.__preparedStmtOfUpdateChaptersLastPage = new LibraryUpdateStatement(appRoomDatabase_Impl, 12);
        new LibraryUpdateStatement(appRoomDatabase_Impl, 13);
    }

    /**
     * Reserves one argument slot when argument is non-null and none otherwise, so a null argument
     * is only valid with SQL that has no placeholder. kind tells BookQueryTask how to map the
     * rows, and that task releases the query after its single run.
     */
    private Object query(String sql, String argument, int kind, Continuation continuation) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, argument == null ? 0 : 1);
        if (argument != null) statement.bindString(1, argument);
        return CoroutinesRoom.execute(__db, false, new BookQueryTask(this, statement, kind), continuation);
    }

    /**
     * Writes pass true as the in-transaction flag; each task still opens its own transaction
     * around the statement it runs.
     */
    private Object write(java.util.concurrent.Callable<?> task, Continuation continuation) {
        return CoroutinesRoom.execute(__db, true, task, continuation);
    }

    @Override
    public Object getAllInLibrary(Continuation<? super List<Book>> continuation) {
        // Kind 0 maps every matching row to a Book in a list.
        return query("SELECT * FROM Book WHERE inLibrary == 1", null, 0, continuation);
    }

    @Override
    public Object getAllInLibraryInCategory(String category, Continuation<? super List<Book>> continuation) {
        return query("SELECT * FROM Book WHERE inLibrary == 1 AND category == ?", category, 1, continuation);
    }

    @Override
    public Object get(String url, Continuation<? super Book> continuation) {
        // Kind 2 returns the first matching Book, or null when no row has this url.
        return query("SELECT * FROM Book WHERE url == ?", url, 2, continuation);
    }

    @Override
    public Flow<Book> getFlow(String url) {
        // Bound once and reused by every emission of the flow; BookQueryTask does not release it
        // in call for this kind.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Book WHERE url == ?", 1);
        statement.bindString(1, url);
        return CoroutinesRoom.createFlow(__db, false, new String[]{"Book"}, new BookQueryTask(this, statement, 3));
    }

    @Override
    public Object existInLibrary(String url, Continuation<? super Boolean> continuation) {
        // EXISTS yields one row holding 1 or 0, which kind 4 turns into a Boolean.
        return query("SELECT EXISTS(SELECT * FROM Book WHERE url == ? AND inLibrary == 1)", url, 4, continuation);
    }

    @Override
    public Flow<List<BookWithContext>> getBooksInLibraryWithContextFlow() {
        // LEFT JOIN keeps books that have no chapters: for such a book COUNT(Chapter.url) is 0 and
        // SUM(Chapter.read) is null, which COALESCE turns into 0. For example, a book with three
        // chapters whose read values are 1, 0 and 1 gives chaptersCount 3 and chaptersReadCount 2.
        // Rows are grouped per book and ordered by last read time, newest first.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
                "SELECT Book.*, COUNT(Chapter.url) AS chaptersCount, COALESCE(SUM(Chapter.read), 0) AS chaptersReadCount"
                        + " FROM Book LEFT JOIN Chapter ON Chapter.bookUrl = Book.url"
                        + " WHERE Book.inLibrary == 1 GROUP BY Book.url ORDER BY Book.lastReadEpochTimeMilli DESC", 0);
        // Both tables are observed, so a change to a chapter, as well as to a book, makes the flow
        // emit a fresh list.
        return CoroutinesRoom.createFlow(__db, false, new String[]{"Book", "Chapter"}, new BookQueryTask(this, statement, 5));
    }

    @Override
    public Object getCategoriesInLibrary(Continuation<? super List<String>> continuation) {
        // Kind 6 has no case in BookQueryTask, so its default branch collects each row's first
        // column as a string.
        return query("SELECT DISTINCT category FROM Book WHERE inLibrary == 1", null, 6, continuation);
    }

    @Override
    public Object insert(Book book, Continuation<? super Unit> continuation) {
        return write(new LibraryBookWriteTask(this, book, 0), continuation);
    }

    @Override
    public Object insertReplace(List<Book> books, Continuation<? super Unit> continuation) {
        // Copied into a new ArrayList because LibraryMultiWriteTask kind 0 casts its argument to
        // ArrayList, while the caller's list may be another List type.
        return write(new LibraryMultiWriteTask(this, 0, new ArrayList<>(books)), continuation);
    }

    @Override
    public Object update(Book book, Continuation<? super Unit> continuation) {
        return write(new LibraryBookWriteTask(this, book, 1), continuation);
    }

    @Override
    public Object remove(String url, Continuation<? super Unit> continuation) {
        // Kind 7 runs the shared single-url delete statement.
        return write(new LibraryMultiWriteTask(this, 7, url), continuation);
    }

    @Override
    public Object remove(List<String> urls, Continuation<? super Unit> continuation) {
        // Kind 8 has no case in LibraryMultiWriteTask and takes its default branch, which builds a
        // DELETE with one placeholder per url; the list is passed as is, since that branch only
        // needs a List.
        return write(new LibraryMultiWriteTask(this, 8, urls), continuation);
    }

    @Override
    public Object updateCover(String url, String coverUrl, Continuation<? super Unit> continuation) {
        return write(new BookStringUpdateTask(this, coverUrl, url, 0), continuation);
    }

    @Override
    public Object updateTitle(String url, String title, Continuation<? super Unit> continuation) {
        return write(new BookStringUpdateTask(this, title, url, 1), continuation);
    }

    @Override
    public Object updateDescription(String url, String description, Continuation<? super Unit> continuation) {
        return write(new BookStringUpdateTask(this, description, url, 2), continuation);
    }

    @Override
    public Object updateLastReadChapter(String bookUrl, String lastReadChapter, Continuation<? super Unit> continuation) {
        return write(new BookStringUpdateTask(this, lastReadChapter, bookUrl, 3), continuation);
    }

    @Override
    public Object updateChaptersListHash(String url, String hash, Continuation<? super Unit> continuation) {
        // Kind 4 reaches the default branch of BookStringUpdateTask, the chapters list hash
        // update.
        return write(new BookStringUpdateTask(this, hash, url, 4), continuation);
    }

    @Override
    public Object updateLastReadEpochTimeMilli(String bookUrl, long lastReadEpochTimeMilli, Continuation<? super Unit> continuation) {
        return write(new BookTimestampUpdateTask(this, lastReadEpochTimeMilli, bookUrl, 0), continuation);
    }

    @Override
    public Object updateLastUpdateEpochTimeMilli(String bookUrl, long lastUpdateEpochTimeMilli, Continuation<? super Unit> continuation) {
        // Any kind other than 0 selects the last-update statement in BookTimestampUpdateTask.
        return write(new BookTimestampUpdateTask(this, lastUpdateEpochTimeMilli, bookUrl, 1), continuation);
    }

    @Override
    public Object updateChaptersLastPage(String url, int page, Continuation<? super Unit> continuation) {
        // Boxed because BookPageUpdateTask stores the page as Object; its Integer constructor
        // fixes kind 0.
        return write(new BookPageUpdateTask(this, Integer.valueOf(page), url), continuation);
    }

    @Override
    public Object updateCategoryAndCompleted(String bookUrl, String category, boolean completed, Continuation<? super Unit> continuation) {
        // Category and completed change in one statement, so both take effect together or not at
        // all.
        return write(new BookCategoryUpdateTask(this, category, completed, bookUrl), continuation);
    }
}
