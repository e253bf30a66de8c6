/*
 * Sets a book's category and completed flag in a single UPDATE, as the Callable that
 * LibraryDao_Impl.updateCategoryAndCompleted hands to Room. It borrows the DAO's shared statement,
 * binds three values, runs the update inside a transaction and gives the statement back.
 */
package my.brimevia.feature.local_database.DAOs;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class BookCategoryUpdateTask implements Callable {
    public final String bookUrl;
    public final String category;
    public final LibraryDao_Impl dao;
    public final boolean isCompleted;

    public BookCategoryUpdateTask(LibraryDao_Impl dao, String category, boolean isCompleted, String bookUrl) {
        this.dao = dao;
        this.category = category;
        this.isCompleted = isCompleted;
        this.bookUrl = bookUrl;
    }

    @Override
    public final Object call() {
        LibraryDao_Impl libraryDao_Impl = this.dao;
        RoomDatabase roomDatabase = libraryDao_Impl.__db;
        FrameworkSQLiteStatement statement = libraryDao_Impl.__preparedStmtOfUpdateCategoryAndCompleted.acquire();
        // Placeholders follow the statement's SQL: category first, completed second as 1 for true
        // and 0 for false, and the book url third.
        statement.bindString(1, this.category);
        statement.bindLong(2, this.isCompleted ? 1L : 0L);
        statement.bindString(3, this.bookUrl);
        try {
            // The outer finally releases the statement even if the update throws, and
            // endTransaction rolls back unless setTransactionSuccessful was reached.
            roomDatabase.beginTransaction();
            try {
                statement.executeUpdateDelete();
                roomDatabase.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                roomDatabase.endTransaction();
            }
        } finally {
            libraryDao_Impl.__preparedStmtOfUpdateCategoryAndCompleted.release(statement);
        }
    }
}
