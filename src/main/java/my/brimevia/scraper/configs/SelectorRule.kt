package my.brimevia.scraper.configs

// A CSS selector of a page's element, as the selector configs name it
data class SelectorRule(val selector: String)
