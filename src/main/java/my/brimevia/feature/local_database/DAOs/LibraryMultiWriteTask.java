/*
 * Runs one write for one of several DAOs, chosen by kind, with owner and argument stored untyped
 * and cast back in call. Kinds 0, 7 and the default serve LibraryDao_Impl; 1 and 2 serve a
 * BookGenreDao_Impl, 3 a ChapterBodyDao_Impl, 4 a ChapterTranslationDao_Impl, and 5 and 6 an
 * ExtensionDao_Impl. Each branch runs an adapter insert, a shared statement or a one-off statement
 * inside a transaction and returns Unit. A caller must pair each kind with the matching owner and
 * argument type, or the casts in call throw ClassCastException.
 */
package my.brimevia.feature.local_database.DAOs;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.StringUtil;
import kotlin.Unit;

import my.brimevia.feature.local_database.AppRoomDatabase_Impl;
import my.brimevia.feature.local_database.tables.ChapterBody;
import my.brimevia.feature.local_database.tables.Extension;


public final class LibraryMultiWriteTask implements Callable {
    /**
     * Decides the casts of both owner and argument: kinds 0 and 1 need an ArrayList, 3 a
     * ChapterBody, 6 an Extension, and 2, 4, 5 and 7 a String. Every value from 8 up, or below 0,
     * needs a List of url strings.
     */
    public final int kind;
    public final Object owner;
    public final Object argument;

    public LibraryMultiWriteTask(Object owner, int kind, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                LibraryDao_Impl libraryDao_Impl = (LibraryDao_Impl) this.owner;
                RoomDatabase roomDatabase = libraryDao_Impl.__db;
                roomDatabase.beginTransaction();
                try {
                    // The whole list goes in under one transaction, so a failure on any row rolls
                    // back the rows inserted before it.
                    libraryDao_Impl.__insertionAdapterOfBook_1.insert((ArrayList) this.argument);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
            case 1: {
                BookGenreDao_Impl bookGenreDao_Impl = (BookGenreDao_Impl) this.owner;
                RoomDatabase roomDatabase = bookGenreDao_Impl.__db;
                roomDatabase.beginTransaction();
                try {
                    // Same all-or-nothing insert as kind 0, for the genre rows.
                    bookGenreDao_Impl.__insertionAdapterOfBookGenre.insert((ArrayList) this.argument);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
            case 2: {
                BookGenreDao_Impl bookGenreDao_Impl = (BookGenreDao_Impl) this.owner;
                RoomDatabase roomDatabase = bookGenreDao_Impl.__db;
                FrameworkSQLiteStatement statement = bookGenreDao_Impl.__preparedStmtOfDeleteByBook.acquire();
                // The string argument fills the statement's only bound placeholder.
                statement.bindString(1, (String) this.argument);
                try {
                    roomDatabase.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        roomDatabase.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    // Released in the outer finally whether or not the delete succeeded, so the
                    // shared statement stays reusable.
                    bookGenreDao_Impl.__preparedStmtOfDeleteByBook.release(statement);
                }
            }
            case 3: {
                ChapterBodyDao_Impl chapterBodyDao_Impl = (ChapterBodyDao_Impl) this.owner;
                RoomDatabase roomDatabase = chapterBodyDao_Impl.__db;
                roomDatabase.beginTransaction();
                try {
                    // A single ChapterBody is inserted under its own transaction.
                    chapterBodyDao_Impl.__insertionAdapterOfChapterBody.insert((ChapterBody) this.argument);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
            case 4: {
                ChapterTranslationDao_Impl chapterTranslationDao_Impl = (ChapterTranslationDao_Impl) this.owner;
                RoomDatabase roomDatabase = chapterTranslationDao_Impl.__db;
                FrameworkSQLiteStatement statement = chapterTranslationDao_Impl.__preparedStmtOfDeleteChapterTranslations.acquire();
                // Binds the argument to the first placeholder of the DAO's delete-translations
                // statement.
                statement.bindString(1, (String) this.argument);
                try {
                    roomDatabase.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        roomDatabase.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    chapterTranslationDao_Impl.__preparedStmtOfDeleteChapterTranslations.release(statement);
                }
            }
            case 5: {
                // Kinds 5 and 6 take an ExtensionDao_Impl as owner and use its database and its
                // uninstall statement or insertion adapter.
                ExtensionDao_Impl extensionDao_Impl = (ExtensionDao_Impl) this.owner;
                LibraryUpdateStatement libraryUpdateStatement = extensionDao_Impl.__preparedStmtOfUninstall;
                AppRoomDatabase_Impl appRoomDatabase_Impl = extensionDao_Impl.__db;
                FrameworkSQLiteStatement statement = libraryUpdateStatement.acquire();
                // The first placeholder is always bound to 0 and the second to the string
                // argument.
                statement.bindLong(1, 0L);
                statement.bindString(2, (String) this.argument);
                try {
                    appRoomDatabase_Impl.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        appRoomDatabase_Impl.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        appRoomDatabase_Impl.internalEndTransaction();
                    }
                } finally {
                    // Released even if the update throws, which keeps the extension DAO's shared
                    // statement reusable.
                    libraryUpdateStatement.release(statement);
                }
            }
            case 6: {
                ExtensionDao_Impl extensionDao_Impl = (ExtensionDao_Impl) this.owner;
                AppRoomDatabase_Impl appRoomDatabase_Impl = extensionDao_Impl.__db;
                appRoomDatabase_Impl.beginTransaction();
                try {
                    extensionDao_Impl.__insertionAdapterOfExtension.insert((Extension) this.argument);
                    appRoomDatabase_Impl.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    appRoomDatabase_Impl.internalEndTransaction();
                }
            }
            case 7: {
                LibraryDao_Impl libraryDao_Impl = (LibraryDao_Impl) this.owner;
                RoomDatabase roomDatabase = libraryDao_Impl.__db;
                FrameworkSQLiteStatement statement = libraryDao_Impl.__preparedStmtOfRemove.acquire();
                // Deletes the rows whose url equals the argument; a url matching no row is not an
                // error and still returns Unit.
                statement.bindString(1, (String) this.argument);
                try {
                    roomDatabase.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        roomDatabase.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    libraryDao_Impl.__preparedStmtOfRemove.release(statement);
                }
            }
            default: {
                // One placeholder per url in the list.
                StringBuilder sb = new StringBuilder("DELETE FROM Book WHERE url IN (");
                List list = (List) this.argument;
                // appendPlaceholders writes comma-separated question marks, so three urls give
                // DELETE FROM Book WHERE url IN (?,?,?).
                StringUtil.appendPlaceholders(sb, list.size());
                sb.append(")");
                String sql = sb.toString();
                LibraryDao_Impl libraryDao_Impl = (LibraryDao_Impl) this.owner;
                RoomDatabase roomDatabase = libraryDao_Impl.__db;
                // Compiled on each call rather than shared, because the number of placeholders
                // changes with the list size.
                FrameworkSQLiteStatement statement = libraryDao_Impl.__db.compileStatement(sql);
                int i = 1;
                Iterator it = list.iterator();
                while (true) {
                    if (it.hasNext()) {
                        // Binding starts at index 1 and follows the list's iteration order, so the
                        // nth url fills the nth placeholder; each element must be a String.
                        statement.bindString(i, (String) it.next());
                        i++;
                    } else {
                        // The transaction begins only after every url is bound, and one statement
                        // deletes them all at once.
                        roomDatabase.beginTransaction();
                        try {
                            statement.executeUpdateDelete();
                            roomDatabase.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            roomDatabase.endTransaction();
                        }
                    }
                }
            }
        }
    }
}
