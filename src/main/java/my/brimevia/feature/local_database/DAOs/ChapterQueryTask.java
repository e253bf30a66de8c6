/*
 * Runs a prepared chapter query and maps the cursor rows, with $r8$classId picking the mapping.
 * Ids 0 and 1 build a list of Chapter, 2 a Boolean, 3 and 4 a single Chapter or null, and any
 * other value a list of ChapterWithContext. Every branch closes its cursor in a finally block. All
 * but the last branch also release the RoomSQLiteQuery, so those tasks run once. The last branch
 * can run again on the same statement each time its flow re-queries.
 */
package my.brimevia.feature.local_database.DAOs;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import my.brimevia.feature.local_database.AppRoomDatabase_Impl;
import my.brimevia.feature.local_database.ChapterWithContext;
import my.brimevia.feature.local_database.tables.Chapter;

public final class ChapterQueryTask implements Callable {
  public final int $r8$classId;

  public final ChapterDao_Impl this$0;

  /**
   * Released right after the single read for ids 0 to 4, and only in finalize for id 5.
   */
  public final RoomSQLiteQuery val$_statement;

  public ChapterQueryTask(ChapterDao_Impl chapterDao_Impl, RoomSQLiteQuery roomSQLiteQuery, int i) {
	this.$r8$classId = i;
	this.this$0 = chapterDao_Impl;
	this.val$_statement = roomSQLiteQuery;
  }

  // The query of class id 5 is not released in call(), so it is released here
  @Override
  public void finalize() throws Throwable {
	switch (this.$r8$classId) {
	  case 5:
		this.val$_statement.release();
		return;
	  default:
		super.finalize();
		return;
	}
  }

