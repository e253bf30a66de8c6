/*
 * Stores a chapter's reading position and offset through the shared __preparedStmtOfUpdatePosition
 * statement, executed inside a transaction, and returns Unit.INSTANCE once it commits.
 */
package my.brimevia.feature.local_database.DAOs;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class ChapterPositionUpdateTask implements Callable {
  public final ChapterDao_Impl this$0;

  public final int val$lastReadPosition;

  public final int val$lastReadOffset;

  public final String val$chapterUrl;

  public ChapterPositionUpdateTask(ChapterDao_Impl chapterDao_Impl, int i, int i2, String str) {
	this.this$0 = chapterDao_Impl;
	this.val$lastReadPosition = i;
	this.val$lastReadOffset = i2;
	this.val$chapterUrl = str;
  }

  @Override // java.util.concurrent.Callable
  public final Object call() {
	ChapterDao_Impl chapterDao_Impl = this.this$0;
	LibraryUpdateStatement chapterSharedStatement = chapterDao_Impl.__preparedStmtOfUpdatePosition;
	RoomDatabase roomDatabase = chapterDao_Impl.__db;
	FrameworkSQLiteStatement acquire = chapterSharedStatement.acquire();
	// Indexes 1, 2 and 3 must follow the placeholder order of the statement held by
	// __preparedStmtOfUpdatePosition. The int values widen to long.
	acquire.bindLong(1, this.val$lastReadPosition);
	acquire.bindLong(2, this.val$lastReadOffset);
	acquire.bindString(3, this.val$chapterUrl);
	try {
	  roomDatabase.beginTransaction();
	  try {
		acquire.executeUpdateDelete();
		roomDatabase.setTransactionSuccessful();
	  } finally {
		roomDatabase.endTransaction();
	  }
	} finally {
	  // The outer finally hands the statement back on every path, including when execution or the
	  // transaction throws.
	  chapterSharedStatement.release(acquire);
	}
	return Unit.INSTANCE;
  }
}
