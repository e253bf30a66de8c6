package my.brimevia.text_to_speech

import android.content.Context
import android.speech.tts.TextToSpeech

/** A voice of the device's text-to-speech engine. */
data class VoiceData(val id: String, val language: String, val needsInternet: Boolean)

/** Reads text aloud through Android's TextToSpeech, with the chosen voice. */
class TextToSpeechReader(context: Context) {
    /**
     * voices can be null or empty until the engine has started; orEmpty below turns null into no
     * voices.
     */
    private val textToSpeech = TextToSpeech(context) {}

    fun voices(): List<VoiceData> = textToSpeech.voices.orEmpty()
        .map { VoiceData(it.name, it.locale.displayName, it.isNetworkConnectionRequired) }.sortedBy { it.id }

    /** Reads [paragraphs] one after another, with [voice] when one is chosen. */
    fun speak(voice: VoiceData?, paragraphs: List<String>) {
        // With no chosen voice, or one the engine no longer has, the engine's current voice stays.
        textToSpeech.voices.orEmpty().firstOrNull { it.name == voice?.id }?.let { textToSpeech.voice = it }
        // The first paragraph flushes whatever was queued and the rest are appended, with ids
        // "paragraph-0", "paragraph-1" and so on.
        paragraphs.forEachIndexed { i, text -> textToSpeech.speak(text, if (i == 0) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD, null, "paragraph-$i") }
    }

    fun stop() = textToSpeech.stop()

    fun shutdown() = textToSpeech.shutdown()
}
