package my.brimevia.scraper.configs

// Base interface for element selectors
interface ItemSelectors {
    /**
     * All four rules are non-null here; CatalogSelectors supplies each one.
     */
    val item: SelectorRule
    val title: SelectorRule
    val url: SelectorRule
    val cover: SelectorRule
}
