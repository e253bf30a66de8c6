/*
 * Writes a single value for one key through a shared prepared statement. It serves
 * LibraryDao_Impl, where it stores a book's chapters last page, and ExtensionDao_Impl, where it
 * runs that DAO's __preparedStmtOfUpdateSettings statement. call switches on kind to cast owner
 * and page back to the types the chosen constructor stored. It then acquires the owner's
 * statement, binds the values, executes inside a transaction and releases the statement whatever
 * happens.
 */
package my.brimevia.feature.local_database.DAOs;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

import my.brimevia.feature.local_database.AppRoomDatabase_Impl;


/**
 * Each constructor fixes the kind. The LibraryDao_Impl form (kind 0) stores an Integer page; the
 * ExtensionDao_Impl form (kind 1) stores a String, and the cast in call relies on that.
 */
public final class BookPageUpdateTask implements Callable {
    public final int kind;
    /**
     * Either a LibraryDao_Impl or an ExtensionDao_Impl; only kind says which, so call casts by
     * kind.
     */
    public final Object owner;
    public final Object page;
    public final String bookUrl;

    public BookPageUpdateTask(ExtensionDao_Impl extensionDao_Impl, String bookUrl, String page) {
        this.kind = 1;
        this.owner = extensionDao_Impl;
        this.bookUrl = bookUrl;
        this.page = page;
    }

    public BookPageUpdateTask(LibraryDao_Impl dao, Integer page, String bookUrl) {
        this.kind = 0;
        this.owner = dao;
        this.page = page;
        this.bookUrl = bookUrl;
    }

    @Override
    public final Object call() {
        int kind = this.kind;
        Object owner = this.owner;
        switch (kind) {
            case 0: {
                LibraryDao_Impl libraryDao_Impl = (LibraryDao_Impl) owner;
                RoomDatabase roomDatabase = libraryDao_Impl.__db;
                FrameworkSQLiteStatement statement = libraryDao_Impl.__preparedStmtOfUpdateChaptersLastPage.acquire();
                // Unboxing needs a non-null page; LibraryDao_Impl always passes Integer.valueOf of
                // an int, so that holds on its path.
                statement.bindLong(1, ((Integer) this.page).intValue());
                statement.bindString(2, this.bookUrl);
                try {
                    roomDatabase.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        roomDatabase.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    libraryDao_Impl.__preparedStmtOfUpdateChaptersLastPage.release(statement);
                }
            }
            default: {
                ExtensionDao_Impl extensionDao_Impl = (ExtensionDao_Impl) owner;
                LibraryUpdateStatement libraryUpdateStatement = extensionDao_Impl.__preparedStmtOfUpdateSettings;
                AppRoomDatabase_Impl appRoomDatabase_Impl = extensionDao_Impl.__db;
                FrameworkSQLiteStatement statement = libraryUpdateStatement.acquire();
                // Here bookUrl fills the first placeholder and page the second, the reverse of the
                // kind 0 order, so the owner's statement must take them in this order.
                statement.bindString(1, this.bookUrl);
                statement.bindString(2, (String) this.page);
                try {
                    appRoomDatabase_Impl.beginTransaction();
                    try {
                        // The changed-row count is ignored, so a key that matches no row still
                        // returns Unit.
                        statement.executeUpdateDelete();
                        appRoomDatabase_Impl.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        appRoomDatabase_Impl.internalEndTransaction();
                    }
                } finally {
                    libraryUpdateStatement.release(statement);
                }
            }
        }
    }
}
