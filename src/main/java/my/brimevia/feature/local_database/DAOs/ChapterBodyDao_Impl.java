/*
 * Keeps chapter texts keyed by url in Room: the replacing insert runs as a LibraryMultiWriteTask,
 * the lookup is a one-shot query, and the delete builds its IN list at call time and runs it in
 * its own transaction.
 */
package my.brimevia.feature.local_database.DAOs;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import my.brimevia.feature.local_database.tables.ChapterBody;

/** The downloaded texts of chapters; writes run through LibraryMultiWriteTask. */
public final class ChapterBodyDao_Impl implements ChapterBodyDao {
    public final RoomDatabase __db;
    public final AppEntityInsertionAdapter __insertionAdapterOfChapterBody;

    public ChapterBodyDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfChapterBody = new AppEntityInsertionAdapter(database, false, 2);
    }

    @Override
    public Object insertReplace(ChapterBody chapterBody, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new LibraryMultiWriteTask(this, 3, chapterBody), continuation);
    }

    @Override
    public Object get(String url, Continuation<? super ChapterBody> continuation) {
        // The statement is bound before the callable runs and released in its finally block after
        // a single use.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT url, body FROM ChapterBody WHERE url == ?", 1);
        statement.bindString(1, url);
        return CoroutinesRoom.execute(__db, false, () -> {
            Cursor cursor = DBUtil.query(__db, statement, false);
            try {
                // An empty result gives null rather than an exception; when a row matches, only
                // the first row is read.
                return cursor.moveToFirst() ? new ChapterBody(cursor.getString(0), cursor.getString(1)) : null;
            } finally {
                cursor.close();
                statement.release();
            }
        }, continuation);
    }

    @Override
    public Object delete(List<String> urls, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, () -> {
            StringBuilder sql = StringUtil.newStringBuilder();
            sql.append("DELETE FROM ChapterBody WHERE url IN (");
            // One placeholder per url, so for three urls the SQL reads DELETE FROM ChapterBody
            // WHERE url IN (?,?,?) and bind indexes 1 to 3 take the urls in list order.
            StringUtil.appendPlaceholders(sql, urls.size());
            sql.append(")");
            SupportSQLiteStatement statement = __db.compileStatement(sql.toString());
            for (int i = 0; i < urls.size(); i++) statement.bindString(i + 1, urls.get(i));
            // If the delete throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the change back.
            __db.beginTransaction();
            try {
                statement.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                __db.endTransaction();
            }
        }, continuation);
    }
}
