/*
 * Runs a prepared Room query on the extension DAO's database and turns the cursor into a result
 * picked by queryType. Types 0, 1, 2 and 3 map every row to an Extension list, type 4 maps only
 * the first row or gives null, and any other value reads a boolean from the first column of the
 * first row. Each call opens its own cursor on dao.__db and closes it before returning. Every type
 * except 3 also releases the shared statement in that same step, so such an instance serves one
 * call only. For type 3 the statement outlives call() and finalize() releases it.
 */
package my.brimevia.feature.local_database.DAOs;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import my.brimevia.feature.local_database.tables.Extension;


public final class ExtensionQueryCallable implements Callable<Object> {
    /**
     * Picks the branch in both call() and finalize(); values 0 to 4 have their own handling, and
     * any other value, negative included, falls to the boolean branch.
     */
    public final int queryType;
    /**
     * Only its __db field is read here, as the database every branch queries.
     */
    public final ExtensionDao_Impl dao;
    /**
     * Already bound query; whoever holds this instance hands it over, and call() or finalize()
     * gives it back with release().
     */
    public final RoomSQLiteQuery statement;

    /**
     * Stores the arguments without checking them, so an unknown queryType is only noticed when
     * call() takes the default branch.
     */
    public ExtensionQueryCallable(ExtensionDao_Impl dao, RoomSQLiteQuery statement, int queryType) {
        this.queryType = queryType;
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public void finalize() throws Throwable {
        // Type 3 is the only branch that leaves the statement unreleased in call(), so this is
        // where it is handed back; the other types released it already and only defer to the
        // superclass.
        switch (queryType) {
            case 3 -> {
                statement.release();
            }
            default -> {
                super.finalize();
            }
        }
    }

    @Override
    public final Object call() {
        return switch (queryType) {
            case 2 -> {
                // The cursor is opened before the try, so if the query itself throws, the finally
                // below never runs and the statement is not released by this branch.
                final Cursor query = DBUtil.query(this.dao.__db, this.statement, false);
                try {
                    // Column positions are resolved by name once, before any row is read, so the
                    // loop does plain index lookups; a missing column throws here and the finally
                    // still closes the cursor.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "name");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "fileName");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "imageURL");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "language");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "version");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "md5");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "enabled");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "installed");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "chapterType");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "settings");
                    // Sized from the row count so the list does not grow while filling; an empty
                    // result gives an empty list, never null.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // Argument order must match the Extension constructor; enabled and
                        // installed are stored as integers and any non-zero value maps to true, so
                        // 1 or 2 give true and 0 gives false.
                        arrayList.add(new Extension(query.getString(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getString(columnIndexOrThrow4), query.getString(columnIndexOrThrow5), query.getString(columnIndexOrThrow6), query.getString(columnIndexOrThrow7), query.getInt(columnIndexOrThrow8) != 0, query.getInt(columnIndexOrThrow9) != 0, query.getString(columnIndexOrThrow10), query.getString(columnIndexOrThrow11)));
                    }
                    yield arrayList;
                } finally {
                    // Closing the cursor and then releasing the statement runs on success and on
                    // any exception from the mapping, so neither leaks when a column is missing.
                    query.close();
                    this.statement.release();
                }
            }
            case 4 -> {
                final Cursor query2 = DBUtil.query(this.dao.__db, this.statement, false);
                try {
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query2, "id");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query2, "name");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query2, "fileName");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query2, "imageURL");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query2, "language");
                    int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query2, "version");
                    int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query2, "md5");
                    int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query2, "enabled");
                    int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query2, "installed");
                    int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query2, "chapterType");
                    int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query2, "settings");
                    // Stays null when the cursor is empty, so callers of type 4 must handle a null
                    // result.
                    Extension extension = null;
                    // Only the first row is mapped; any further rows the query returns are
                    // ignored.
                    if (query2.moveToFirst()) {
                        extension = new Extension(query2.getString(columnIndexOrThrow12), query2.getString(columnIndexOrThrow13), query2.getString(columnIndexOrThrow14), query2.getString(columnIndexOrThrow15), query2.getString(columnIndexOrThrow16), query2.getString(columnIndexOrThrow17), query2.getString(columnIndexOrThrow18), query2.getInt(columnIndexOrThrow19) != 0, query2.getInt(columnIndexOrThrow20) != 0, query2.getString(columnIndexOrThrow21), query2.getString(columnIndexOrThrow22));
                    }
                    yield extension;
                } finally {
                    query2.close();
                    this.statement.release();
                }
            }
            // Same column mapping and clean-up as type 2, producing a list.
            case 1 -> {
                final Cursor query3 = DBUtil.query(this.dao.__db, this.statement, false);
                try {
                    int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query3, "id");
                    int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query3, "name");
                    int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query3, "fileName");
                    int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query3, "imageURL");
                    int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query3, "language");
                    int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query3, "version");
                    int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query3, "md5");
                    int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query3, "enabled");
                    int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query3, "installed");
                    int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query3, "chapterType");
                    int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(query3, "settings");
                    ArrayList arrayList2 = new ArrayList(query3.getCount());
                    while (query3.moveToNext()) {
                        arrayList2.add(new Extension(query3.getString(columnIndexOrThrow23), query3.getString(columnIndexOrThrow24), query3.getString(columnIndexOrThrow25), query3.getString(columnIndexOrThrow26), query3.getString(columnIndexOrThrow27), query3.getString(columnIndexOrThrow28), query3.getString(columnIndexOrThrow29), query3.getInt(columnIndexOrThrow30) != 0, query3.getInt(columnIndexOrThrow31) != 0, query3.getString(columnIndexOrThrow32), query3.getString(columnIndexOrThrow33)));
                    }
                    yield arrayList2;
                } finally {
                    query3.close();
                    this.statement.release();
                }
            }
            // Same list mapping again; the branches differ only in the statement they were built
            // with.
            case 0 -> {
                final Cursor query4 = DBUtil.query(this.dao.__db, this.statement, false);
                try {
                    int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(query4, "id");
                    int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(query4, "name");
                    int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(query4, "fileName");
                    int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(query4, "imageURL");
                    int columnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(query4, "language");
                    int columnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(query4, "version");
                    int columnIndexOrThrow40 = CursorUtil.getColumnIndexOrThrow(query4, "md5");
                    int columnIndexOrThrow41 = CursorUtil.getColumnIndexOrThrow(query4, "enabled");
                    int columnIndexOrThrow42 = CursorUtil.getColumnIndexOrThrow(query4, "installed");
                    int columnIndexOrThrow43 = CursorUtil.getColumnIndexOrThrow(query4, "chapterType");
                    int columnIndexOrThrow44 = CursorUtil.getColumnIndexOrThrow(query4, "settings");
                    ArrayList arrayList3 = new ArrayList(query4.getCount());
                    while (query4.moveToNext()) {
                        arrayList3.add(new Extension(query4.getString(columnIndexOrThrow34), query4.getString(columnIndexOrThrow35), query4.getString(columnIndexOrThrow36), query4.getString(columnIndexOrThrow37), query4.getString(columnIndexOrThrow38), query4.getString(columnIndexOrThrow39), query4.getString(columnIndexOrThrow40), query4.getInt(columnIndexOrThrow41) != 0, query4.getInt(columnIndexOrThrow42) != 0, query4.getString(columnIndexOrThrow43), query4.getString(columnIndexOrThrow44)));
                    }
                    yield arrayList3;
                } finally {
                    query4.close();
                    this.statement.release();
                }
            }
            // Maps rows exactly like the other list types, but its finally keeps the statement
            // bound so call() can run it again.
            case 3 -> {
                final Cursor query6 = DBUtil.query(this.dao.__db, this.statement, false);
                try {
                    int columnIndexOrThrow45 = CursorUtil.getColumnIndexOrThrow(query6, "id");
                    int columnIndexOrThrow46 = CursorUtil.getColumnIndexOrThrow(query6, "name");
                    int columnIndexOrThrow47 = CursorUtil.getColumnIndexOrThrow(query6, "fileName");
                    int columnIndexOrThrow48 = CursorUtil.getColumnIndexOrThrow(query6, "imageURL");
                    int columnIndexOrThrow49 = CursorUtil.getColumnIndexOrThrow(query6, "language");
                    int columnIndexOrThrow50 = CursorUtil.getColumnIndexOrThrow(query6, "version");
                    int columnIndexOrThrow51 = CursorUtil.getColumnIndexOrThrow(query6, "md5");
                    int columnIndexOrThrow52 = CursorUtil.getColumnIndexOrThrow(query6, "enabled");
                    int columnIndexOrThrow53 = CursorUtil.getColumnIndexOrThrow(query6, "installed");
                    int columnIndexOrThrow54 = CursorUtil.getColumnIndexOrThrow(query6, "chapterType");
                    int columnIndexOrThrow55 = CursorUtil.getColumnIndexOrThrow(query6, "settings");
                    ArrayList arrayList4 = new ArrayList(query6.getCount());
                    while (query6.moveToNext()) {
                        arrayList4.add(new Extension(query6.getString(columnIndexOrThrow45), query6.getString(columnIndexOrThrow46), query6.getString(columnIndexOrThrow47), query6.getString(columnIndexOrThrow48), query6.getString(columnIndexOrThrow49), query6.getString(columnIndexOrThrow50), query6.getString(columnIndexOrThrow51), query6.getInt(columnIndexOrThrow52) != 0, query6.getInt(columnIndexOrThrow53) != 0, query6.getString(columnIndexOrThrow54), query6.getString(columnIndexOrThrow55)));
                    }
                    yield arrayList4;
                } finally {
                    // The statement is kept for repeated queries and released in finalize()
                    query6.close();
                }
            }
            default -> {
                final Cursor query5 = DBUtil.query(this.dao.__db, this.statement, false);
                try {
                    // Reads column 0 of the first row as an int: a row holding 5 yields true, a
                    // row holding 0 yields false, and an empty result yields false without
                    // touching any column.
                    yield query5.moveToFirst() ? query5.getInt(0) != 0 : false;
                } finally {
                    query5.close();
                    this.statement.release();
                }
            }
        };
    }
}
