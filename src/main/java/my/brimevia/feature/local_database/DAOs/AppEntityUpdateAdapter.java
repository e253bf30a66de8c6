/*
 * Room update and delete adapter for the Book and Chapter tables, with the kind number picking
 * both the SQL in createQuery and the binding in bind. Column values come from EntityBinder, which
 * fills the leading placeholders in table order, and the key for the WHERE clause is bound right
 * after them from the entity's own url.
 */
package my.brimevia.feature.local_database.DAOs;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import my.brimevia.feature.local_database.tables.Book;
import my.brimevia.feature.local_database.tables.Chapter;

/**
 * Update and delete adapters by primary key, picked by kind: 1 updates a chapter, 4 deletes a
 * book, 5 updates a book.
 */
public final class AppEntityUpdateAdapter extends EntityDeletionOrUpdateAdapter<Object> {
    public final int kind;

    public AppEntityUpdateAdapter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    /** The open helper compiles framework statements; callers keep that type. */
    @Override
    public FrameworkSQLiteStatement acquire() {
        return (FrameworkSQLiteStatement) super.acquire();
    }

    @Override
    protected String createQuery() {
        switch (this.kind) {
            case 1:
                return "UPDATE OR ABORT `Chapter` SET `title` = ?,`url` = ?,`bookUrl` = ?,`position` = ?,`read` = ?,`lastReadPosition` = ?,`lastReadOffset` = ? WHERE `url` = ?";
            case 4:
                return "DELETE FROM `Book` WHERE `url` = ?";
            default:
                // OR ABORT makes a constraint conflict fail this statement and undo its changes;
                // kind 5 and any other unmatched kind land here.
                return "UPDATE OR ABORT `Book` SET `title` = ?,`url` = ?,`completed` = ?,`lastReadChapter` = ?,`inLibrary` = ?,`coverImageUrl` = ?,`description` = ?,`lastReadEpochTimeMilli` = ?,`addedToLibraryEpochTimeMilli` = ?,`lastUpdateEpochTimeMilli` = ?,`category` = ?,`chaptersListHash` = ?,`chaptersLastPage` = ? WHERE `url` = ?";
        }
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        switch (this.kind) {
            case 1:
                EntityBinder.bindChapter(statement, (Chapter) entity);
                // Placeholder 8 follows the seven column values; for a chapter whose url is u, the
                // matched row is the one with url u, and its url column is set to the same u.
                statement.bindString(8, ((Chapter) entity).getUrl());
                return;
            case 4:
                statement.bindString(1, ((Book) entity).getUrl());
                return;
            default:
                EntityBinder.bindBook(statement, (Book) entity);
                statement.bindString(14, ((Book) entity).getUrl());
        }
    }
}
