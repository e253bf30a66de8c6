package my.brimevia.scraper.configs

// Chapter data class
data class ChapterData(
    val title: String,
    val url: String,
    val number: String,
)
