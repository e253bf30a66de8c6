package my.brimevia.epub_tooling

/** A book read from an EPUB file. */
class EpubBook {
    /** An image of the book: its path inside the EPUB and its bytes. */
    class Image(val absPath: String, val data: ByteArray)
}

/** A file inside the EPUB (zip) archive. */
class EpubFile(val absPath: String, val data: ByteArray)

/** An item of the EPUB's package manifest. */
class ManifestItem(val mediaType: String)
