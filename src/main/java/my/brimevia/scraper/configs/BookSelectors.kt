package my.brimevia.scraper.configs

// Selectors for book details
data class BookSelectors(
    val title: SelectorRule?,
    val cover: SelectorRule,
    val description: SelectorRule,
    val latestChapterHash: SelectorRule? = null,
)
