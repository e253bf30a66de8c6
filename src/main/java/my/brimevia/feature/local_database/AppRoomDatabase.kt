/*
 * Declares the app's Room database and its DAOs, chains numbered migrations up to VERSION, and
 * provides one database and one repository through Hilt. Each migration hands its
 * SupportSQLiteDatabase to SharedMapping. addColumnIfNotExists adds a column only when the table
 * lacks it.
 */
package my.brimevia.feature.local_database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import my.brimevia.extensions.SharedMapping
import my.brimevia.feature.local_database.DAOs.BookGenreDao
import my.brimevia.feature.local_database.DAOs.ChapterBodyDao
import my.brimevia.feature.local_database.DAOs.ChapterDao
import my.brimevia.feature.local_database.DAOs.ChapterTranslationDao
import my.brimevia.feature.local_database.DAOs.ExtensionDao
import my.brimevia.feature.local_database.DAOs.LibraryDao

/**
 * The app's database. Its implementation, [AppRoomDatabase_Impl], and the DAO implementations are
 * written by hand in the style of Room's generated code.
 */
abstract class AppRoomDatabase : RoomDatabase() {
    abstract fun libraryDao(): LibraryDao
    abstract fun chapterDao(): ChapterDao
    abstract fun extensionDao(): ExtensionDao
    abstract fun bookGenreDao(): BookGenreDao
    abstract fun chapterBodyDao(): ChapterBodyDao
    abstract fun chapterTranslationDao(): ChapterTranslationDao

    companion object {
        /**
         * With VERSION 5 there are four migrations, 1 to 2 through 4 to 5. Room chains them, so a
         * version-2 file runs modes 27, 28 and 29 in turn.
         */
        const val VERSION = 5

        /** Version n to n + 1 runs mode 26 + n - 1 of [SharedMapping]. */
        val migrations: Array<Migration> = Array(VERSION - 1) { i ->
            object : Migration(i + 1, i + 2) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    SharedMapping(26 + i).invoke(db)
                }
            }
        }
    }
}

/** Adds [column] to [table] unless a database that skipped a version already has it. */
fun SupportSQLiteDatabase.addColumnIfNotExists(table: String, column: String, definition: String) {
    val exists = query("PRAGMA table_info(`$table`)").use { cursor ->
        val nameIndex = cursor.getColumnIndexOrThrow("name")
        // The sequence ends after the cursor's last row, and any stops at the first match.
        generateSequence { if (cursor.moveToNext()) cursor.getString(nameIndex) else null }.any { it == column }
    }
    if (!exists) execSQL("ALTER TABLE `$table` ADD COLUMN `$column` $definition")
}

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    /**
     * As a singleton, one database on the file "app_database" serves the whole process, and it is
     * opened through the migrations above.
     */
    @Provides
    @Singleton
    fun appRoomDatabase(@ApplicationContext context: Context): AppRoomDatabase =
        Room.databaseBuilder(context, AppRoomDatabase::class.java, "app_database")
            .addMigrations(*AppRoomDatabase.migrations)
            .build()

    @Provides
    @Singleton
    fun appRepository(database: AppRoomDatabase): AppRepository = AppRepository(database)
}