  @Override // java.util.concurrent.Callable
  public final Object call() {
	Chapter chapter;
	boolean downloaded;
	boolean lastReadChapter;
	Object result;
	boolean value;
	switch (this.$r8$classId) {
	  case 0:
		AppRoomDatabase_Impl roomDatabase = this.this$0.__db;
		RoomSQLiteQuery roomSQLiteQuery = this.val$_statement;
		// Columns are looked up by name, so the order of SELECT * does not matter. A missing
		// column makes getColumnIndexOrThrow throw IllegalArgumentException before any row is
		// read.
		Cursor query = DBUtil.query(roomDatabase, roomSQLiteQuery, false);
		try {
		  int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "title");
		  int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "url");
		  int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "bookUrl");
		  int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "position");
		  int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "read");
		  int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "lastReadPosition");
		  int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "lastReadOffset");
		  // getCount sizes the list up front. An empty result gives an empty list, never null.
		  ArrayList arrayList = new ArrayList(query.getCount());
		  while (query.moveToNext()) {
			// Arguments follow title, url, bookUrl, position, read, lastReadPosition,
			// lastReadOffset. read is stored as an integer and any nonzero value becomes true, so
			// 1 and 2 both give true.
			arrayList.add(new Chapter(query.getString(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getInt(columnIndexOrThrow4), query.getInt(columnIndexOrThrow5) != 0, query.getInt(columnIndexOrThrow6), query.getInt(columnIndexOrThrow7)));
		  }
		  return arrayList;
		} finally {
		  query.close();
		  roomSQLiteQuery.release();
		}
	  // Same mapping as id 0; only the SQL bound in ChapterDao_Impl differs.
	  case 1:
		AppRoomDatabase_Impl roomDatabase2 = this.this$0.__db;
		RoomSQLiteQuery roomSQLiteQuery2 = this.val$_statement;
		Cursor query2 = DBUtil.query(roomDatabase2, roomSQLiteQuery2, false);
		try {
		  int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query2, "title");
		  int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query2, "url");
		  int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query2, "bookUrl");
		  int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query2, "position");
		  int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query2, "read");
		  int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query2, "lastReadPosition");
		  int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query2, "lastReadOffset");
		  ArrayList arrayList2 = new ArrayList(query2.getCount());
		  while (query2.moveToNext()) {
			arrayList2.add(new Chapter(query2.getString(columnIndexOrThrow8), query2.getString(columnIndexOrThrow9), query2.getString(columnIndexOrThrow10), query2.getInt(columnIndexOrThrow11), query2.getInt(columnIndexOrThrow12) != 0, query2.getInt(columnIndexOrThrow13), query2.getInt(columnIndexOrThrow14)));
		  }
		  return arrayList2;
		} finally {
		  query2.close();
		  roomSQLiteQuery2.release();
		}
	  case 2:
		AppRoomDatabase_Impl roomDatabase3 = this.this$0.__db;
		RoomSQLiteQuery roomSQLiteQuery3 = this.val$_statement;
		Cursor query3 = DBUtil.query(roomDatabase3, roomSQLiteQuery3, false);
		try {
		  // moveToFirst fails only on an empty cursor. A row holding 1 gives true; 0 or no row
		  // gives false.
		  if (query3.moveToFirst()) {
			if (query3.getInt(0) != 0) {
			  value = true;
			  result = Boolean.valueOf(value);
			  return result;
			}
		  }
		  value = false;
		  result = Boolean.valueOf(value);
		  return result;
		} finally {
		  query3.close();
		  roomSQLiteQuery3.release();
		}
	  case 3:
		AppRoomDatabase_Impl roomDatabase4 = this.this$0.__db;
		RoomSQLiteQuery roomSQLiteQuery4 = this.val$_statement;
		Cursor query4 = DBUtil.query(roomDatabase4, roomSQLiteQuery4, false);
		try {
		  int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query4, "title");
		  int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query4, "url");
		  int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query4, "bookUrl");
		  int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query4, "position");
		  int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query4, "read");
		  int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query4, "lastReadPosition");
		  int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query4, "lastReadOffset");
		  // Only the first row is mapped and any others are ignored. An empty result returns null,
		  // which the caller receives as a nullable Chapter.
		  if (query4.moveToFirst()) {
			chapter = new Chapter(query4.getString(columnIndexOrThrow15), query4.getString(columnIndexOrThrow16), query4.getString(columnIndexOrThrow17), query4.getInt(columnIndexOrThrow18), query4.getInt(columnIndexOrThrow19) != 0, query4.getInt(columnIndexOrThrow20), query4.getInt(columnIndexOrThrow21));
		  } else {
			chapter = null;
		  }
		  return chapter;
		} finally {
		  query4.close();
		  roomSQLiteQuery4.release();
		}
	  // Same mapping as id 3. The ordering and LIMIT 1 in its SQL make the first row the lowest
	  // position.
	  case 4:
		AppRoomDatabase_Impl roomDatabase5 = this.this$0.__db;
		RoomSQLiteQuery roomSQLiteQuery5 = this.val$_statement;
		Cursor query5 = DBUtil.query(roomDatabase5, roomSQLiteQuery5, false);
		try {
		  int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query5, "title");
		  int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query5, "url");
		  int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query5, "bookUrl");
		  int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query5, "position");
		  int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query5, "read");
		  int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query5, "lastReadPosition");
		  int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query5, "lastReadOffset");
		  if (query5.moveToFirst()) {
			chapter = new Chapter(query5.getString(columnIndexOrThrow22), query5.getString(columnIndexOrThrow23), query5.getString(columnIndexOrThrow24), query5.getInt(columnIndexOrThrow25), query5.getInt(columnIndexOrThrow26) != 0, query5.getInt(columnIndexOrThrow27), query5.getInt(columnIndexOrThrow28));
		  } else {
			chapter = null;
		  }
		  return chapter;
		} finally {
		  query5.close();
		  roomSQLiteQuery5.release();
		}
	  // Reached by id 5 from getChaptersWithContextFlow and by any id not listed above.
	  default:
		AppRoomDatabase_Impl roomDatabase6 = this.this$0.__db;
		RoomSQLiteQuery roomSQLiteQuery6 = this.val$_statement;
		Cursor query6 = DBUtil.query(roomDatabase6, roomSQLiteQuery6, false);
		try {
		  int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query6, "title");
		  int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query6, "url");
		  int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query6, "bookUrl");
		  int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query6, "position");
		  int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(query6, "read");
		  int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(query6, "lastReadPosition");
		  int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(query6, "lastReadOffset");
		  // downloaded and lastReadChapter are computed columns of the joined query. Given a plain
		  // SELECT * FROM Chapter statement, this branch throws here.
		  int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(query6, "downloaded");
		  int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(query6, "lastReadChapter");
		  ArrayList arrayList3 = new ArrayList(query6.getCount());
		  while (query6.moveToNext()) {
			// Both flags arrive as 0 or 1 from EXISTS and IS, and any nonzero value maps to true.
			if (query6.getInt(columnIndexOrThrow36) != 0) {
			  downloaded = true;
			} else {
			  downloaded = false;
			}
			if (query6.getInt(columnIndexOrThrow37) != 0) {
			  lastReadChapter = true;
			} else {
			  lastReadChapter = false;
			}
			Chapter chapter2 = new Chapter(query6.getString(columnIndexOrThrow29), query6.getString(columnIndexOrThrow30), query6.getString(columnIndexOrThrow31), query6.getInt(columnIndexOrThrow32), query6.getInt(columnIndexOrThrow33) != 0, query6.getInt(columnIndexOrThrow34), query6.getInt(columnIndexOrThrow35));
			arrayList3.add(new ChapterWithContext(chapter2, downloaded, lastReadChapter));
		  }
		  return arrayList3;
		} finally {
		  // Only the cursor is closed. The statement is kept so the flow can execute it again
		  // after the next table change.
		  query6.close();
		}
	}
  }
}
