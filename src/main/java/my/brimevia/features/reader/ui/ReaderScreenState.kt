package my.brimevia.features.reader.ui

import androidx.compose.runtime.mutableStateOf

/** What the reader shows beside the text. */
class ReaderScreenState {
    val readerInfo = ReaderInfo()

    /** Where the reader is: chapter x of n, and how far into that chapter in percent. */
    class ReaderInfo {
        val chapterCurrentNumber = mutableStateOf(0)
        val chaptersCount = mutableStateOf(0)
        val chapterPercentageProgress = mutableStateOf(0)
    }
}
