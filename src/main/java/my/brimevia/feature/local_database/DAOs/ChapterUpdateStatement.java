package my.brimevia.feature.local_database.DAOs;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

/**
 * Supplies the SQL of ChapterDao_Impl's reusable statements, picked by the kind numbers that
 * ChapterDao_Impl passes.
 */
public final class ChapterUpdateStatement extends SharedSQLiteStatement {
    public final int kind;

    public ChapterUpdateStatement(RoomDatabase database, int kind) {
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
        switch (this.kind) {
            case 23:
                return "UPDATE Chapter SET read = ? WHERE url == ?";
            case 24:
                return "UPDATE Chapter SET lastReadPosition = ?, lastReadOffset = ? WHERE url == ?";
            case 25:
                return "UPDATE Chapter SET read = 0 WHERE bookUrl == ?";
            case 26:
                return "DELETE FROM Chapter WHERE bookUrl == ?";
            default:
                return "DELETE FROM Chapter WHERE bookUrl IN (SELECT url FROM Book WHERE inLibrary == 0)";
        }
    }
}
