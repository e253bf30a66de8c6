package my.brimevia.features.reader.ui

import androidx.compose.ui.graphics.Color

/** The colours of the reader's text and page; [THEME] keeps the theme's own. */
enum class ReaderColorScheme(val text: Color?, val background: Color?) {
    /**
     * Null colours leave the current theme's text and page colours in place.
     */
    THEME(null, null),
    SEPIA(Color(0xFF4B3A26), Color(0xFFF4ECD8)),
    NIGHT(Color(0xFFC8C8C8), Color(0xFF101010)),
    CONTRAST(Color.Black, Color.White),
}
