/*
 * Writes a millisecond timestamp into one of two Book columns for the book with the given url:
 * kind 0 sets the last-read time and any other kind the last-update time. LibraryDao_Impl passes 0
 * or 1 and submits the task as a write. call binds the time and url into the DAO's shared
 * statement, runs it in a transaction and releases it.
 */
package my.brimevia.feature.local_database.DAOs;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class BookTimestampUpdateTask implements Callable {
    public final int kind;
    public final String bookUrl;
    public final LibraryDao_Impl dao;
    /**
     * Bound as a long exactly as given; nothing converts units, so callers must pass epoch
     * milliseconds.
     */
    public final long epochTimeMilli;

    public BookTimestampUpdateTask(LibraryDao_Impl dao, long epochTimeMilli, String bookUrl, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.epochTimeMilli = epochTimeMilli;
        this.bookUrl = bookUrl;
    }

    @Override
    public final Object call() {
        int kind = this.kind;
        LibraryDao_Impl libraryDao_Impl = this.dao;
        switch (kind) {
            case 0: {
                RoomDatabase roomDatabase = libraryDao_Impl.__db;
                FrameworkSQLiteStatement statement = libraryDao_Impl.__preparedStmtOfUpdateLastReadEpochTimeMilli.acquire();
                // The time fills the first placeholder and the url the second.
                statement.bindLong(1, this.epochTimeMilli);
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
                    libraryDao_Impl.__preparedStmtOfUpdateLastReadEpochTimeMilli.release(statement);
                }
            }
            default: {
                RoomDatabase roomDatabase = libraryDao_Impl.__db;
                // LibraryDao_Impl builds this statement with kind 17, which has no case in
                // LibraryUpdateStatement and so resolves to its default, the
                // lastUpdateEpochTimeMilli update.
                FrameworkSQLiteStatement statement = libraryDao_Impl.__preparedStmtOfUpdateLastUpdateEpochTimeMilli.acquire();
                statement.bindLong(1, this.epochTimeMilli);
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
                    // Released whether or not the update succeeded.
                    libraryDao_Impl.__preparedStmtOfUpdateLastUpdateEpochTimeMilli.release(statement);
                }
            }
        }
    }
}
