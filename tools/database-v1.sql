-- A database file of the app's first version (schema 1), for the start command's -Ddb (README, Database upgrade):
--   sqlite3 /tmp/v1.db < tools/database-v1.sql
CREATE TABLE Book (title TEXT NOT NULL, url TEXT NOT NULL, completed INTEGER NOT NULL, lastReadChapter TEXT, inLibrary INTEGER NOT NULL, coverImageUrl TEXT NOT NULL, description TEXT NOT NULL, lastReadEpochTimeMilli INTEGER NOT NULL, chaptersListHash TEXT, chaptersLastPage INTEGER, PRIMARY KEY(url));
CREATE TABLE Chapter (title TEXT NOT NULL, url TEXT NOT NULL, bookUrl TEXT NOT NULL, read INTEGER NOT NULL, lastReadPosition INTEGER NOT NULL, lastReadOffset INTEGER NOT NULL, PRIMARY KEY(url));
CREATE TABLE ChapterBody (url TEXT NOT NULL, body TEXT NOT NULL, PRIMARY KEY(url));
CREATE TABLE ChapterTranslation (chapterUrl TEXT NOT NULL, sourceLang TEXT NOT NULL, targetLang TEXT NOT NULL, paragraphIndex INTEGER NOT NULL, originalText TEXT NOT NULL, translatedText TEXT NOT NULL, PRIMARY KEY(chapterUrl, sourceLang, targetLang, originalText));
CREATE TABLE BookGenre (bookUrl TEXT NOT NULL, genre TEXT NOT NULL, PRIMARY KEY(bookUrl, genre));
INSERT INTO Book VALUES ('The Hidden River', 'http://localhost:8765/site/en/book/2', 0, 'http://localhost:8765/site/en/book/2/chapter/1', 1, '', 'Kept from the first version.', 0, NULL, NULL);
INSERT INTO Chapter VALUES ('Chapter 1', 'http://localhost:8765/site/en/book/2/chapter/1', 'http://localhost:8765/site/en/book/2', 1, 0, 0);
INSERT INTO Chapter VALUES ('Chapter 2', 'http://localhost:8765/site/en/book/2/chapter/2', 'http://localhost:8765/site/en/book/2', 0, 0, 0);
INSERT INTO ChapterBody VALUES ('http://localhost:8765/site/en/book/2/chapter/2', '<p>Read offline from the first version.</p>');
INSERT INTO BookGenre VALUES ('http://localhost:8765/site/en/book/2', 'Romance');
PRAGMA user_version = 1;
