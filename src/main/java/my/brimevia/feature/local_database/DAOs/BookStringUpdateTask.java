/*
 * Sets one text column of a Book row, picked by kind, to a new value for the book with the given
 * url. LibraryDao_Impl creates one task per update call and submits it to Room as a write. call
 * borrows the DAO's matching shared statement, binds value then url, runs it inside a transaction
 * and returns the statement to the DAO. The branches differ only in which statement they borrow.
 */
package my.brimevia.feature.local_database.DAOs;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class BookStringUpdateTask implements Callable {
    /**
     * 0 updates the cover image url, 1 the title, 2 the description and 3 the last read chapter;
     * any other value, including the 4 that LibraryDao_Impl passes, updates the chapters list
     * hash.
     */
    public final int kind;
    public final String bookUrl;
    public final LibraryDao_Impl dao;
    /**
     * Always fills the first placeholder, with bookUrl in the second, which matches the SET column
     * = ? WHERE url == ? shape of every statement used here.
     */
    public final String value;

    public BookStringUpdateTask(LibraryDao_Impl dao, String value, String bookUrl, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.value = value;
        this.bookUrl = bookUrl;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                LibraryDao_Impl libraryDao_Impl = this.dao;
                RoomDatabase roomDatabase = libraryDao_Impl.__db;
                // Acquired before the transaction begins; the outer finally hands it back even if
                // beginTransaction or the update throws, so the DAO's statement is never left
                // checked out.
                FrameworkSQLiteStatement statement = libraryDao_Impl.__preparedStmtOfUpdateCover.acquire();
                statement.bindString(1, this.value);
                statement.bindString(2, this.bookUrl);
                try {
                    roomDatabase.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        // Only after this call does endTransaction commit; any throw before it
                        // makes endTransaction roll the update back.
                        roomDatabase.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    libraryDao_Impl.__preparedStmtOfUpdateCover.release(statement);
                }
            }
            case 1: {
                LibraryDao_Impl libraryDao_Impl = this.dao;
                RoomDatabase roomDatabase = libraryDao_Impl.__db;
                FrameworkSQLiteStatement statement = libraryDao_Impl.__preparedStmtOfUpdateTitle.acquire();
                statement.bindString(1, this.value);
                statement.bindString(2, this.bookUrl);
                try {
                    roomDatabase.beginTransaction();
                    try {
                        // The changed-row count is ignored, so a url that matches no book still
                        // returns Unit.
                        statement.executeUpdateDelete();
                        roomDatabase.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    libraryDao_Impl.__preparedStmtOfUpdateTitle.release(statement);
                }
            }
            case 2: {
                LibraryDao_Impl libraryDao_Impl = this.dao;
                RoomDatabase roomDatabase = libraryDao_Impl.__db;
                // The description is replaced whole; nothing is appended or merged.
                FrameworkSQLiteStatement statement = libraryDao_Impl.__preparedStmtOfUpdateDescription.acquire();
                statement.bindString(1, this.value);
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
                    libraryDao_Impl.__preparedStmtOfUpdateDescription.release(statement);
                }
            }
            case 3: {
                LibraryDao_Impl libraryDao_Impl = this.dao;
                RoomDatabase roomDatabase = libraryDao_Impl.__db;
                // Stores whatever string the caller passes; the value is not checked against the
                // Chapter table.
                FrameworkSQLiteStatement statement = libraryDao_Impl.__preparedStmtOfUpdateLastReadChapter.acquire();
                statement.bindString(1, this.value);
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
                    libraryDao_Impl.__preparedStmtOfUpdateLastReadChapter.release(statement);
                }
            }
            default: {
                LibraryDao_Impl libraryDao_Impl = this.dao;
                RoomDatabase roomDatabase = libraryDao_Impl.__db;
                // Reached by kind 4 and by any value not listed above.
                FrameworkSQLiteStatement statement = libraryDao_Impl.__preparedStmtOfUpdateChaptersListHash.acquire();
                statement.bindString(1, this.value);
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
                    libraryDao_Impl.__preparedStmtOfUpdateChaptersListHash.release(statement);
                }
            }
        }
    }
}
