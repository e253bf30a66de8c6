package my.brimevia.feature.local_database.DAOs;

import androidx.work.impl.model.WorkSpecDao_Impl$2;
import androidx.work.impl.model.WorkTagDao_Impl$1;

import my.brimevia.feature.local_database.AppRoomDatabase_Impl;

/**
 * Holds the Book write adapters and one shared update statement per single-column change. The
 * tasks in this package acquire these statements, bind them, run them and release them.
 */
public final class LibraryDao_Impl {
    public final AppRoomDatabase_Impl __db;
    /**
     * The two insert adapters are built with different kind numbers (13 and 14). Single books use
     * the first adapter and lists use the second, so the two are not interchangeable.
     */
    public final WorkTagDao_Impl$1 __insertionAdapterOfBook;
    public final WorkTagDao_Impl$1 __insertionAdapterOfBook_1;
    public final WorkSpecDao_Impl$2 __updateAdapterOfBook;
    /**
     * Each statement's SQL comes from LibraryUpdateStatement.createQuery, picked by the number
     * passed here. Changing a number silently changes which SQL runs.
     */
    public final LibraryUpdateStatement __preparedStmtOfRemove;
    public final LibraryUpdateStatement __preparedStmtOfUpdateCover;
    public final LibraryUpdateStatement __preparedStmtOfUpdateTitle;
    public final LibraryUpdateStatement __preparedStmtOfUpdateLastReadEpochTimeMilli;
    public final LibraryUpdateStatement __preparedStmtOfUpdateLastUpdateEpochTimeMilli;
    public final LibraryUpdateStatement __preparedStmtOfUpdateDescription;
    public final LibraryUpdateStatement __preparedStmtOfUpdateLastReadChapter;
    public final LibraryUpdateStatement __preparedStmtOfUpdateChaptersLastPage;
    public final LibraryUpdateStatement __preparedStmtOfUpdateChaptersListHash;
    public final LibraryUpdateStatement __preparedStmtOfUpdateCategoryAndCompleted;

    public LibraryDao_Impl(AppRoomDatabase_Impl appRoomDatabase_Impl) {
        this.__db = appRoomDatabase_Impl;
        // The third argument selects the adapter's behaviour inside WorkTagDao_Impl$1. Keep it
        // matched to the entity this field is used for.
        this.__insertionAdapterOfBook = new WorkTagDao_Impl$1(appRoomDatabase_Impl, false, 13);
        this.__insertionAdapterOfBook_1 = new WorkTagDao_Impl$1(appRoomDatabase_Impl, false, 14);
        // Built but not kept: this adapter and the statements 9 and 13 below.
        new WorkSpecDao_Impl$2(appRoomDatabase_Impl, 4);
        this.__updateAdapterOfBook = new WorkSpecDao_Impl$2(appRoomDatabase_Impl, 5);
        this.__preparedStmtOfRemove = new LibraryUpdateStatement(appRoomDatabase_Impl, 0);
        // Numbers 14 to 17 map to the cover, title, last-read time and last-update time updates in
        // LibraryUpdateStatement.
        this.__preparedStmtOfUpdateCover = new LibraryUpdateStatement(appRoomDatabase_Impl, 14);
        this.__preparedStmtOfUpdateTitle = new LibraryUpdateStatement(appRoomDatabase_Impl, 15);
        this.__preparedStmtOfUpdateLastReadEpochTimeMilli = new LibraryUpdateStatement(appRoomDatabase_Impl, 16);
        this.__preparedStmtOfUpdateLastUpdateEpochTimeMilli = new LibraryUpdateStatement(appRoomDatabase_Impl, 17);
        this.__preparedStmtOfUpdateDescription = new LibraryUpdateStatement(appRoomDatabase_Impl, 7);
        this.__preparedStmtOfUpdateLastReadChapter = new LibraryUpdateStatement(appRoomDatabase_Impl, 8);
        new LibraryUpdateStatement(appRoomDatabase_Impl, 9);
        // Number 10 binds three values (category, completed, url), unlike the two-value updates
        // around it.
        this.__preparedStmtOfUpdateCategoryAndCompleted = new LibraryUpdateStatement(appRoomDatabase_Impl, 10);
        this.__preparedStmtOfUpdateChaptersListHash = new LibraryUpdateStatement(appRoomDatabase_Impl, 11);
        this.__preparedStmtOfUpdateChaptersLastPage = new LibraryUpdateStatement(appRoomDatabase_Impl, 12);
        new LibraryUpdateStatement(appRoomDatabase_Impl, 13);
    }
}
