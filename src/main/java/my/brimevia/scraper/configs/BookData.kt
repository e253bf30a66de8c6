package my.brimevia.scraper.configs

// Book details data class
data class BookData(
    val title: String,
    val cover: String?,
    val description: String?,
)
