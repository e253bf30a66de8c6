package my.brimevia.core

import java.util.Locale

/** The English name of a language code ("es" gives "Spanish"); an unknown code is kept as it is. */
fun getLanguageDisplayName(language: String): String {
    // A blank code is caught first, since there is no language to look up.
    if (language.isBlank()) return "Unknown"
    val name = Locale.forLanguageTag(language).getDisplayLanguage(Locale.ENGLISH)
    // Locale hands back an unknown code unchanged ("xx" gives "xx"), so an equal result means no
    // name was found.
    return if (name.isBlank() || name.equals(language, ignoreCase = true)) language else name
}
