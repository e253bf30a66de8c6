package my.brimevia.feature.local_database.DAOs;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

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
        return CoroutinesRoom.execute(__db, true, new LibraryMultiWriteTask(this, 1, new ArrayList<>(genres)), continuation);
    }

    @Override
    public Object deleteByBook(String bookUrl, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new LibraryMultiWriteTask(this, 2, bookUrl), continuation);
    }
}
