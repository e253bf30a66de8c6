/*
 * Reads an EPUB from a stream, writes its images into a folder named by a hash of the book, and
 * stores the book, its chapter list and each chapter's text through AppRepository. The book row
 * goes in first, then all chapter rows, then the bodies, all keyed by URLs built from the hash.
 */
package my.brimevia.epub_tooling

import java.io.File
import java.io.InputStream
import my.brimevia.core.AppFileResolver
import my.brimevia.extensions.SharedMapping
import my.brimevia.feature.local_database.AppRepository
import my.brimevia.feature.local_database.tables.Book
import my.brimevia.feature.local_database.tables.Chapter
import my.brimevia.feature.local_database.tables.ChapterBody

/**
 * Puts an EPUB into the library: its images are kept under the app's files, its chapters' text in
 * the database, so that the book reads without a network. The book's URL is `local://epub/<hash>`.
 */
class EpubImporter(private val appRepository: AppRepository, private val fileResolver: AppFileResolver) {
    suspend fun import(input: InputStream): Book {
        val epub = readEpub(input)
        // The title is joined to the chapter paths (default ", " separator), hashed and printed as
        // unsigned hex, so a hash of -1 becomes "ffffffff". The same title and paths give the same
        // id, folder and URLs, so insertReplace overwrites the earlier import.
        val id = (epub.title + epub.chapters.joinToString { it.absPath }).hashCode().toUInt().toString(16)
        val folder = fileResolver.getBookFolder(id)
        // Each image goes to the String path that SharedMapping(23) returns for it under the book
        // folder, with its parent folders created first.
        epub.images.forEach { image -> File(folder, SharedMapping(23).invoke(image) as String).apply { parentFile?.mkdirs() }.writeBytes(image.data) }
        val url = "local://epub/$id"
        val book = Book(
            title = epub.title, url = url, inLibrary = true, addedToLibraryEpochTimeMilli = System.currentTimeMillis(),
            coverImageUrl = epub.coverImage?.let { File(folder, it.absPath).toURI().toString() } ?: "",
        )
        appRepository.libraryBooks.insertReplace(listOf(book))
        val chapters = epub.chapters.mapIndexed { i, chapter -> Chapter(chapter.title, "$url/${chapter.absPath}", url, position = i) }
        appRepository.bookChapters.insertReplace(chapters)
        chapters.zip(epub.chapters).forEach { (chapter, source) -> appRepository.chapterBodies.insertReplace(ChapterBody(chapter.url, source.body)) }
        return book
    }
}
