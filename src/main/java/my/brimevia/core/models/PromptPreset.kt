package my.brimevia.core.models

/** A translation prompt saved under [name]. */
data class PromptPreset(
    val name: String,
    val prompt: String,
)
