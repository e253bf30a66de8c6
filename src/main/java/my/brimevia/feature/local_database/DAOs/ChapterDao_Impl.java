/*
 * Implements the chapter data-access interface on a Room database by wrapping each call in a
 * Callable task and handing it to CoroutinesRoom, which runs it on a database dispatcher and
 * resumes the continuation with the result. Reads build a RoomSQLiteQuery and pass it to
 * ChapterQueryTask with an integer that picks how rows are mapped. Writes pass a list or URL to
 * ChapterListWriteTask, ChapterUrlListWriteTask, ChapterUrlWriteTask or ChapterPositionUpdateTask.
 * Those tasks read the database, adapters and shared statements back from this object's public
 * fields. The integer given to each task decides which SQL runs, so the wrong number runs a
 * different operation.
 */
package my.brimevia.feature.local_database.DAOs;


import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import my.brimevia.feature.local_database.AppRoomDatabase_Impl;
import my.brimevia.feature.local_database.ChapterWithContext;
import my.brimevia.feature.local_database.tables.Chapter;

public final class ChapterDao_Impl implements ChapterDao {
  /**
   * Every task created here reads this field and the adapters and statements below directly. The
   * constructor sets all of them before returning, so they are ready before any task can run.
   */
  public final AppRoomDatabase_Impl __db;

  public final AppEntityInsertionAdapter __insertionAdapterOfChapter;

  public final AppEntityInsertionAdapter __insertionAdapterOfChapter_1;

  /**
   * Acquired, bound and released around one execution by ChapterUrlWriteTask id 0.
   * __preparedStmtOfRemoveAllFromBook is used the same way by that task's other id, and
   * __preparedStmtOfUpdatePosition by ChapterPositionUpdateTask.
   */
  public final LibraryUpdateStatement __preparedStmtOfSetAsRead;

  public final LibraryUpdateStatement __preparedStmtOfUpdatePosition;

  public final LibraryUpdateStatement __preparedStmtOfRemoveAllFromBook;

  public final LibraryUpdateStatement __preparedStmtOfRemoveAllNonLibraryRows;

  public ChapterDao_Impl(AppRoomDatabase_Impl impl) {
    this.__db = impl;
    // The two insertion adapters differ only by the integer passed in; which one a caller gets
    // depends on the class id chosen in ChapterListWriteTask.
    this.__insertionAdapterOfChapter = new AppEntityInsertionAdapter(impl, false, 9);
    this.__insertionAdapterOfChapter_1 = new AppEntityInsertionAdapter(impl, false, 10);
    // Created but not kept in a field
    new AppEntityUpdateAdapter(impl, 1);
    this.__preparedStmtOfSetAsRead = new LibraryUpdateStatement(impl, 23);
    this.__preparedStmtOfUpdatePosition = new LibraryUpdateStatement(impl, 24);
    // Created but not kept in a field
    new LibraryUpdateStatement(impl, 25);
    this.__preparedStmtOfRemoveAllFromBook = new LibraryUpdateStatement(impl, 26);
    this.__preparedStmtOfRemoveAllNonLibraryRows = new LibraryUpdateStatement(impl, 27);
  }

