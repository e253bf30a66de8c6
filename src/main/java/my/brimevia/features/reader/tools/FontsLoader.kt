package my.brimevia.features.reader.tools

import android.content.Context
import androidx.compose.ui.text.font.FontFamily

/** The fonts the reader offers, by name; the platform's families, so [context] loads no files. */
@Suppress("UNUSED_PARAMETER")
class FontsLoader(context: Context) {
    /**
     * An unknown name falls back to the default family instead of failing.
     */
    fun getFontFamily(name: String): FontFamily = fonts[name] ?: FontFamily.Default

    companion object {
        private val fonts = mapOf("Default" to FontFamily.Default, "Serif" to FontFamily.Serif, "Sans serif" to FontFamily.SansSerif, "Monospace" to FontFamily.Monospace)
        /**
         * The names keep the order in which the map declares them.
         */
        val availableFonts = fonts.keys.toList()
    }
}
