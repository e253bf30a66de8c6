/*
 * Implements AppRoomDatabase for Room. It creates the six tables and opens the file through a
 * RoomOpenHelper that checks the identity hash and validates columns after migrations. It also
 * hands out one lazily built instance of each DAO. TABLES, CREATE_TABLES and COLUMNS are parallel
 * arrays in the same table order. Dropping, clearing, validation and the invalidation tracker all
 * work from TABLES.
 */
package my.brimevia.feature.local_database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import my.brimevia.feature.local_database.DAOs.BookGenreDao;
import my.brimevia.feature.local_database.DAOs.BookGenreDao_Impl;
import my.brimevia.feature.local_database.DAOs.ChapterBodyDao;
import my.brimevia.feature.local_database.DAOs.ChapterBodyDao_Impl;
import my.brimevia.feature.local_database.DAOs.ChapterDao;
import my.brimevia.feature.local_database.DAOs.ChapterDao_Impl;
import my.brimevia.feature.local_database.DAOs.ChapterTranslationDao;
import my.brimevia.feature.local_database.DAOs.ChapterTranslationDao_Impl;
import my.brimevia.feature.local_database.DAOs.ExtensionDao;
import my.brimevia.feature.local_database.DAOs.ExtensionDao_Impl;
import my.brimevia.feature.local_database.DAOs.LibraryDao;
import my.brimevia.feature.local_database.DAOs.LibraryDao_Impl;

