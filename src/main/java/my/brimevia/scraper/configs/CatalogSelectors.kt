package my.brimevia.scraper.configs

// Specialized selectors for catalog items
data class CatalogSelectors(
    override val item: SelectorRule,
    override val title: SelectorRule,
    override val url: SelectorRule,
    override val cover: SelectorRule,
) : ItemSelectors
