/*
 * Supplies the SQL for the shared, reusable statements that the DAOs keep, chosen by a numeric
 * kind. Room's SharedSQLiteStatement calls createQuery when it needs to compile the statement.
 * Each acquire must be paired with a release so the compiled statement can be handed out again.
 * One class covers book, chapter, genre, translation and extension statements.
 */
package my.brimevia.feature.local_database.DAOs;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

public final class LibraryUpdateStatement extends SharedSQLiteStatement {
    /**
     * Fixed at construction; it only selects the SQL, and the task using the statement must bind
     * to that SQL's placeholder order.
     */
    public final int kind;

    public LibraryUpdateStatement(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    /** The open helper compiles framework statements; callers keep that type. */
    @Override
    public FrameworkSQLiteStatement acquire() {
        return (FrameworkSQLiteStatement) super.acquire();
    }

    @Override
    public final String createQuery() {
        // Kinds with no case, such as 17, 20 to 22, anything above 27 or any negative value, get
        // the default lastUpdateEpochTimeMilli update; LibraryDao_Impl relies on this for 17.
        switch (this.kind) {
            case 0:
                return "DELETE FROM Book WHERE Book.url = ?";
            case 1:
                // The newlines and spaces around this SQL are part of the string but do not change
                // the statement.
                return "\n        DELETE FROM ChapterTranslation \n        WHERE sourceLang = ? \n        AND targetLang = ?\n    ";
            case 2:
                return "DELETE FROM ChapterTranslation";
            case 3:
                return "DELETE FROM Extension WHERE id = ?";
            case 4:
                return "UPDATE Extension SET enabled = ? WHERE id == ?";
            case 5:
                return "UPDATE Extension SET installed = ? WHERE id == ?";
            case 6:
                return "UPDATE Extension SET settings = ? WHERE id == ?";
            case 7:
                return "UPDATE Book SET description = ? WHERE url == ?";
            case 8:
                return "UPDATE Book SET lastReadChapter = ? WHERE url == ?";
            case 9:
                return "UPDATE Book SET category = ? WHERE url == ?";
            case 10:
                // Placeholders bind in the order they appear: BookCategoryUpdateTask binds
                // category at 1, completed at 2 and the url at 3.
                return "UPDATE Book SET category = ?, completed = ? WHERE url == ?";
            case 11:
                return "UPDATE Book SET chaptersListHash = ? WHERE url == ?";
            case 12:
                return "UPDATE Book SET chaptersLastPage = ? WHERE url == ?";
            case 13:
                return "DELETE FROM Book WHERE inLibrary == 0";
            case 14:
                return "UPDATE Book SET coverImageUrl = ? WHERE url == ?";
            case 15:
                return "UPDATE Book SET title = ? WHERE url == ?";
            case 16:
                return "UPDATE Book SET lastReadEpochTimeMilli = ? WHERE url == ?";
            case 18:
                return "DELETE FROM BookGenre WHERE bookUrl = ?";
            case 23:
                return "UPDATE Chapter SET read = ? WHERE url == ?";
            case 24:
                return "UPDATE Chapter SET lastReadPosition = ?, lastReadOffset = ? WHERE url == ?";
            case 25:
                return "UPDATE Chapter SET read = 0 WHERE bookUrl == ?";
            case 26:
                return "DELETE FROM Chapter WHERE bookUrl == ?";
            case 27:
                return "DELETE FROM Chapter WHERE bookUrl IN (SELECT url FROM Book WHERE inLibrary == 0)";
            case 19:
                return "DELETE FROM ChapterTranslation WHERE chapterUrl = ?";
            default:
                return "UPDATE Book SET lastUpdateEpochTimeMilli = ? WHERE url == ?";
        }
    }
}