/** Written by hand in the style of room-compiler's Java output. */
public final class AppRoomDatabase_Impl extends AppRoomDatabase {
    /**
     * Stored in room_master_table when the tables are created, and passed as both hashes to
     * RoomOpenHelper, which compares it with the stored value on open; a file holding another
     * value does not open.
     */
    private static final String IDENTITY_HASH = "novela-5";
    /**
     * Index i here is index i in CREATE_TABLES and COLUMNS, so a new table goes into all three
     * arrays at the same place.
     */
    private static final String[] TABLES = {"Book", "Chapter", "ChapterBody", "ChapterTranslation", "Extension", "BookGenre"};
    /** The schema of the current version; the migrations bring older files to the same columns. */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS `Book` (`title` TEXT NOT NULL, `url` TEXT NOT NULL, `completed` INTEGER NOT NULL, `lastReadChapter` TEXT, `inLibrary` INTEGER NOT NULL, `coverImageUrl` TEXT NOT NULL, `description` TEXT NOT NULL, `lastReadEpochTimeMilli` INTEGER NOT NULL, `addedToLibraryEpochTimeMilli` INTEGER NOT NULL DEFAULT 0, `lastUpdateEpochTimeMilli` INTEGER NOT NULL DEFAULT 0, `category` TEXT NOT NULL DEFAULT '', `chaptersListHash` TEXT, `chaptersLastPage` INTEGER, PRIMARY KEY(`url`))",
            "CREATE TABLE IF NOT EXISTS `Chapter` (`title` TEXT NOT NULL, `url` TEXT NOT NULL, `bookUrl` TEXT NOT NULL, `position` INTEGER NOT NULL DEFAULT 0, `read` INTEGER NOT NULL, `lastReadPosition` INTEGER NOT NULL, `lastReadOffset` INTEGER NOT NULL, PRIMARY KEY(`url`))",
            "CREATE TABLE IF NOT EXISTS `ChapterBody` (`url` TEXT NOT NULL, `body` TEXT NOT NULL, PRIMARY KEY(`url`))",
            "CREATE TABLE IF NOT EXISTS `ChapterTranslation` (`chapterUrl` TEXT NOT NULL, `sourceLang` TEXT NOT NULL, `targetLang` TEXT NOT NULL, `paragraphIndex` INTEGER NOT NULL, `originalText` TEXT NOT NULL, `translatedText` TEXT NOT NULL, PRIMARY KEY(`chapterUrl`, `sourceLang`, `targetLang`, `originalText`))",
            "CREATE TABLE IF NOT EXISTS Extension (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, fileName TEXT NOT NULL, imageURL TEXT NOT NULL, language TEXT NOT NULL, version TEXT NOT NULL, md5 TEXT NOT NULL, enabled INTEGER NOT NULL, installed INTEGER NOT NULL, chapterType TEXT NOT NULL, settings TEXT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `BookGenre` (`bookUrl` TEXT NOT NULL, `genre` TEXT NOT NULL, PRIMARY KEY(`bookUrl`, `genre`))",
    };
    /**
     * Only the presence of these names is checked. Types, nullability, defaults and keys are not,
     * and extra columns pass.
     */
    private static final String[][] COLUMNS = {
            {"title", "url", "completed", "lastReadChapter", "inLibrary", "coverImageUrl", "description", "lastReadEpochTimeMilli", "addedToLibraryEpochTimeMilli", "lastUpdateEpochTimeMilli", "category", "chaptersListHash", "chaptersLastPage"},
            {"title", "url", "bookUrl", "position", "read", "lastReadPosition", "lastReadOffset"},
            {"url", "body"},
            {"chapterUrl", "sourceLang", "targetLang", "paragraphIndex", "originalText", "translatedText"},
            {"id", "name", "fileName", "imageURL", "language", "version", "md5", "enabled", "installed", "chapterType", "settings"},
            {"bookUrl", "genre"},
    };

    /**
     * volatile makes a DAO written inside the synchronized block visible to another thread's
     * unlocked first read.
     */
    private volatile LibraryDao _libraryDao;
    private volatile ChapterDao _chapterDao;
    private volatile ExtensionDao _extensionDao;
    private volatile BookGenreDao _bookGenreDao;
    private volatile ChapterBodyDao _chapterBodyDao;
    private volatile ChapterTranslationDao _chapterTranslationDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // VERSION is the schema version the helper opens the file at, running the migrations when
        // the file is older.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(VERSION) {
            @Override public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // CREATE TABLE IF NOT EXISTS leaves existing tables alone, and room_master_table
                // keeps one row, id 42, holding the identity hash.
                for (String sql : CREATE_TABLES) db.execSQL(sql);
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }
            @Override public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                // room_master_table is not listed, so it and its hash remain.
                for (String table : TABLES) db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
            }
            // Nothing extra runs on creation; createAllTables builds everything.
            @Override public void onCreate(@NonNull SupportSQLiteDatabase db) { }
            @Override public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // Starts the invalidation tracker on the open file, which Room's observed queries
                // rely on to learn of writes.
                internalInitInvalidationTracker(db);
            }
            // The migration objects do all the upgrade work, with nothing before or after them.
            @Override public void onPreMigrate(@NonNull SupportSQLiteDatabase db) { }
            @Override public void onPostMigrate(@NonNull SupportSQLiteDatabase db) { }
            /** Every table must hold the columns that the DAOs read and write. */
            @NonNull @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                for (int i = 0; i < TABLES.length; i++) {
                    // A missing table reads as having no columns, so it fails with "found []".
                    TableInfo existing = TableInfo.read(db, TABLES[i]);
                    // For example, a Chapter table without position fails here with a message
                    // naming Chapter, the expected list and the columns found; Room then fails the
                    // upgrade with that message.
                    if (!existing.columns.keySet().containsAll(Arrays.asList(COLUMNS[i]))) {
                        return new RoomOpenHelper.ValidationResult(false, TABLES[i] + ": expected the columns "
                                + Arrays.toString(COLUMNS[i]) + ", found " + existing.columns.keySet());
                    }
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        // The same hash is given as identity and legacy hash, so either check matches the one
        // stored value.
        RoomOpenHelper callback = new RoomOpenHelper(config, delegate, IDENTITY_HASH, IDENTITY_HASH);
        // The file name comes from the builder's configuration.
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build();
        // The factory comes from the configuration, the framework one unless the builder set
        // another.
        return config.sqliteOpenHelperFactory.create(helperConfig);
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no shadow tables and no views; all six tables are
        // tracked.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        // Deletes every row of each table; false says no table has foreign keys, which matches
        // CREATE_TABLES.
        performClear(false, TABLES);
    }

    /** The open helper compiles framework statements; the DAO Callables keep that type. */
    @NonNull
    @Override
    public FrameworkSQLiteStatement compileStatement(@NonNull String sql) {
        // Under a helper factory whose statements are of another type, this cast throws
        // ClassCastException.
        return (FrameworkSQLiteStatement) super.compileStatement(sql);
    }

    /** The name the DAO Callables end their transactions with. */
    public void internalEndTransaction() {
        // Ends the transaction begun on this database; unless setTransactionSuccessful came first,
        // its writes are rolled back.
        endTransaction();
    }

    @NonNull
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO maps to an empty list, since none needs a type converter.
        Map<Class<?>, List<Class<?>>> result = new HashMap<>();
        for (Class<?> dao : new Class<?>[]{LibraryDao.class, ChapterDao.class, ExtensionDao.class, BookGenreDao.class, ChapterBodyDao.class, ChapterTranslationDao.class}) {
            result.put(dao, Collections.emptyList());
        }
        return result;
    }

    @NonNull
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // There are no auto-migration specs or auto-migrations, so every upgrade goes through
        // AppRoomDatabase.migrations.
        return new HashSet<>();
    }

    @NonNull
    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> specs) {
        return new ArrayList<>();
    }

    @Override
    public LibraryDao libraryDao() {
        // Double-checked locking: the unlocked read serves every call after the first, and the
        // check inside the lock keeps two threads from building two DAOs. The five DAO getters
        // below follow the same pattern.
        if (_libraryDao != null) return _libraryDao;
        synchronized (this) {
            if (_libraryDao == null) _libraryDao = new LibraryDao_Impl(this);
            return _libraryDao;
        }
    }

    @Override
    public ChapterDao chapterDao() {
        if (_chapterDao != null) return _chapterDao;
        synchronized (this) {
            if (_chapterDao == null) _chapterDao = new ChapterDao_Impl(this);
            return _chapterDao;
        }
    }

    @Override
    public ExtensionDao extensionDao() {
        if (_extensionDao != null) return _extensionDao;
        synchronized (this) {
            if (_extensionDao == null) _extensionDao = new ExtensionDao_Impl(this);
            return _extensionDao;
        }
    }

    @Override
    public BookGenreDao bookGenreDao() {
        if (_bookGenreDao != null) return _bookGenreDao;
        synchronized (this) {
            if (_bookGenreDao == null) _bookGenreDao = new BookGenreDao_Impl(this);
            return _bookGenreDao;
        }
    }

    @Override
    public ChapterBodyDao chapterBodyDao() {
        if (_chapterBodyDao != null) return _chapterBodyDao;
        synchronized (this) {
            if (_chapterBodyDao == null) _chapterBodyDao = new ChapterBodyDao_Impl(this);
            return _chapterBodyDao;
        }
    }

    @Override
    public ChapterTranslationDao chapterTranslationDao() {
        if (_chapterTranslationDao != null) return _chapterTranslationDao;
        synchronized (this) {
            if (_chapterTranslationDao == null) _chapterTranslationDao = new ChapterTranslationDao_Impl(this);
            return _chapterTranslationDao;
        }
    }
}
