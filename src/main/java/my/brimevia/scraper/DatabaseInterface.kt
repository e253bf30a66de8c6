package my.brimevia.scraper

/** A novel database: a site that describes books, apart from the sources that serve them. */
interface DatabaseInterface {
    data class AuthorMetadata(val name: String)
}
