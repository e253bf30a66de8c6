package my.brimevia.epub_tooling

import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import my.brimevia.extensions.SharedMapping
import org.jsoup.Jsoup
import org.jsoup.parser.Parser

/** A book read from an EPUB file: its chapters in reading order, its cover and its images. */
class EpubBook(
    val title: String,
    val coverImage: Image?,
    val chapters: List<Chapter>,
    val images: List<Image>,
) {
    /** An image of the book: its path inside the EPUB and its bytes. */
    class Image(val absPath: String, val data: ByteArray)

    /** A chapter: its title and its XHTML body. */
    class Chapter(val absPath: String, val title: String, val body: String)
}

/** A file inside the EPUB (zip) archive. */
class EpubFile(val absPath: String, val data: ByteArray)

/** An item of the EPUB's package manifest. */
class ManifestItem(val id: String, val absPath: String, val mediaType: String, val properties: String = "")

/** Thrown for a file that is not an EPUB the app can read. */
class EpubException(message: String) : Exception(message)

/**
 * Reads an EPUB: the package document that META-INF/container.xml names, its manifest and spine.
 * A chapter's title is its document's first heading or title, else "Chapter n"; the cover is the
 * manifest item marked cover-image, or the one the cover meta names.
 */
fun readEpub(input: InputStream): EpubBook {
    /**
     * Insertion order keeps the zip's entry order, which the images list follows.
     */
    val files = LinkedHashMap<String, EpubFile>()
    /**
     * A later entry with the same name replaces the earlier bytes.
     */
    ZipInputStream(input).use { zip ->
        generateSequence { zip.nextEntry }.filterNot { SharedMapping(24).invoke(it) as Boolean }.forEach { entry: ZipEntry ->
            files[entry.name] = EpubFile(entry.name, zip.readBytes())
        }
    }
    if (files.isEmpty()) throw EpubException("Not an EPUB: no zip entries")
    val container = files["META-INF/container.xml"] ?: throw EpubException("Not an EPUB: META-INF/container.xml is missing")
    /**
     * The first rootfile wins when the container lists several.
     */
    val opfPath = Jsoup.parse(container.data.decodeToString(), Parser.xmlParser()).selectFirst("rootfile")?.attr("full-path")
    /**
     * A null path finds no file, so this throws before the !! below.
     */
    val opf = files[opfPath] ?: throw EpubException("Not an EPUB: the package document $opfPath is missing")
    /**
     * Hrefs are relative to the package document's folder: "OEBPS/content.opf" gives "OEBPS/", a
     * root-level file gives "".
     */
    val base = opfPath!!.substringBeforeLast('/', "").let { if (it.isEmpty()) "" else "$it/" }
    val document = Jsoup.parse(opf.data.decodeToString(), Parser.xmlParser())
    /**
     * With duplicate ids, the last item wins.
     */
    val manifest = document.select("manifest > item").associate {
        it.attr("id") to ManifestItem(it.attr("id"), resolve(base, it.attr("href")), it.attr("media-type"), it.attr("properties"))
    }
    val imageItems = manifest.entries.map { SharedMapping(20).invoke(it) as ManifestItem }.filter { SharedMapping(21).invoke(it) as Boolean }
    val imagePaths = imageItems.map { it.absPath }.toSet()
    val images = files.entries.filter { it.key in imagePaths }.map { SharedMapping(19).invoke(it) as EpubBook.Image }
    val coverId = document.select("meta[name=cover]").attr("content")
    /**
     * The EPUB 3 cover-image property wins over the EPUB 2 cover meta; with neither, the book has
     * no cover.
     */
    val coverPath = (imageItems.firstOrNull { "cover-image" in it.properties } ?: manifest[coverId])?.absPath
    val cover = files[coverPath]?.let { SharedMapping(22).invoke(it) as EpubBook.Image }
    /**
     * Unknown idrefs are dropped before numbering, but a missing file is dropped after, so it
     * still uses up a number.
     */
    val chapters = document.select("spine > itemref").mapNotNull { manifest[it.attr("idref")] }.mapIndexedNotNull { i, item ->
        val html = files[item.absPath]?.data?.decodeToString() ?: return@mapIndexedNotNull null
        val page = Jsoup.parse(html)
        // The fallback is 1-based: the third numbered spine item becomes "Chapter 3".
        val title = page.selectFirst("h1, h2, h3")?.text()?.takeIf { it.isNotBlank() } ?: page.title().takeIf { it.isNotBlank() } ?: "Chapter ${i + 1}"
        EpubBook.Chapter(item.absPath, title, page.body().html())
    }
    val title = document.selectFirst("metadata > dc|title, metadata > title")?.text()?.takeIf { it.isNotBlank() } ?: "Untitled"
    return EpubBook(title, cover, chapters, images)
}

/** [href] relative to the folder [base], with `..` segments folded. */
private fun resolve(base: String, href: String): String {
    // "OEBPS/" + "../img/a.png" gives "img/a.png"; a ".." at the root is dropped, and empty or "."
    // segments are ignored.
    val parts = ArrayDeque<String>()
    "$base$href".split('/').forEach { if (it == "..") parts.removeLastOrNull() else if (it.isNotEmpty() && it != ".") parts.addLast(it) }
    return parts.joinToString("/")
}
