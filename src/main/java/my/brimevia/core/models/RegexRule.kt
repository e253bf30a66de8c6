package my.brimevia.core.models

/** A cleanup rule: matches of [pattern] in chapter text are replaced with [replacement]. */
data class RegexRule(
    val pattern: String,
    val replacement: String,
    val description: String = "",
    val enabled: Boolean = true,
)
