package my.brimevia.features.reader.features

import my.brimevia.text_translator.domain.TranslationModelState

/** The reader's live translation setting: what a chosen source or target language changes. */
class LiveTranslationSettingData(
    val onSourceChange: (TranslationModelState) -> Unit,
    val onTargetChange: (TranslationModelState) -> Unit,
)
