package my.brimevia.core.appPreferences

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import my.brimevia.core.models.PromptPreset
import my.brimevia.core.models.RegexRule
import my.brimevia.coreui.theme.Themes
import my.brimevia.features.reader.ui.ReaderColorScheme
import my.brimevia.extensions.SharedMapping

/**
 * The app's settings, kept as strings in one SharedPreferences file; built through
 * [AppPreferences_Factory].
 */
class AppPreferences(val context: Context) {
    /**
     * MODE_PRIVATE: only this app reads the file. Every setting below is one string key in it.
     */
    private val preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    /** One setting: [value] reads and writes it, [flow] follows it. */
    inner class Preference<T>(
        private val key: String,
        private val defaultValue: T,
        private val serialize: (T) -> String,
        private val deserialize: (String) -> T,
    ) {
        // Read once, when AppPreferences is built. A missing key gives defaultValue, and bad
        // stored text is handled by each deserialize. Writes to the file made elsewhere never
        // reach this flow.
        private val state = MutableStateFlow(preferences.getString(key, null)?.let(deserialize) ?: defaultValue)
        // Exposed read-only, so every write goes through value and is persisted.
        val flow: StateFlow<T> = state
        var value: T
            get() = state.value
            set(value) {
                // apply() writes in the background while the flow updates at once. Readers never
                // wait on disk, and a crash right after may lose the write.
                preferences.edit().putString(key, serialize(value)).apply()
                state.value = value
            }
    }

    /** The categories the user made for the library. */
    val LIBRARY_CUSTOM_CATEGORIES = Preference<List<String>>(
        "LIBRARY_CUSTOM_CATEGORIES", emptyList(), { it.joinToString("\n") }, { it.split("\n").filter(String::isNotEmpty) },
    )

    /** The pause between two books of one source when many are added at once. */
    val MASS_ADD_DELAY_MS = Preference("MASS_ADD_DELAY_MS", 1500L, { it.toString() }, { it.toLongOrNull() ?: 1500L })

    /** The index of the extension repository. */
    val EXTENSIONS_REPOSITORY_URL = Preference("EXTENSIONS_REPOSITORY_URL", "", { it }, { it })

    /** Hours between two automatic library updates; 0 turns them off. */
    val LIBRARY_AUTO_UPDATE_INTERVAL_HOURS = Preference("LIBRARY_AUTO_UPDATE_INTERVAL_HOURS", 0, { it.toString() }, { it.toIntOrNull() ?: 0 })

    /** When the last automatic library update ran. */
    val LIBRARY_AUTO_UPDATE_LAST_TIME = Preference("LIBRARY_AUTO_UPDATE_LAST_TIME", 0L, { it.toString() }, { it.toLongOrNull() ?: 0L })

    /** The user's cleanup rules, applied in this order to chapter text. */
    val USER_REGEX_CLEANUP_RULES = Preference<List<RegexRule>>(
        "USER_REGEX_CLEANUP_RULES", emptyList(), { SharedMapping(4)(it) as String }, { SharedMapping(5)(it) as List<RegexRule> },
    )

    /** Where the novel database is. */
    val DATABASE_BASE_URL = Preference("DATABASE_BASE_URL", "", { it }, { it })

    /** The novel database's genres, as the JSON of a list of `SearchGenre`, once fetched. */
    val DATABASE_SEARCH_GENRES = Preference("DATABASE_SEARCH_GENRES", "", { it }, { it })

    /** How the reader shows the text. */
    val READER_TEXT_SIZE = Preference("READER_TEXT_SIZE", 16f, { it.toString() }, { it.toFloatOrNull() ?: 16f })
    /**
     * A stored number that fails to parse reads back as the same default as a missing key.
     */
    val READER_LINE_HEIGHT = Preference("READER_LINE_HEIGHT", 1.5f, { it.toString() }, { it.toFloatOrNull() ?: 1.5f })
    val READER_PARAGRAPH_SPACING = Preference("READER_PARAGRAPH_SPACING", 8f, { it.toString() }, { it.toFloatOrNull() ?: 8f })
    /**
     * A free string with no check; unknown names are left for the reader to handle.
     */
    val READER_TEXT_FONT = Preference("READER_TEXT_FONT", "Default", { it }, { it })
    /**
     * Stored by enum name. A renamed or removed constant reads back as the default instead of
     * throwing, as valueOf would.
     */
    val READER_THEME = Preference("READER_THEME", Themes.LIGHT, { it.name }, { name -> Themes.entries.firstOrNull { it.name == name } ?: Themes.LIGHT })
    val READER_COLOR_SCHEME = Preference("READER_COLOR_SCHEME", ReaderColorScheme.THEME, { it.name }, { name -> ReaderColorScheme.entries.firstOrNull { it.name == name } ?: ReaderColorScheme.THEME })

    /** The OpenAI-compatible translator: where it is, the keys it takes (one per line) and its model. */
    val TRANSLATION_BASE_URL = Preference("TRANSLATION_BASE_URL", "", { it }, { it })
    /**
     * All keys are kept as one string, newlines included; splitting them is left to the user of
     * the value.
     */
    val TRANSLATION_API_KEYS = Preference("TRANSLATION_API_KEYS", "", { it }, { it })
    val TRANSLATION_MODEL = Preference("TRANSLATION_MODEL", "", { it }, { it })

    /** The prompt the translator is given; `{source}` and `{target}` stand for the two languages. */
    val TRANSLATION_PROMPT = Preference("TRANSLATION_PROMPT", DEFAULT_TRANSLATION_PROMPT, { it }, { it })

    /** Prompts the user saved by name. */
    val TRANSLATION_PROMPT_PRESETS = Preference<List<PromptPreset>>(
        "TRANSLATION_PROMPT_PRESETS", emptyList(), { SharedMapping(2)(it) as String }, { SharedMapping(3)(it) as List<PromptPreset> },
    )

    /** When the translator's key was last checked. */
    val TRANSLATION_GOOGLE_PA_KEY_LAST_CHECKED = Preference("TRANSLATION_GOOGLE_PA_KEY_LAST_CHECKED", 0L, { it.toString() }, { SharedMapping(1)(it) as Long })

    /** The reader's live translation: whether it is on, and its languages (codes). */
    val READER_LIVE_TRANSLATION = Preference("READER_LIVE_TRANSLATION", false, { it.toString() }, { it.toBoolean() })
    /**
     * Language codes; "en" to "es" holds until the user picks others.
     */
    val READER_TRANSLATION_SOURCE = Preference("READER_TRANSLATION_SOURCE", "en", { it }, { it })
    val READER_TRANSLATION_TARGET = Preference("READER_TRANSLATION_TARGET", "es", { it }, { it })

    companion object {
        // {source} and {target} stay literal here and must be replaced before the prompt is sent.
        const val DEFAULT_TRANSLATION_PROMPT = "Translate each paragraph from {source} to {target}. " +
            "Answer with the translated paragraphs only, in the same order, separated by blank lines."
    }
}
