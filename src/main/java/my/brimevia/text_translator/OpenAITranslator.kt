/*
 * Sends all paragraphs in one chat request. The system message is the prompt with the two language
 * names filled in, and the user message is the paragraphs separated by blank lines. The keys are
 * tried in order, and the first answer that is not a 401 or 403 ends the loop, either with the
 * translation or with an error. The answer is split back on blank lines and paired with the input
 * paragraphs.
 */
package my.brimevia.text_translator

import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import my.brimevia.core.appPreferences.AppPreferences
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Translates paragraphs through an OpenAI-compatible chat-completions service, with the base URL,
 * API keys, model and prompt of the settings. A key the service refuses gives way to the next one.
 */
class OpenAITranslator(private val client: OkHttpClient, private val appPreferences: AppPreferences) {

    /** The translation of each of [paragraphs] from [sourceLang] to [targetLang] (language codes). */
    suspend fun translate(paragraphs: List<String>, sourceLang: String, targetLang: String): Map<String, String> = withContext(Dispatchers.IO) {
        // Trailing slashes are dropped so the fixed path joins with exactly one slash.
        val baseUrl = appPreferences.TRANSLATION_BASE_URL.value.trimEnd('/')
        check(baseUrl.isNotBlank()) { "No translator base URL is set" }
        // One key per line; blank lines and surrounding spaces are ignored.
        val keys = appPreferences.TRANSLATION_API_KEYS.value.lines().map { it.trim() }.filter { it.isNotEmpty() }
        check(keys.isNotEmpty()) { "No translator API key is set" }
        // For example, "en" and "de" put English and German where the prompt has {source} and
        // {target}.
        val prompt = appPreferences.TRANSLATION_PROMPT.value
            .replace("{source}", languageName(sourceLang)).replace("{target}", languageName(targetLang))
        // Built once and sent unchanged with each key.
        val body = JSONObject()
            .put("model", appPreferences.TRANSLATION_MODEL.value)
            .put("messages", JSONArray()
                .put(JSONObject().put("role", "system").put("content", prompt))
                .put(JSONObject().put("role", "user").put("content", paragraphs.joinToString("\n\n"))))
            .toString().toRequestBody("application/json".toMediaType())
        var refusal = ""
        for (key in keys) {
            val request = Request.Builder().url("$baseUrl/v1/chat/completions").header("Authorization", "Bearer $key").post(body).build()
            client.newCall(request).execute().use { response ->
                val text = response.body.string()
                // A refused key moves on to the next one. Any other failing status throws at once,
                // without trying the remaining keys.
                if (response.code == 401 || response.code == 403) {
                    refusal = "The translator refused the key (${response.code})"
                } else {
                    check(response.isSuccessful) { "The translator answered ${response.code}" }
                    val answer = JSONObject(text).getJSONArray("choices").getJSONObject(0).getJSONObject("message").getString("content")
                    val translated = answer.split("\n\n").map { it.trim() }.filter { it.isNotEmpty() }
                    // The split must give one part per paragraph: 3 paragraphs and an answer of 4
                    // blocks throws. A translated paragraph that itself holds a blank line also
                    // breaks the count.
                    check(translated.size == paragraphs.size) { "The translator answered ${translated.size} paragraphs for ${paragraphs.size}" }
                    // Keyed by the original text, so identical paragraphs share one entry.
                    return@withContext paragraphs.zip(translated).toMap()
                }
            }
        }
        // Reached only when every key was refused, so the message carries the last refused status.
        error(refusal)
    }

    companion object {
        /** The languages the reader offers, as codes. */
        val LANGUAGES = listOf("en", "es", "fr", "de", "it", "pt", "ru", "ja", "zh", "ko")

        fun languageName(code: String): String = Locale(code).getDisplayLanguage(Locale.ENGLISH)
    }
}
