/*
 * Runs one of two single-URL writes through a shared statement from ChapterDao_Impl, chosen by
 * $r8$classId. Id 0 marks a chapter read through __preparedStmtOfSetAsRead. Any other value
 * removes a book's chapters through __preparedStmtOfRemoveAllFromBook. Both branches acquire the
 * statement, bind, execute inside a transaction and release it in an outer finally.
 */
package my.brimevia.feature.local_database.DAOs;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class ChapterUrlWriteTask implements Callable {
  public final int $r8$classId;

  public final ChapterDao_Impl this$0;

  /**
   * Holds a chapter URL for id 0 and a book URL for the other branch.
   */
  public final String val$chapterUrl;

  public ChapterUrlWriteTask(ChapterDao_Impl chapterDao_Impl, String str, int i) {
	this.$r8$classId = i;
	this.this$0 = chapterDao_Impl;
	this.val$chapterUrl = str;
  }

  @Override // java.util.concurrent.Callable
  public final Object call() {
	switch (this.$r8$classId) {
	  case 0:
		ChapterDao_Impl chapterDao_Impl = this.this$0;
		LibraryUpdateStatement chapterSharedStatement = chapterDao_Impl.__preparedStmtOfSetAsRead;
		RoomDatabase roomDatabase = chapterDao_Impl.__db;
		FrameworkSQLiteStatement acquire = chapterSharedStatement.acquire();
		// The read flag is bound as 1 at index 1, so the URL goes to index 2; the statement's
		// placeholders must follow that order.
		acquire.bindLong(1, 1);
		acquire.bindString(2, this.val$chapterUrl);
		try {
		  roomDatabase.beginTransaction();
		  try {
			acquire.executeUpdateDelete();
			roomDatabase.setTransactionSuccessful();
		  } finally {
			roomDatabase.endTransaction();
		  }
		} finally {
		  // Released even when execution or the transaction throws, so the statement is handed
		  // back on every path.
		  chapterSharedStatement.release(acquire);
		}
		return Unit.INSTANCE;
	  default:
		ChapterDao_Impl chapterDao_Impl2 = this.this$0;
		LibraryUpdateStatement chapterSharedStatement2 = chapterDao_Impl2.__preparedStmtOfRemoveAllFromBook;
		RoomDatabase roomDatabase2 = chapterDao_Impl2.__db;
		FrameworkSQLiteStatement acquire2 = chapterSharedStatement2.acquire();
		// Only one placeholder is bound here: the book URL at index 1.
		acquire2.bindString(1, this.val$chapterUrl);
		try {
		  roomDatabase2.beginTransaction();
		  try {
			acquire2.executeUpdateDelete();
			roomDatabase2.setTransactionSuccessful();
		  } finally {
			roomDatabase2.endTransaction();
		  }
		} finally {
		  chapterSharedStatement2.release(acquire2);
		}
		return Unit.INSTANCE;
	}
  }
}
