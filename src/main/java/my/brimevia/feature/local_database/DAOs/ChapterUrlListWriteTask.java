/*
 * Runs one bulk UPDATE or DELETE over Chapter rows matched by a list of URLs, with $r8$classId
 * choosing it. Id 0 marks the chapters read, 1 marks them unread, and any other value deletes all
 * chapters whose bookUrl is listed. Each branch builds an IN clause with one placeholder per
 * element and binds the elements in order from index 1. It runs the statement inside a transaction
 * and returns Unit.INSTANCE after the commit.
 */
package my.brimevia.feature.local_database.DAOs;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.StringUtil;
import kotlin.Unit;

public final class ChapterUrlListWriteTask implements Callable {
  public final int $r8$classId;

  public final ChapterDao_Impl this$0;

  /**
   * Holds chapter urls for ids 0 and 1 and book urls for the delete branch. Every element is cast
   * to String, so any other type throws ClassCastException.
   */
  public final List val$chaptersUrl;

  public ChapterUrlListWriteTask(ChapterDao_Impl chapterDao_Impl, List list, int i) {
	this.$r8$classId = i;
	this.this$0 = chapterDao_Impl;
	this.val$chaptersUrl = list;
  }

  @Override // java.util.concurrent.Callable
  public final Object call() {
	switch (this.$r8$classId) {
	  case 0:
		StringBuilder queryBuilder = new StringBuilder("UPDATE Chapter SET read = 1 WHERE url in (");
		List list = this.val$chaptersUrl;
		// For two urls the SQL becomes "... in (?,?)". With an empty list no placeholder is
		// appended and the clause is "in ()".
		StringUtil.appendPlaceholders(queryBuilder, list.size());
		queryBuilder.append(")");
		ChapterDao_Impl chapterDao_Impl = this.this$0;
		// The statement is compiled and bound before beginTransaction, so only its execution lies
		// inside the transaction.
		FrameworkSQLiteStatement compileStatement = chapterDao_Impl.__db.compileStatement(queryBuilder.toString());
		Iterator it = list.iterator();
		int i = 1;
		while (it.hasNext()) {
		  String str = (String) it.next();
		  compileStatement.bindString(i, str);
		  i++;
		}
		RoomDatabase roomDatabase = chapterDao_Impl.__db;
		roomDatabase.beginTransaction();
		try {
		  compileStatement.executeUpdateDelete();
		  roomDatabase.setTransactionSuccessful();
		  return Unit.INSTANCE;
		} finally {
		  roomDatabase.endTransaction();
		}
	  case 1:
		// Same steps as id 0, with read set to 0 instead of 1.
		StringBuilder queryBuilder2 = new StringBuilder("UPDATE Chapter SET read = 0 WHERE url in (");
		List list2 = this.val$chaptersUrl;
		StringUtil.appendPlaceholders(queryBuilder2, list2.size());
		queryBuilder2.append(")");
		ChapterDao_Impl chapterDao_Impl2 = this.this$0;
		FrameworkSQLiteStatement compileStatement2 = chapterDao_Impl2.__db.compileStatement(queryBuilder2.toString());
		Iterator it2 = list2.iterator();
		int i2 = 1;
		while (it2.hasNext()) {
		  String str2 = (String) it2.next();
		  compileStatement2.bindString(i2, str2);
		  i2++;
		}
		RoomDatabase roomDatabase2 = chapterDao_Impl2.__db;
		roomDatabase2.beginTransaction();
		try {
		  compileStatement2.executeUpdateDelete();
		  roomDatabase2.setTransactionSuccessful();
		  return Unit.INSTANCE;
		} finally {
		  roomDatabase2.endTransaction();
		}
	  default:
		// Matches on bookUrl, not url, so listing one book removes every chapter of that book in a
		// single statement.
		StringBuilder queryBuilder3 = new StringBuilder("DELETE FROM Chapter WHERE Chapter.bookUrl IN (");
		List list3 = this.val$chaptersUrl;
		StringUtil.appendPlaceholders(queryBuilder3, list3.size());
		queryBuilder3.append(")");
		RoomDatabase roomDatabase3 = this.this$0.__db;
		FrameworkSQLiteStatement compileStatement3 = this.this$0.__db.compileStatement(queryBuilder3.toString());
		Iterator it3 = list3.iterator();
		int i3 = 1;
		while (it3.hasNext()) {
		  String str3 = (String) it3.next();
		  compileStatement3.bindString(i3, str3);
		  i3++;
		}
		roomDatabase3.beginTransaction();
		try {
		  compileStatement3.executeUpdateDelete();
		  roomDatabase3.setTransactionSuccessful();
		  return Unit.INSTANCE;
		} finally {
		  roomDatabase3.endTransaction();
		}
	}
  }
}
