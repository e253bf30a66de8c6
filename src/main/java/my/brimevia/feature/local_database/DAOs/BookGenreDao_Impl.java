/*
 * Implements the genre DAO on a Room database: writes are wrapped as LibraryMultiWriteTask
 * callables carrying a task number and run by CoroutinesRoom.execute inside a transaction, while
 * the library-genre read is an observable query.
 */
package my.brimevia.feature.local_database.DAOs;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import my.brimevia.feature.local_database.tables.BookGenre;

/** The genres of books; writes run through LibraryMultiWriteTask. */
public final class BookGenreDao_Impl implements BookGenreDao {
    public final RoomDatabase __db;
    public final AppEntityInsertionAdapter __insertionAdapterOfBookGenre;
    public final LibraryUpdateStatement __preparedStmtOfDeleteByBook;

    public BookGenreDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfBookGenre = new AppEntityInsertionAdapter(database, false, 1);
        this.__preparedStmtOfDeleteByBook = new LibraryUpdateStatement(database, 18);
    }

    @Override
    public Object insert(List<BookGenre> genres, Continuation<? super Unit> continuation) {
        // The list is copied into a new ArrayList before the task is queued, so adding to or
        // removing from the caller's list afterwards does not change what is written.
        return CoroutinesRoom.execute(__db, true, new LibraryMultiWriteTask(this, 1, new ArrayList<>(genres)), continuation);
    }

    @Override
    public Object deleteByBook(String bookUrl, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new LibraryMultiWriteTask(this, 2, bookUrl), continuation);
    }

    @Override
    public Flow<List<BookGenre>> getGenresInLibraryFlow() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
                "SELECT bookUrl, genre FROM BookGenre WHERE bookUrl IN (SELECT url FROM Book WHERE inLibrary == 1) ORDER BY genre", 0);
        // Observing both tables reruns the query when genres change and when a book's inLibrary
        // flag changes; the one acquired statement serves every run, and a genre shared by several
        // books appears once per book.
        return CoroutinesRoom.createFlow(__db, false, new String[]{"BookGenre", "Book"}, () -> {
            Cursor cursor = DBUtil.query(__db, statement, false);
            try {
                List<BookGenre> genres = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) genres.add(new BookGenre(cursor.getString(0), cursor.getString(1)));
                return genres;
            } finally {
                cursor.close();
            }
        });
    }
}
