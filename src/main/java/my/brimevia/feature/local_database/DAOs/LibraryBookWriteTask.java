/*
 * Writes a whole Book row inside one transaction: kind 0 inserts it through the DAO's insertion
 * adapter, and any other kind updates the matching row through its update adapter. LibraryDao_Impl
 * passes 0 from insert and 1 from update and submits the task to Room as a write.
 */
package my.brimevia.feature.local_database.DAOs;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

import my.brimevia.feature.local_database.tables.Book;

public final class LibraryBookWriteTask implements Callable {
    public final int kind;
    public final Book book;
    public final LibraryDao_Impl dao;

    public LibraryBookWriteTask(LibraryDao_Impl dao, Book book, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.book = book;
    }

    @Override
    public final Object call() {
        Book book = this.book;
        LibraryDao_Impl libraryDao_Impl = this.dao;
        switch (kind) {
            case 0: {
                RoomDatabase roomDatabase = libraryDao_Impl.__db;
                roomDatabase.beginTransaction();
                try {
                    // A throw from insert skips setTransactionSuccessful, so endTransaction rolls
                    // back.
                    libraryDao_Impl.__insertionAdapterOfBook.insert(book);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
            default: {
                RoomDatabase roomDatabase = libraryDao_Impl.__db;
                roomDatabase.beginTransaction();
                try {
                    AppEntityUpdateAdapter bookUpdateAdapter = libraryDao_Impl.__updateAdapterOfBook;
                    // The update adapter is a shared statement: it is bound with the book's
                    // fields, executed, and released on both the success and the failure path
                    // before the transaction ends.
                    FrameworkSQLiteStatement statement = bookUpdateAdapter.acquire();
                    try {
                        bookUpdateAdapter.bind(statement, book);
                        statement.executeUpdateDelete();
                        bookUpdateAdapter.release(statement);
                        // Marked successful only after the release; the catch rethrows, so a
                        // failure reaches the caller after endTransaction has rolled back.
                        roomDatabase.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } catch (Throwable throwable) {
                        bookUpdateAdapter.release(statement);
                        throw throwable;
                    }
                } finally {
                    roomDatabase.endTransaction();
                }
            }
        }
    }
}
