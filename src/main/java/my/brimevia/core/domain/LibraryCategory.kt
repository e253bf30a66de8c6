package my.brimevia.core.domain

/** The library's fixed categories, by the value kept in `Book.category`. */
enum class LibraryCategory(val value: String) {
    /**
     * The empty string, so a book with no category set falls in DEFAULT.
     */
    DEFAULT(""),
    COMPLETED("Completed"),
}
