package my.brimevia.feature.local_database.DAOs;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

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
}
