package my.brimevia.scraper.configs

// Selectors for chapter list and content
data class ChapterSelectors(
    val list: SelectorRule,
    val content: SelectorRule,
    val title: SelectorRule?,
)
