/*
 * Implements the extension DAO over the app's Room database by handing each call to a Callable of
 * this package. Reads go through query, which acquires the SQL with zero or one bound argument and
 * passes a read number to ExtensionQueryCallable; writes go through write, which runs the Callable
 * inside a transaction. The Callables receive this object and use its database, insertion adapter
 * and prepared statements, so the constructor creates all of them before any call.
 */
package my.brimevia.feature.local_database.DAOs;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import my.brimevia.feature.local_database.AppRoomDatabase_Impl;
import my.brimevia.feature.local_database.tables.Extension;

/**
 * The extensions table. The Callables of this package read its database, insertion adapter and
 * update statements from its fields.
 */
public final class ExtensionDao_Impl implements ExtensionDao {
    public final AppRoomDatabase_Impl __db;
    public final AppEntityInsertionAdapter __insertionAdapterOfExtension;
    public final LibraryUpdateStatement __preparedStmtOfSetEnabled;
    public final LibraryUpdateStatement __preparedStmtOfUninstall;
    public final LibraryUpdateStatement __preparedStmtOfUpdateSettings;
    public final LibraryUpdateStatement __preparedStmtOfDelete;

    public ExtensionDao_Impl(AppRoomDatabase_Impl database) {
        this.__db = database;
        this.__insertionAdapterOfExtension = new AppEntityInsertionAdapter(database, false, 0);
        this.__preparedStmtOfDelete = new LibraryUpdateStatement(database, 3);
        this.__preparedStmtOfSetEnabled = new LibraryUpdateStatement(database, 4);
        this.__preparedStmtOfUninstall = new LibraryUpdateStatement(database, 5);
        this.__preparedStmtOfUpdateSettings = new LibraryUpdateStatement(database, 6);
    }

    private Object query(String sql, String argument, int queryType, Continuation continuation) {
        // The argument count is 0 when no argument is given and 1 otherwise, so get and
        // isInstalled bind the id at index 1 while the list reads bind nothing.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, argument == null ? 0 : 1);
        if (argument != null) statement.bindString(1, argument);
        // The false flag runs the read outside a transaction; the read number (0 getAll, 1
        // getInstalled, 2 getInstalledEnabled, 4 get, 5 isInstalled, and 3 for the flow) goes to
        // ExtensionQueryCallable with the statement.
        return CoroutinesRoom.execute(__db, false, new ExtensionQueryCallable(this, statement, queryType), continuation);
    }

    private Object write(Callable<?> task, Continuation continuation) {
        // The true flag makes Room run the task inside a transaction, so a write that throws
        // leaves no partial change.
        return CoroutinesRoom.execute(__db, true, task, continuation);
    }

    @Override
    public Object getAll(Continuation<? super List<Extension>> continuation) {
        return query("SELECT * FROM Extension", null, 0, continuation);
    }

    @Override
    public Object getInstalled(Continuation<? super List<Extension>> continuation) {
        return query("SELECT * FROM Extension WHERE installed == 1", null, 1, continuation);
    }

    @Override
    public Object getInstalledEnabled(Continuation<? super List<Extension>> continuation) {
        return query("SELECT * FROM Extension WHERE installed == 1 AND enabled == 1", null, 2, continuation);
    }

    @Override
    public Flow<List<Extension>> getAllFlow() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Extension", 0);
        // The flow observes only the Extension table and reruns this same statement on each
        // change, passing read number 3 rather than the 0 that getAll uses.
        return CoroutinesRoom.createFlow(__db, false, new String[]{"Extension"}, (Callable) new ExtensionQueryCallable(this, statement, 3));
    }

    @Override
    public Object get(String id, Continuation<? super Extension> continuation) {
        return query("SELECT * FROM Extension WHERE id == ?", id, 4, continuation);
    }

    @Override
    public Object isInstalled(String id, Continuation<? super Boolean> continuation) {
        // EXISTS yields one row holding 1 or 0, so the answer is a single value even when no
        // extension has that id.
        return query("SELECT EXISTS(SELECT * FROM Extension WHERE id == ? AND installed == 1)", id, 5, continuation);
    }

    @Override
    public Object insert(Extension extension, Continuation<? super Unit> continuation) {
        return write(new LibraryMultiWriteTask(this, 6, extension), continuation);
    }

    @Override
    public Object setEnabled(String id, boolean enabled, Continuation<? super Unit> continuation) {
        return write(new SetExtensionEnabledCallable(this, enabled, id), continuation);
    }

    @Override
    public Object uninstall(String id, Continuation<? super Unit> continuation) {
        return write(new LibraryMultiWriteTask(this, 5, id), continuation);
    }

    @Override
    public Object updateSettings(String id, String settings, Continuation<? super Unit> continuation) {
        return write(new BookPageUpdateTask(this, settings, id), continuation);
    }
}
