package my.brimevia.feature.local_database.DAOs;

import androidx.work.impl.model.WorkSpecDao_Impl$2;
import androidx.work.impl.model.WorkTagDao_Impl$1;
import androidx.work.impl.model.WorkTagDao_Impl$2;

import my.brimevia.feature.local_database.AppRoomDatabase_Impl;

/**
 * Holds the database and the statement helpers that the chapter Callables reuse; each helper is
 * built once per DAO so every call shares it.
 */
public final class ChapterDao_Impl {
  public final AppRoomDatabase_Impl __db;

  public final WorkTagDao_Impl$1 __insertionAdapterOfChapter;

  public final WorkTagDao_Impl$1 __insertionAdapterOfChapter_1;

  public final WorkTagDao_Impl$2 __preparedStmtOfSetAsRead;

  public final WorkTagDao_Impl$2 __preparedStmtOfUpdatePosition;

  public final WorkTagDao_Impl$2 __preparedStmtOfRemoveAllFromBook;

  public final WorkTagDao_Impl$2 __preparedStmtOfRemoveAllNonLibraryRows;

  public ChapterDao_Impl(AppRoomDatabase_Impl impl) {
    this.__db = impl;
    // The two insertion adapters differ only by the integer passed in; which one a caller gets
    // depends on the class id chosen in ChapterDao_Impl$9.
    this.__insertionAdapterOfChapter = new WorkTagDao_Impl$1(impl, false, 9);
    this.__insertionAdapterOfChapter_1 = new WorkTagDao_Impl$1(impl, false, 10);
    // Created but not kept in a field
    new WorkSpecDao_Impl$2(impl, 1);
    // Prepared-statement helpers are acquired and released around each use, so one instance can
    // serve repeated calls.
    this.__preparedStmtOfSetAsRead = new WorkTagDao_Impl$2(impl, 23);
    this.__preparedStmtOfUpdatePosition = new WorkTagDao_Impl$2(impl, 24);
    // Created but not kept in a field
    new WorkTagDao_Impl$2(impl, 25);
    this.__preparedStmtOfRemoveAllFromBook = new WorkTagDao_Impl$2(impl, 26);
    this.__preparedStmtOfRemoveAllNonLibraryRows = new WorkTagDao_Impl$2(impl, 27);
  }
}
