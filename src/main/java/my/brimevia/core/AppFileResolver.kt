package my.brimevia.core

import android.content.Context
import java.io.File

/**
 * Resolves where the app keeps its own files; built through [AppFileResolver_Factory].
 */
class AppFileResolver(val context: Context) {
    /** The installed script of an extension. */
    fun getExtensionFile(fileName: String): File = File(File(context.filesDir, "extensions"), fileName)

    /** The folder of a local book's files (an imported EPUB's images). */
    fun getBookFolder(id: String): File = File(File(context.filesDir, "books"), id).apply { mkdirs() }
}
