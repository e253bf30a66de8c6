package my.brimevia.scraper

/** A genre the novel database can search by. */
data class SearchGenre(
    val genreName: String,
)