  /**
   * Acquires a query with one bind slot when an argument is given and none otherwise, so the SQL
   * must hold exactly one "?" exactly when argument is non-null. False selects Room's query
   * dispatcher rather than its transaction dispatcher. The returned Object is either the result or
   * Kotlin's suspension marker.
   */
  private Object query(String sql, String argument, int kind, Continuation continuation) {
    RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, argument == null ? 0 : 1);
    if (argument != null) statement.bindString(1, argument);
    return CoroutinesRoom.execute(__db, false, new ChapterQueryTask(this, statement, kind), continuation);
  }

  /**
   * True selects Room's transaction dispatcher. Each task still opens and commits its own
   * transaction inside call.
   */
  private Object write(Callable<?> task, Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, task, continuation);
  }

  @Override
  public Object getAll(String bookUrl, Continuation<? super List<Chapter>> continuation) {
    // Ordering by position gives chapters in reading order. Kind 0 maps every row to a Chapter, so
    // an unknown bookUrl gives an empty list rather than null.
    return query("SELECT * FROM Chapter WHERE bookUrl == ? ORDER BY position ASC", bookUrl, 0, continuation);
  }

  @Override
  public Object getAllInLibrary(Continuation<? super List<Chapter>> continuation) {
    // No argument, so the query has zero bind slots. The subquery keeps only chapters whose book
    // row has inLibrary equal to 1.
    return query("SELECT * FROM Chapter WHERE bookUrl IN (SELECT url FROM Book WHERE inLibrary == 1)", null, 1, continuation);
  }

  @Override
  public Object hasChapters(String bookUrl, Continuation<? super Boolean> continuation) {
    // EXISTS always yields one row holding 0 or 1, which kind 2 reads from column 0.
    return query("SELECT EXISTS(SELECT * FROM Chapter WHERE bookUrl == ?)", bookUrl, 2, continuation);
  }

  @Override
  public Object get(String url, Continuation<? super Chapter> continuation) {
    // Kind 3 maps only the first row and gives null when no chapter has this url.
    return query("SELECT * FROM Chapter WHERE url == ?", url, 3, continuation);
  }

  @Override
  public Object getFirstChapter(String bookUrl, Continuation<? super Chapter> continuation) {
    // LIMIT 1 with ascending order returns the chapter with the lowest position, or null when the
    // book has none.
    return query("SELECT * FROM Chapter WHERE bookUrl == ? ORDER BY position ASC LIMIT 1", bookUrl, 4, continuation);
  }

  @Override
  public Flow<List<ChapterWithContext>> getChaptersWithContextFlow(String bookUrl) {
    // The LEFT JOIN keeps chapters whose book row is missing. Book.lastReadChapter is then null,
    // and "IS" yields 0 rather than null. downloaded is 1 when a ChapterBody row shares the
    // chapter's url.
    RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
        "SELECT Chapter.*, EXISTS(SELECT 1 FROM ChapterBody WHERE ChapterBody.url = Chapter.url) AS downloaded,"
            + " Book.lastReadChapter IS Chapter.url AS lastReadChapter"
            + " FROM Chapter LEFT JOIN Book ON Book.url = Chapter.bookUrl"
            + " WHERE Chapter.bookUrl == ? ORDER BY Chapter.position ASC", 1);
    statement.bindString(1, bookUrl);
    // Room re-runs this same bound statement whenever any of the three listed tables changes. A
    // new body download or a change of the book's last-read chapter therefore also emits a fresh
    // list, so the statement must stay usable across runs.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"Chapter", "ChapterBody", "Book"}, new ChapterQueryTask(this, statement, 5));
  }

  @Override
  public Object insert(List<Chapter> chapters, Continuation<? super Unit> continuation) {
    // The list is copied into a new ArrayList, so the caller's later changes do not reach the
    // pending insert. A null list throws here, before any task exists.
    return write(new ChapterListWriteTask(this, new ArrayList<>(chapters), 0), continuation);
  }

  @Override
  public Object insertReplace(List<Chapter> chapters, Continuation<? super Unit> continuation) {
    // Same path as insert, but kind 1 routes to __insertionAdapterOfChapter_1.
    return write(new ChapterListWriteTask(this, new ArrayList<>(chapters), 1), continuation);
  }

  @Override
  public Object removeChapters(List<String> urls, Continuation<? super Unit> continuation) {
    // Kind 2 deletes by chapter url. The task casts each element of the copy to String.
    return write(new ChapterListWriteTask(this, new ArrayList<>(urls), 2), continuation);
  }

  @Override
  public Object setAsRead(String chapterUrl, Continuation<? super Unit> continuation) {
    return write(new ChapterUrlWriteTask(this, chapterUrl, 0), continuation);
  }

  @Override
  public Object setAsRead(List<String> chaptersUrl, Continuation<? super Unit> continuation) {
    // Unlike the list methods above, this list is stored as passed, not copied, and is only read
    // when the task runs.
    return write(new ChapterUrlListWriteTask(this, chaptersUrl, 0), continuation);
  }

  @Override
  public Object setAsUnread(List<String> chaptersUrl, Continuation<? super Unit> continuation) {
    return write(new ChapterUrlListWriteTask(this, chaptersUrl, 1), continuation);
  }

  @Override
  public Object updatePosition(String chapterUrl, int lastReadPosition, int lastReadOffset, Continuation<? super Unit> continuation) {
    // The task constructor takes position, offset, then url, unlike this method's url-first order.
    return write(new ChapterPositionUpdateTask(this, lastReadPosition, lastReadOffset, chapterUrl), continuation);
  }

  @Override
  public Object removeAllFromBook(String bookUrl, Continuation<? super Unit> continuation) {
    // Reuses ChapterUrlWriteTask with kind 1, so its field val$chapterUrl holds a book URL here.
    return write(new ChapterUrlWriteTask(this, bookUrl, 1), continuation);
  }

  @Override
  public Object removeAllFromBooks(List<String> booksUrl, Continuation<? super Unit> continuation) {
    // Kind 2 deletes every chapter of all listed books in one statement.
    return write(new ChapterUrlListWriteTask(this, booksUrl, 2), continuation);
  }
}
