package my.brimevia.features.reader.ui

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import my.brimevia.coreui.theme.Themes

/** What the reader shows beside the text. */
class ReaderScreenState(val settings: Settings) {
    val readerInfo = ReaderInfo()

    /** Where the reader is: chapter x of n, and how far into that chapter in percent. */
    class ReaderInfo {
        // All three start at zero until a chapter is shown. The percentage is kept as a whole
        // number.
        val chapterCurrentNumber = mutableStateOf(0)
        val chaptersCount = mutableStateOf(0)
        val chapterPercentageProgress = mutableStateOf(0)
    }

    /**
     * Holds only the style. Every field is a read-only State, so nothing here can change it.
     */
    class Settings(val style: StyleSettingsData) {
        /** How the text looks. */
        class StyleSettingsData(
            val textSize: State<Float>,
            val lineHeight: State<Float>,
            val paragraphSpacing: State<Float>,
            val textFont: State<String>,
            val currentTheme: State<Themes>,
            val colorScheme: State<ReaderColorScheme>,
        )
    }
}
