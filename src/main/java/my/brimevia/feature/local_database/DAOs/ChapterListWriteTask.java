/*
 * Runs one of three chapter writes, chosen by $r8$classId, inside its own database transaction. Id
 * 0 inserts through __insertionAdapterOfChapter, id 1 through __insertionAdapterOfChapter_1, and
 * any other value deletes the chapters whose url is in the list. Each branch returns Unit.INSTANCE
 * only after setTransactionSuccessful, so an exception ends the transaction without committing.
 */
package my.brimevia.feature.local_database.DAOs;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

import androidx.room.util.StringUtil;
import kotlin.Unit;

public final class ChapterListWriteTask implements Callable {
  public final int $r8$classId;

  public final ChapterDao_Impl this$0;

  /**
   * Holds Chapter objects for ids 0 and 1, but url Strings for the delete branch. That branch
   * casts each element, so the contents must match the id.
   */
  public final ArrayList val$chapters;

  public ChapterListWriteTask(ChapterDao_Impl chapterDao_Impl, ArrayList arrayList, int i) {
	this.$r8$classId = i;
	this.this$0 = chapterDao_Impl;
	this.val$chapters = arrayList;
  }

  @Override // java.util.concurrent.Callable
  public final Object call() {
	switch (this.$r8$classId) {
	  case 0:
		ChapterDao_Impl chapterDao_Impl = this.this$0;
		RoomDatabase roomDatabase = chapterDao_Impl.__db;
		roomDatabase.beginTransaction();
		try {
		  chapterDao_Impl.__insertionAdapterOfChapter.insert(this.val$chapters);
		  roomDatabase.setTransactionSuccessful();
		  return Unit.INSTANCE;
		} finally {
		  roomDatabase.endTransaction();
		}
	  case 1:
		ChapterDao_Impl chapterDao_Impl2 = this.this$0;
		RoomDatabase roomDatabase2 = chapterDao_Impl2.__db;
		roomDatabase2.beginTransaction();
		try {
		  chapterDao_Impl2.__insertionAdapterOfChapter_1.insert(this.val$chapters);
		  roomDatabase2.setTransactionSuccessful();
		  return Unit.INSTANCE;
		} finally {
		  roomDatabase2.endTransaction();
		}
	  default:
		// For three urls, appendPlaceholders adds "?,?,?", giving "DELETE FROM Chapter WHERE url
		// IN (?,?,?)". The loop then binds indexes 1 to 3, since SQLite parameters start at 1.
		StringBuilder queryBuilder = new StringBuilder("DELETE FROM Chapter WHERE url IN (");
		ArrayList arrayList = this.val$chapters;
		StringUtil.appendPlaceholders(queryBuilder, arrayList.size());
		queryBuilder.append(")");
		ChapterDao_Impl chapterDao_Impl3 = this.this$0;
		FrameworkSQLiteStatement compileStatement = chapterDao_Impl3.__db.compileStatement(queryBuilder.toString());
		Iterator it = arrayList.iterator();
		int i = 1;
		while (it.hasNext()) {
		  String str = (String) it.next();
		  compileStatement.bindString(i, str);
		  i++;
		}
		RoomDatabase roomDatabase3 = chapterDao_Impl3.__db;
		roomDatabase3.beginTransaction();
		try {
		  compileStatement.executeUpdateDelete();
		  roomDatabase3.setTransactionSuccessful();
		  return Unit.INSTANCE;
		} finally {
		  roomDatabase3.endTransaction();
		}
	}
  }
}
