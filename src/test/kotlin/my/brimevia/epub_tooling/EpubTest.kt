/*
 * Builds small EPUB archives in memory and feeds them to the app in two ways: through the "Import
 * EPUB" button, with UiSteps answering the document picker with a cache file, and directly to
 * readEpub. The import case first offers a file that is not a zip and expects a rejection. It then
 * offers a valid archive, which becomes a library book whose chapters follow the spine and whose
 * cover bytes are copied out of the archive. parserRules checks spine order, body extraction, both
 * ways a cover is found, the fallback chapter title, and each malformed input that raises
 * EpubException.
 */
package my.brimevia.epub_tooling

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import my.brimevia.StandInAppTest
import my.brimevia.UiSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith

/** An EPUB from storage becomes a library book; the parser's rules. */
@RunWith(AndroidJUnit4::class)
class EpubTest : StandInAppTest() {
    /** A small EPUB; [files] replaces or adds entries (a null value leaves one out). */
    private fun epub(files: Map<String, String?> = emptyMap()): ByteArray {
        // linkedMapOf keeps insertion order, so mimetype is written as the first zip entry; a key
        // from files that already exists keeps its place, while new keys go at the end.
        val entries = linkedMapOf<String, Any?>(
            "mimetype" to "application/epub+zip",
            "META-INF/container.xml" to """<container><rootfiles><rootfile full-path="OEBPS/content.opf"/></rootfiles></container>""",
            "OEBPS/content.opf" to """<package><metadata><dc:title>Tiny Book</dc:title><meta name="cover" content="c"/></metadata>
                <manifest><item id="one" href="text/one.xhtml" media-type="application/xhtml+xml"/>
                <item id="two" href="text/two.xhtml" media-type="application/xhtml+xml"/>
                <item id="c" href="../images/cover.png" media-type="image/png"/></manifest>
                <spine><itemref idref="two"/><itemref idref="one"/></spine></package>""",
            "OEBPS/text/one.xhtml" to "<html><head><title>The Road</title></head><body><p>Second text.</p></body></html>",
            "OEBPS/text/two.xhtml" to "<html><body><h1>Opening</h1><p>First text.</p></body></html>",
            "images/cover.png" to byteArrayOf(1, 2, 3),
        )
        // A null value from files replaces the default, and the loop below then skips that entry,
        // leaving it out of the archive.
        entries.putAll(files)
        return ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { zip ->
                entries.forEach { (name, content) ->
                    if (content == null) return@forEach
                    zip.putNextEntry(ZipEntry(name))
                    // Any value that is not a String is cast to ByteArray, so entries may only be
                    // text or raw bytes.
                    zip.write(if (content is String) content.toByteArray() else content as ByteArray)
                }
            }
        }.toByteArray()
    }

    @Test
    fun importFromTheDocumentPicker() {
        // picked is a var read by the picker lambda at every step, so setting it to file later
        // changes what the next picker receives.
        val file = File(context.cacheDir, "tiny.epub").apply { writeBytes(epub()) }
        val junk = File(context.cacheDir, "junk.epub").apply { writeText("not a zip") }
        var picked = junk
        val ui = UiSteps(rule) { picked }
        launch().use {
            ui.run("Import EPUB")
            // junk.epub is plain text, not a zip, so the import reports it as not an EPUB.
            ui.waitFor("EPUB import: Not an EPUB")
            picked = file
            ui.run("Import EPUB")
            ui.waitFor("EPUB import: Tiny Book")
            ui.run("Tiny Book")
            // Chapter titles come from one.xhtml's title element and two.xhtml's h1, since
            // two.xhtml has no title.
            ui.waitFor("The Road")
            ui.run("Opening")
            ui.waitFor("First text.")
            ui.run("Next chapter")
            ui.waitFor("Second text.")
        }
        database {
            val book = libraryDao().getAllInLibrary().single()
            assertEquals("Tiny Book", book.title)
            // The stored cover URL is a file: URI whose file holds the archive's cover bytes 1, 2,
            // 3.
            assertEquals(listOf(1, 2, 3), File(java.net.URI(book.coverImageUrl)).readBytes().map { it.toInt() })
            // Order follows the spine (two, then one), not the manifest.
            assertEquals(listOf("Opening", "The Road"), chapterDao().getAll(book.url).map { it.title })
        }
    }

    @Test
    fun parserRules() {
        val book = readEpub(epub().inputStream())
        assertEquals(listOf("OEBPS/text/two.xhtml", "OEBPS/text/one.xhtml"), book.chapters.map { it.absPath })
        // The cover href ../images/cover.png is resolved against the OPF's folder OEBPS/, giving
        // images/cover.png at the archive root.
        assertEquals("images/cover.png", book.coverImage?.absPath)
        // The body is the inner HTML of body, so the head's title does not appear in it.
        assertEquals("<p>Second text.</p>", book.chapters[1].body)
        // This package has no cover meta; the cover is the item marked properties="cover-image",
        // with its href resolved to OEBPS/x.png. t.xhtml has neither title nor heading.
        val byProperty = readEpub(epub(mapOf("OEBPS/content.opf" to """<package><metadata><title>P</title></metadata><manifest>
            <item id="x" href="x.png" media-type="image/png" properties="cover-image"/>
            <item id="t" href="t.xhtml" media-type="application/xhtml+xml"/></manifest><spine><itemref idref="t"/></spine></package>""",
            "OEBPS/x.png" to "png", "OEBPS/t.xhtml" to "<html><body><p>x</p></body></html>")).inputStream())
        assertEquals("OEBPS/x.png", byProperty.coverImage?.absPath)
        // With no title or heading, the chapter falls back to "Chapter 1" by its position.
        assertEquals("Chapter 1", byProperty.chapters.single().title)
        // The meta still names item c, but its file is missing, so the cover is null rather than
        // an error.
        assertNull(readEpub(epub(mapOf("images/cover.png" to null)).inputStream()).coverImage)
        // A missing container.xml, a missing OPF, and input that is not a zip each raise
        // EpubException.
        assertThrows(EpubException::class.java) { readEpub(epub(mapOf("META-INF/container.xml" to null)).inputStream()) }
        assertThrows(EpubException::class.java) { readEpub(epub(mapOf("OEBPS/content.opf" to null)).inputStream()) }
        assertThrows(EpubException::class.java) { readEpub("plain text".byteInputStream()) }
    }
}
