package my.brimevia.text_translator.domain

/** A language the translator translates from or to. */
data class TranslationModelState(val language: String)
