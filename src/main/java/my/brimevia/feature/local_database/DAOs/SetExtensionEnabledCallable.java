/*
 * Sets the enabled flag of one extension row by binding the DAO's shared update statement and
 * running it inside a transaction on the DAO's database. The flag goes to parameter 1 as 1 or 0
 * and the id to parameter 2, so the statement's SQL must use that order.
 */
package my.brimevia.feature.local_database.DAOs;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;



/**
 * Writes one extension's enabled flag inside a transaction, using a pooled update statement owned
 * by the extension DAO.
 */
public final class SetExtensionEnabledCallable implements Callable<Unit> {
    public final ExtensionDao_Impl dao;
    public final boolean enabled;
    public final String extensionId;

    /**
     * z is the new flag value and str the id of the extension row to update.
     */
    public SetExtensionEnabledCallable(ExtensionDao_Impl dao, boolean z, String str) {
        this.dao = dao;
        this.enabled = z;
        this.extensionId = str;
    }

    @Override // java.util.concurrent.Callable
    public final Unit call() {
        final LibraryUpdateStatement libraryUpdateStatement = this.dao.__preparedStmtOfSetEnabled;
        RoomDatabase database = this.dao.__db;
        FrameworkSQLiteStatement acquire = libraryUpdateStatement.acquire();
        // SQLite stores booleans as integers, so true is bound as 1 and false as 0.
        acquire.bindLong(1, this.enabled ? 1L : 0L);
        acquire.bindString(2, this.extensionId);
        try {
            database.beginTransaction();
            try {
                // setTransactionSuccessful runs only after the update returns, so if
                // executeUpdateDelete throws, endTransaction rolls the change back.
                acquire.executeUpdateDelete();
                database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                database.endTransaction();
            }
        } finally {
            // Hands the statement back to its holder whether the transaction committed or failed,
            // so the next caller can acquire it.
            libraryUpdateStatement.release(acquire);
        }
    }
}
